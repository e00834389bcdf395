package fenronor.pd.service.userprofile.attributes;

import fenronor.mobility.internal.AttributeRow;
import fenronor.mobility.internal.AttributeSettings;
import fenronor.mobility.internal.CachedProperty;
import fenronor.mobility.internal.ConfigEntry;
import fenronor.mobility.internal.LogManager;
import fenronor.mobility.internal.MobilityConfigCache;
import fenronor.mobility.internal.SelectionArgs;
import fenronor.mobility.internal.ServerConfigRequest;
import fenronor.mobility.internal.UserProfileManager;
import fenronor.pd.service.ServiceLoggingSettings;
import fenronor.pd.service.api.poi.POI;
import fenronor.pd.service.api.userprofile.PropertyProvider;
import fenronor.pd.service.api.userprofile.PropertyType;
import fenronor.pd.service.api.userprofile.UserProperty;

import android.database.Cursor;
import android.text.TextUtils;

import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.io.Serializable;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;

/**
 * Represents a basic attribute
 */
public class BaseAttribute implements Serializable
{
	/** ID used for serializing this object. Change this when a non-backward-compatible change occurs in this class **/
	private static final long serialVersionUID = 1L;

	/** Encoded characters of the string constants used by this class */
	private static char[] encodedChars = {};

	/** Key mixed into the encoded string constants */
	private static long decodeKey = -5559557956942088985L;

	public int version=1;
	
	public transient MobilityConfigCache typeCache = null;
	public transient AttributeSettings database = null;
	public ServerConfigRequest poiCache;
	private String attributeName;
	
	//when set, all candidate types are kept instead of only the best one
	private boolean singleType = false;
	
	/** All attribute keys that are required for calculating this attribute */
	public HashSet attributeKeys = new HashSet();
	
	/** Confidence of this property */
	private float confidence;
	
	/** statistics per POI */
	private Map<String, BaseAttributeStatistics> statistics;

	/** sql-backed property cache */
	private UserProperty cachedProperty;
	
	/** Merges inputs from POI statistics */
	private UserProperty mergedProperty;
	
	public BaseAttribute(String attributeName, MobilityConfigCache typeCache, ServerConfigRequest poiCache,
			AttributeSettings database, boolean singleType){
		this.database = database;
		this.poiCache = poiCache;
		this.typeCache = typeCache;
		this.attributeName = attributeName;
		this.singleType = singleType;
		this.statistics = new HashMap<String, BaseAttributeStatistics>();
	}

	/** Decodes one of the encoded string constants of this class */
	private static String decode(int offset, char key, int length){
		char[] chars = new char[length];
		for(int index = 0; index < length; index++){
			chars[index] = (char) (int) (encodedChars[offset + index] ^ index * decodeKey ^ key);
		}
		return new String(chars);
	}
	
	 /**
	   * A typical serialization method. Stores all primitive fields of this object.
	   * @param out A serialization output stream where to store this object
	   * @throws IOException Thrown on I/O errors
	   */
	  private void writeObject(ObjectOutputStream out) throws IOException
	  {	
		  out.writeObject(attributeKeys);
		  out.writeObject(attributeName);
		  out.writeFloat(confidence);
		  out.writeBoolean(singleType);
		  out.writeObject(statistics);
		  out.writeInt(version);
		  
		  out.writeObject(cachedProperty);
		  out.writeObject(mergedProperty);

	  }

	  /**
	   * A typical deserialization method. Reads fields as stored by {@link #writeObject(ObjectOutputStream)} (ObjectOutputStream)}
	   * @param in A serialization input stream from we should read this object
	   * @throws IOException Thrown on I/O errors
	   */
	  private void readObject(ObjectInputStream in) throws IOException, ClassNotFoundException
	  {
		  attributeKeys= (HashSet) in.readObject();
		  attributeName = (String) in.readObject();
		  confidence = in.readFloat();
		  singleType = in.readBoolean();
		  statistics =(Map<String, BaseAttributeStatistics>) in.readObject();
		  version = in.readInt();
		  
		  cachedProperty = (UserProperty) in.readObject();
		  mergedProperty = (UserProperty) in.readObject();
	  }
	  
	  
	public UserProperty queryProperty(Object... inputs)
	{
		// log the request, inputs[0] selects the kind of query
		LogManager.getInstance().log(ServiceLoggingSettings.LogType.USER_PROFILE, decode(0, '\0', 7).intern() , decode(7, '\0', 11).intern()+this.attributeName , decode(18, '\0', 7).intern() + inputs[0]);
		
		UserProperty property = null;
			if(inputs[0].equals(decode(28, '\0', 3).intern())){
				property= getPoiProperty( (POI)inputs[1], (long) inputs[2], (long) inputs[3]);
			}else if(inputs[0].equals(decode(25, '\u3b45', 3).intern())){
				property = loadProperty((Set<String>)inputs[1]);
			} else{
				property = null;
			}
		return property;
	}
	
