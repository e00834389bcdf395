/*
 * Holds one calendar week of usage as seven Day entries plus week-wide totals for hours, samples
 * and active days. The constructor creates all seven days and sets weekStart to the start of the
 * week that contains the given time, using the same rule as the statistics class.
 * lastActiveDayIndex finds the newest day that has hours, which the day-window rule checks depend
 * on. Serialization writes and reads the fields in one fixed order.
 */
package fenronor.pd.service.userprofile.attributes;

import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.io.Serializable;

public class Week implements Serializable {
	private static final long serialVersionUID = 1L;
	
	private static long xorKey = -4162862340770714840L;
	
	/**
	 * Always seven entries once a Week has been built, and the rule checks read indexes 0 to 6
	 * directly.
	 */
	Day days[];
	
	/**
	 * The start of the week at midnight, as given by BaseAttributeStatistics.startOfWeek.
	 */
	long weekStart;
	
	double totalHours;
	
	int sampleCount ;
	
	int activeDays;
	
	/*
	  * @param firstTimeTodayMillis a time within the week
	  */
	public Week( long firstTimeTodayMillis ) {
		days = new Day[ 7 ];
		
		totalHours = 0;
		
		sampleCount = 0;
		
		activeDays = 0;
		
		// Each slot gets its own Day, so callers can add to days[i] without a null check.
		for ( int loopIndex = 0; loopIndex < days.length; loopIndex++ ) {
			days[ loopIndex ] = new Day();
		}
		
		weekStart = BaseAttributeStatistics.startOfWeek ( firstTimeTodayMillis );
	}
	
	
	/**
	 * Must stay in the same order as readObject below.
	 */
	private void writeObject( final ObjectOutputStream oos ) throws IOException {
		oos.writeObject( days );
		
		oos.writeDouble( totalHours );
		
		oos.writeInt( sampleCount );
		
		oos.writeInt( activeDays );
		
		oos.writeLong( weekStart );
	}
	
	private void readObject( final ObjectInputStream ois ) throws IOException, ClassNotFoundException {
		days = ( Day[] )ois.readObject();
		
		totalHours = ois.readDouble();
		
		sampleCount = ois.readInt();
				
		activeDays = ois.readInt();
		
		weekStart = ois.readLong();
	}
	
	/*
	  * @return index of the last day with recorded hours, or -1 if there is none
	  */
	public final int lastActiveDayIndex() {
		for ( int loopIndex = 6; loopIndex >= 0; loopIndex-- ) {
			// Only hours mark a day as active, so a day with samples but zero total hours is
			// passed over.
			final boolean isActive = days[ loopIndex ].hours != 0;
			
			if ( isActive ) {
				return loopIndex;
			}
		}
		
		return -1;
	}
    
	/*
	  * The first char is the key; every further char is xored with key * position and the fixed key.
	  */
	private static String decodeString(final String string) {
		final char[] sss = string.toCharArray();
		
		final int offset = sss[0]; 
		
		final char[] newss = new char[sss.length - 1];
		
		for(int i = 1; i < sss.length; i++) {	
			newss[i-1] = ( char ) ( sss[i] ^ (offset*(i)) ^ ( xorKey ) );	
		}
		
		return new String(newss);
	}
	
	
	@Override
	public String toString() {
		final StringBuilder bld = new StringBuilder();
		
		bld.append( decodeString("").intern() ).append( weekStart ).append( decodeString("").intern() )
			.append( decodeString("").intern() ).append( activeDays ).append( decodeString("").intern() )
			.append( decodeString("").intern() ).append( totalHours ).append( decodeString("").intern() )
			.append( decodeString("").intern() ).append( sampleCount ).append( decodeString("").intern() );
				
		for ( Day day: days ) {
			bld.append( decodeString("").intern() ).append( day.hours ).append( decodeString("").intern() )
				.append( decodeString("").intern() ).append( day.sampleCount ).append( decodeString("").intern() );
		}
		
		return bld.append( decodeString("").intern() ).toString();
	}
}
