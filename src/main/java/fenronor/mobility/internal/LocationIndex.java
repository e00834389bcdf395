package fenronor.mobility.internal;

import java.util.ArrayList;

/**
 * Looks up an area id for a location, using entries parsed from text.
 */
public final class LocationIndex {

	//Encoded text data and key used by decode
	private static char[] encodedChars = {};
	private static long decodeKey = -1863469533285477196L;

	//Entries with coordinate bounds
	private ArrayList entries = new ArrayList();
	//Entries without coordinate bounds
	private ArrayList unlocatedEntries = new ArrayList();
	
	//DEBUG last found in lookup
	public String lastMatch = null;
	
	//DEBUG - error initializing the data arrays above from text
	private String error = "";
	
	//If locations not supplied
	public LocationIndex() 
	{
		
	}	
	
	//Initialize arrays from text input
	//Each record holds tile bounds, coordinate bounds, label, area id, rank and priority
	public LocationIndex(String locationIndex) {
		
		
		double tileLeftCorner;
		double tileRightCorner;
		double tileTopCorner; 
		double tileBottomCorner;
				
			
		try{
			if(locationIndex != null && !(locationIndex.length() <= 0) ) {			
				if (this.entries != null) this.entries.clear();
				if (this.unlocatedEntries != null) this.unlocatedEntries.clear();
								
				String[] indexes = locationIndex.split(decode(1, '\0', 4).intern());
	 
				if (indexes.length >= 5) {
					
					for (int i = 0; i < indexes.length; i++) {
						String[] index = indexes[i].split(decode(1, '\uacb3', 5).intern());
						String[] pds2 = index[4].split(decode(1, '\ube69', 6).intern());
						
						// BOUNDING BOX - the coordinate bounds of the area
						tileLeftCorner = Double.valueOf(pds2[0].split(decode(1, '\0', 7).intern())[0]);
						tileTopCorner = Double.valueOf(pds2[0].split(decode(1, '\0', 7).intern())[1]);
						tileRightCorner = Double.valueOf(pds2[1].split(decode(1, '\0', 7).intern())[0]);
						tileBottomCorner = Double.valueOf(pds2[1].split(decode(1, '\0', 7).intern())[1]);
						
						if (tileLeftCorner == -1000 || tileRightCorner == -1000) {
							//Was not possible to calculate location bounds
							this.unlocatedEntries.add(new Area(Integer.valueOf(index[0]), Integer.valueOf(index[1]), Integer.valueOf(index[2]), 
									  Integer.valueOf(index[3]),
									  0,
									  0,
									  0,
									  0,
									  Integer.valueOf(index[7]),
									  decode(4, '\0', 0).intern(),
									  Integer.valueOf(index[9]),
									  Integer.valueOf(index[10])));
						}
						else
						{
							this.entries.add(new Area(Integer.valueOf(index[0]), Integer.valueOf(index[1]), Integer.valueOf(index[2]), 
									  Integer.valueOf(index[3]),
									  tileLeftCorner,
									  tileTopCorner,
									  tileRightCorner,
									  tileBottomCorner,
									  Integer.valueOf(index[7]),
									  index[5],
									  Integer.valueOf(index[9]),
									  Integer.valueOf(index[10])));
						}
						
					}
				}
			}
			

		}
		catch (Exception ex) {
			error = ex.toString();
		}
		
		//Now the arrays are initialized and ready to lookup
	}
	
	//Decodes length chars of the encoded text starting at offset
	private static String decode(int length, char mask, int offset) {
		char[] chars = new char[length];
		for (int i = 0; i < length; i++) {
			chars[i] = (char) (encodedChars[offset + i] ^ i * decodeKey ^ mask);
		}
		return new String(chars);
	}
	