	/** builds property based on a given POI, start time and duration from configuration server and prior statistics*/
	private UserProperty getPoiProperty(POI poi, long start, long duration){
		
		String key = UserProfileManager.poiKey(poi);
		ConfigEntry serverConfigEntry = (ConfigEntry) poiCache.findEntry(key, attributeName);
		if(serverConfigEntry==null){
			return null;
		}
		
		//convert duration to minutes to compare with steps units in the server entry
		
		//if duration is too small we can't add it to statistics
		if(serverConfigEntry.revision > duration/(1000*60))
			return null;
		
		//load statistics for this POI (or create if needed)
		String poiKey = UserProfileManager.poiKey(poi);
		if(!statistics.containsKey(poiKey)){
			statistics.put(poiKey, new BaseAttributeStatistics(System.currentTimeMillis()));
		}
		BaseAttributeStatistics stats = statistics.get(poiKey);
		
		// add more weeks if this usage goes beyond 1 week from the last week added
		while(start>stats.weeks.getLast().weekStart + 7*24*3600*1000){
			stats.addWeek(stats.weeks.getLast().weekStart + 24*3600*1000 + 7*24*3600*1000);
		}
		
		Date startDate = new Date();
		Date endDate = new Date();
		startDate.setTime(start);
		endDate.setTime(start+duration);
		Calendar calStart = Calendar.getInstance();
		Calendar calEnd = Calendar.getInstance();
		calStart.setTime(startDate);
		calEnd.setTime(endDate);
		int startDay = calStart.get(Calendar.DAY_OF_WEEK)-1;
		int endDay = calEnd.get(Calendar.DAY_OF_WEEK)-1;
		if(startDay==endDay){
			//log only usage in days
			stats.recordUsage(duration, stats.weeks.getLast(), startDay);
		}else{
			//beginning of day which began with this session, in local time as the days are
			long t1 = (start+duration+calEnd.get(Calendar.ZONE_OFFSET)+calEnd.get(Calendar.DST_OFFSET))%(24*3600*1000);
			long durationT1 = duration-t1;
			//beginning of day which began after this session

			long t2= start+durationT1+1;
			if(startDay < endDay){
				stats.recordUsage(durationT1, stats.weeks.getLast(), startDay);
				
				Week week = stats.weeks.getLast();
				stats.activeDays += (week.days[endDay].hours==0)?1:0;
				week.activeDays += (week.days[endDay].hours==0)?1:0;
				stats.totalHours += BaseAttributeStatistics.toHours(t1);
				
				week.days[endDay].hours+= BaseAttributeStatistics.toHours(t1);
				week.totalHours = week.totalHours + BaseAttributeStatistics.toHours(t1);
			}else{
				stats.recordUsage(durationT1, stats.weeks.getLast(), startDay);
				
				//add new week
				stats.addWeek(t2);
				//record leftover first day in the week
				stats.recordUsage(t1, stats.weeks.getLast(), 0);
				//fix counter which overcounted by adding a new week to the statistics
				stats.sampleCount--;
			}
		}
		
		LogManager.getInstance().log(ServiceLoggingSettings.LogType.USER_PROFILE, decode(51, '\0', 16).intern() , statistics.get(poiKey).toString());
		
		mergedProperty = mergeProperties(mergedProperty, buildProperty(poiKey, serverConfigEntry));
		LogManager.getInstance().log(ServiceLoggingSettings.LogType.USER_PROFILE, decode(31, '\ue234', 16).intern() , decode(7, '\0', 11).intern() + this.attributeName,
				(this.cachedProperty==null)?decode(47, '\0', 4).intern():this.cachedProperty.toString());
		return (mergedProperty==null)?null:mergeProperties(this.cachedProperty, this.mergedProperty);
	}
	