	/**
	 * Calculates a city at a specific location.
	 * 
	 * @param latitude
	 *            The latitude where the city will be calculated at.
	 * @param longitude
	 *            The longitude where the city will be calculated at.
	 * @param X
	 *            The tile x coordinate of the location.
	 * @param Y
	 *            The tile y coordinate of the location.
	 * @param defaultId
	 *            The default city id which will be returned in case a city is not found
	 * @param calculationAccessor
	 *            Receives the rank and priority of the match.
	 * @return Returns the city id, or {@code defaultId} in case no city was found.
	 */
	public final long lookup(double latitude, double longitude, int X, int Y, long defaultId, int[] calculationAccessor ) {
		long cityId = -1;
		
		for (int i=0;i<this.entries.size();i++) {
			Area area = (Area)this.entries.get(i);
			
			//test only strictly inside the bounding coords area:
			//latitude between maxLat and minLat, longitude between minLon and maxLon
			if (!(latitude < area.minLat))
				continue;
			if (!(latitude > area.maxLat))
				continue;
			if (!(longitude < area.maxLon))
				continue;
			if (!(longitude > area.minLon))
				continue;
			
			//Bounding Rectangle passed - regard this one calculation
			if (X < area.minX)
				continue;
			if (X > area.maxX)
				continue;
			if (Y < area.minY) 
				continue;
			
			if (Y > area.maxY)
				continue;
			cityId =  area.areaId;
			//Set priority and rank
			calculationAccessor[0] = area.rank;
			calculationAccessor[1] = area.priority;
			lastMatch = area.toString();
		};
		
		//If not found in area - try in point
		if (cityId == -1) {
			//We have not found the city - lookup in point cities	
			for (int i=0;i<this.unlocatedEntries.size();i++) {
				Area area = (Area)this.unlocatedEntries.get(i);
				
				//test only the tile bounds
				if(X < area.minX)
					continue;
				if (X > area.maxX)
					continue;
				if (Y < area.minY) 
					continue;
				if (Y > area.maxY)
					continue;
				
				cityId = area.areaId;
				calculationAccessor[0] = area.rank;
				calculationAccessor[1] = area.priority;
				lastMatch = area.toString();
			};
		}
		
		if (cityId == -1) {
				lastMatch = decode(8, '\ubae4', 8).intern() + X + decode(5, '\0', 16).intern() + Y
						+ decode(4, '\0', 21).intern() + latitude + decode(4, '\uf3fc', 25).intern() + longitude
						+ decode(7, '\u2516', 29).intern() + entries.size() + decode(10, '\0', 36).intern() + unlocatedEntries.size();
		}
		
		lastMatch = lastMatch + error;
		
		return cityId == -1 ? defaultId : cityId;
	}

	
	//A single location entry to lookup
	public final class Area { 

		//Key used by decode
		private static long decodeKey = -2441052472746550564L;

		public Area(int minX, int maxX, int minY, int maxY, double minLat,
				double minLon, double maxLat, double maxLon, long areaId,
				 String label,
				 int rank, int priority)
		{
			this.minX = minX;
			this.maxX = maxX;
			this.minY =minY;
			this.maxY =maxY;
			this.minLat = minLat;
			this.maxLat = maxLat;
			this.minLon = minLon;
			this.maxLon = maxLon;
			this.areaId = areaId;
			this.label = label;
			this.rank = rank;
			this.priority =priority;
		}

		
		//Tile bounds - x coordinates
		int minX;
 
		int maxX;
		// y coordinates
		int minY;
		int maxY;

		//Bounds in lat long
		double minLat;
		double maxLat;
		double minLon;
		double maxLon;

		//Area identifier
		long areaId;
		private String label;//Name of the area - used for toString
		int rank;
		int priority;
		
		 @Override
	     public final String toString() {
				  return
				  decode("").intern() +
				  this.minX + decode("").intern() +
				  this.maxX + decode("").intern() +
				  this.minY + decode("").intern() +
				  this.maxY + decode("").intern() +
				  this.label + decode("").intern() +
				  this.areaId + decode("").intern() +
				  this.rank + decode("").intern() +
				  this.priority + decode("").intern();
		}

		//Decodes text whose first char is the mask for the rest
		private static String decode(String encoded) {
			char[] chars = encoded.toCharArray();
			char mask = chars[0];
			char[] result = new char[chars.length - 1];
			for (int i = 1; i < chars.length; i++) {
				result[i - 1] = (char) (chars[i] ^ i * mask ^ decodeKey);
			}
			return new String(result);
		}
	}

}