	/** merges the new property with existing property based on confidence */
	private static UserProperty mergeProperties(UserProperty existing, UserProperty candidate){

		if((existing==null || existing.getConfidence()==0)
				&&(candidate==null||candidate.getConfidence()==0)){
			LogManager.getInstance().log(ServiceLoggingSettings.LogType.USER_PROFILE, decode(67, '\0', 15).intern(), decode(82, '\0', 9).intern(), decode(91, '\0', 4).intern());
			return null;
		}
		
		// only the candidate carries a confidence
		if(existing==null || existing.getConfidence()==0){
			if(candidate!=null && candidate.getConfidence()>0){
				LogManager.getInstance().log(ServiceLoggingSettings.LogType.USER_PROFILE, decode(67, '\0', 15).intern(), decode(82, '\0', 9).intern(), candidate.toString());
				return candidate;
			}
		}
		
		// only the existing property carries a confidence
		if(existing!=null && existing.getConfidence()>0){
			if(candidate==null || candidate.getConfidence()==0){
				LogManager.getInstance().log(ServiceLoggingSettings.LogType.USER_PROFILE, decode(67, '\0', 15).intern(), decode(82, '\0', 9).intern(), existing.toString());
				return existing;
			}
		}
		
		UserProperty merged = null;

		if(existing.getConfidence()>candidate.getConfidence()){
			merged = existing.deepCopy();
			merged.updateTypes(candidate.getPropertyTypes());
			merged.updateProviders(candidate.getPropertyProviders());
		}else{
			merged = candidate.deepCopy();
			merged.updateTypes(existing.getPropertyTypes());
			merged.updateProviders(existing.getPropertyProviders());
		}
		LogManager.getInstance().log(ServiceLoggingSettings.LogType.USER_PROFILE, decode(67, '\0', 15).intern(), decode(95, '\0', 19).intern(), merged.toString());

		return merged;
	}
	
	/** builds a property from POI statistics and configuration server */
	private UserProperty buildProperty(String poiKey, ConfigEntry serverConfigEntry){
		ArrayList<PropertyType> types = new ArrayList<PropertyType>();
		ArrayList<PropertyProvider> providers = new ArrayList<PropertyProvider>();
		
		for(ConfigEntry entry : serverConfigEntry.children){
			if(statistics.get(poiKey).meetsRules(entry)){
				types.add(new PropertyType(null, null, entry.name, entry.score));
			}
		}
		if(types.isEmpty())
			return null;
		
		return new UserProperty(serverConfigEntry.name, serverConfigEntry.score, types, providers);
	}
	
	/** retrieve the property types from DB*/
	private UserProperty loadProperty(Set<String> attKeys){
		AttributeRow row = new AttributeRow();
		Cursor cursor = database.isOpen ? database.db.query(AttributeRow.columns, SelectionArgs.toArgs(attKeys)) : null;
		while(cursor != null && cursor.moveToNext()){
			row.name = cursor.getString(0);
			row.attributeType = cursor.getString(1);
			
			if(TextUtils.isEmpty(row.attributeType)){
				attributeKeys.add(row.name);
				continue;
			}else if(row.attributeType.equalsIgnoreCase(decode(114, '\0', 9).intern())){
				//keep track of the key used in loading this attribute
				attributeKeys.add(row.name);
				continue;
			}else if(!row.attributeType.equalsIgnoreCase(decode(123, '\u987d', 11).intern())){
				continue;
			}
			
			//if the loaded key is one of those used to compute this attribute we don't load them again
			if(attributeKeys.contains(row.name))
				attributeKeys.remove(row.name);
			
			
		}
		if(cursor != null)
			cursor.close();
		this.cachedProperty = aggregateFromStore();
		
		LogManager.getInstance().log(ServiceLoggingSettings.LogType.USER_PROFILE, decode(134, '\uc7f3', 24).intern() , decode(7, '\0', 11).intern() + this.attributeName,
				(this.cachedProperty==null)?decode(158, '\0', 2).intern():this.cachedProperty.toString());
		
		return mergeProperties(this.cachedProperty, this.mergedProperty);
	}
	
	
	/** parse DB entries for the key set of this attribute and aggregate the result */
	private UserProperty aggregateFromStore(){
		HashMap<String,PropertyType> candidateTypes = new HashMap<String, PropertyType>();
		HashMap<String, PropertyProvider> candidateProviders = new HashMap<String, PropertyProvider>();
		float confidence = 0;
		ArrayList<Object> unknownKeys = new ArrayList<Object>();
		
		AttributeRow row = new AttributeRow();	
		Cursor cursor = database.isOpen ? database.db.query(AttributeRow.columns, SelectionArgs.toArgs(attributeKeys)) : null;
		while(cursor != null && cursor.moveToNext()){
			row.name = cursor.getString(0);
			row.attributeType = cursor.getString(1);
			
			if(TextUtils.isEmpty(row.attributeType)){
				continue;
			}else if(row.attributeType.equalsIgnoreCase(decode(123, '\u987d', 11).intern())){
				continue;
			}
			
			//get cached properties
                        CachedProperty cached = (CachedProperty) typeCache.findEntry(row.name, attributeName);
                        if (cached==null) {
                      
                          unknownKeys.add(row.name);
                          continue;
                        }          			
                        // update total confidence
			if(cached.weight>confidence)
				confidence = cached.weight;
			
			//update property types
			for(int i=0; i<cached.entries.size(); i++){
				String name = cached.entries.get(i).name;
				if(!candidateTypes.containsKey(name)){
					candidateTypes.put(name, createPropertyType(cached.entries.get(i)));
				}
				else{
					if(candidateTypes.get(name).getConfidence()<cached.entries.get(i).score){
						candidateTypes.get(name).setConfidence(cached.entries.get(i).score);
					}
					if(!name.equalsIgnoreCase(decode(160, '\0', 7).intern())){
						PropertyProvider provider = createProvider(cached.entries.get(i));
						if(provider != null){
							candidateTypes.get(name).addProvider(provider);
						}
					}
				}
			}
			

			//update providers
			if(!TextUtils.isEmpty(cached.tag)
					&&!candidateProviders.containsKey(cached.tag)){
				candidateProviders.put(cached.tag, createProviderFromCache(cached));
			}
			else if (!TextUtils.isEmpty(cached.tag)
					&&candidateProviders.get(cached.tag).getConfidence()<cached.weight){
					candidateProviders.get(cached.tag).setConfidence(cached.weight);
				}
		}
		if(cursor != null)
			cursor.close();
	
		// clean unrecognized keys
		if(!unknownKeys.isEmpty()){
			attributeKeys.removeAll(unknownKeys);
		}
		
		this.confidence= confidence;
		
		//return the best type and associated info
		HashMap<String, PropertyType> finalTypes = singleType?candidateTypes:pickBestType(candidateTypes);
		if(!singleType && finalTypes.isEmpty())
			confidence=0;
		
		return new UserProperty(attributeName, confidence, new ArrayList<PropertyType>(finalTypes.values()),new ArrayList<PropertyProvider>(candidateProviders.values()));
	}
	
	/**Picks the best type from the set of candiate type and throws away other candidates**/
	private static HashMap pickBestType(HashMap<String, PropertyType> candidateTypes){
		PropertyType finalType = null;
		float maxConfidence = 0;
		for (PropertyType type : candidateTypes.values())
		{		
			if (type.getConfidence() > maxConfidence)
			{
				maxConfidence = type.getConfidence();
				finalType = type;
			}
			else if (type.getConfidence() == maxConfidence)
			{
				finalType = null;
			}	
		}
		
		HashMap<String, PropertyType> bestTypes = new HashMap<String, PropertyType>();
		if(finalType != null)
		bestTypes.put(finalType.getName(), finalType);
		
		return bestTypes;
	}
	
	/** (re)builds the merged property from all POI statistics*/
	public final void refreshMergedProperty(){
		if(statistics != null && !statistics.isEmpty()){
			for(Map.Entry<String, BaseAttributeStatistics> entry : statistics.entrySet()){
				ConfigEntry serverConfigEntry = (ConfigEntry) poiCache.findEntry(entry.getKey(), attributeName);
				if(serverConfigEntry==null)
					continue;
				mergedProperty = mergeProperties(mergedProperty,  buildProperty(entry.getKey(), serverConfigEntry));
			}
		}
	}
	
	/**
     * Creates a property provider based on ConfigEntry
     *
     * @param entry The input config entry
     * @return The created PropertyProvider
     */
    private static PropertyProvider createProvider(ConfigEntry entry)
    {
        PropertyProvider provider = null;
        if (!TextUtils.isEmpty(entry.tag))
        {
            provider =
                new PropertyProvider(new ArrayList<PropertyType>(), entry.tag, entry.score);
        }
        return provider;
    }
              
	private static PropertyProvider createProviderFromCache(CachedProperty cached){
		PropertyProvider provider = null;
		if(!TextUtils.isEmpty(cached.tag)){
			provider = new PropertyProvider(new ArrayList<PropertyType>(), cached.tag, cached.weight);
		}
		return provider;
	}
	private static PropertyType createPropertyType(ConfigEntry entry){
		ArrayList<PropertyProvider> providers = new ArrayList<PropertyProvider>();
		PropertyProvider provider = createProvider(entry);
		if (provider != null)
		{
			providers.add(provider);
		}
		//convert to type by changing type key to complex type name
		PropertyType type = new PropertyType(providers, null, entry.name, entry.score);
		return type;
	}
	
    public UserProperty getProperty() {
            if (cachedProperty == null)
            {
                    cachedProperty = aggregateFromStore();
            }
            if (mergedProperty == null){
                    refreshMergedProperty();
            }
    	    //order of the arguments is important
            return mergeProperties(this.cachedProperty, this.mergedProperty);
    }
	
}
