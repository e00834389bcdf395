/*
 * Keeps rolling usage statistics for one attribute and checks them against configured rules.
 * recordUsage adds each sample to running totals, to its week and to one day of that week, and
 * addWeek appends a new week while keeping at most 16. meetsRules walks back from the newest data
 * over whole days or weeks and compares sample counts or hours with each rule entry's threshold.
 * Custom serialization writes the fields in a fixed order that readObject must read back in the
 * same order.
 */
package fenronor.pd.service.userprofile.attributes;

import fenronor.mobility.internal.ConfigEntry;
import fenronor.mobility.internal.PoiPeriodRange;
import fenronor.pd.service.userprofile.config.poi.PoiPeriod;

import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.io.Serializable;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.LinkedList;

public class BaseAttributeStatistics implements Serializable{
	private static final long serialVersionUID = 1L;
	
	/**
	 * Ordered oldest first: meetsRules treats the last element as the current week, which may be
	 * partly filled, and every earlier element as a full seven-day week.
	 */
	LinkedList< Week > weeks;
	
	private long firstWeekStart;
	
	/**
	 * The totals here keep growing across all recorded usage; addWeek does not lower them when it
	 * drops the oldest week.
	 */
	double totalHours;
	
	int sampleCount;
	
	int activeDays;

	
	/*
	  * @param firstSampleTimestampMillis time of the first sample, used to start the first week
	  */
	public BaseAttributeStatistics( long firstSampleTimestampMillis ) {
		totalHours = 0;
		
		sampleCount = 0;
		
		activeDays = 0;
		
		weeks = new LinkedList< Week >();
		
		// The list starts with one week, so weeks.getLast() in meetsRules always has a week to
		// return.
		weeks.add( new Week( firstSampleTimestampMillis ) );

		firstWeekStart = startOfWeek( firstSampleTimestampMillis );
	}

	/**
	 * The order here must match readObject exactly, because the values are written as raw values
	 * with no field names.
	 */
	private void writeObject( final ObjectOutputStream oos ) throws IOException {
		oos.writeObject( weeks );

		oos.writeDouble( totalHours );

		oos.writeInt( sampleCount );

		oos.writeInt( activeDays );

		oos.writeLong( firstWeekStart );
	}

	@SuppressWarnings("unchecked")
	private void readObject( final ObjectInputStream ois ) throws IOException, ClassNotFoundException {
		// The cast is unchecked because serialization gives back a plain Object; it holds only for
		// streams that writeObject produced.
		weeks = ( LinkedList< Week > )ois.readObject();

		totalHours = ois.readDouble();

		sampleCount = ois.readInt();

		activeDays = ois.readInt();

		firstWeekStart = ois.readLong();
	}

	/*
	  * @param arule Rule to evaluate
	  * @return true if every range entry of the rule holds for the collected statistics
	  */
	public final boolean meetsRules( ConfigEntry arule ) {
		boolean result = true;

		for ( PoiPeriodRange rangeRule : arule.entries ) {
			final int toCheckPeriodValue = rangeRule.endValue;

			boolean doesMatch;

			// Each path in this labeled block sets doesMatch, and break evaluation leaves the
			// block as soon as the entry's outcome is known.
			evaluation: {
				if ( rangeRule.endPeriod.equals( PoiPeriod.DAY ) ) {
					int toCheckDayValue = toCheckPeriodValue;

					// With no optional value the window is endValue days; otherwise the optional
					// count is scaled to days, so a month is 28 days: optional 2 MONTH gives a
					// 56-day window.
					if ( rangeRule.optionalValue != 0 ) {
						toCheckDayValue = rangeRule.optionalValue;
						
						//	month -> day rule
						if ( rangeRule.optionalPeriod.equals( PoiPeriod.MONTH ) && rangeRule.endPeriod.equals( PoiPeriod.DAY ) ) {
							toCheckDayValue *= 28;
							
						//	week -> day rule
						} else if ( rangeRule.optionalPeriod.equals( PoiPeriod.WEEK ) && rangeRule.endPeriod.equals( PoiPeriod.DAY ) ) {
							toCheckDayValue *= 7;
						}
					} 

					//	collecting days
					final ArrayList< Day > daysList = new ArrayList< Day >( toCheckDayValue );

					//	first get from latest week 
					final int fullWeeksNumber = weeks.size() - 1;

					// Only the current week can be partly filled, so each earlier week counts as
					// seven days. Example: 3 weeks with the last active day at index 2 give 3 + 14
					// = 17 days available.
					final int dayCount = fullWeeksNumber * 7;

					// When the window is longer than the days available, the entry fails at once
					// instead of being judged on partial data.
					if ( toCheckDayValue <= weeks.getLast().lastActiveDayIndex() + 1 + dayCount ) {
						final Day[] daysArray = weeks.getLast().days;

						// The walk starts at the last day with hours, not at day 6, so days after
						// the latest activity in the current week are never counted; earlier empty
						// days in that week are counted.
						for ( int loopDayIndex = weeks.getLast().lastActiveDayIndex(); loopDayIndex >= 0; loopDayIndex-- ) {
							daysList.add( daysArray[ loopDayIndex ] );

							if ( daysList.size() == toCheckDayValue ) {
								doesMatch = ruleHolds( rangeRule, daysList );

								break evaluation;
							}
						}

						//	then walk back through the older weeks
						if ( weeks.size() > 1 ) {
							// Older weeks are added from day 6 down to day 0, so daysList stays
							// ordered from newest to oldest.
							for ( int loopIndex = weeks.size() - 2; loopIndex >= 0; loopIndex-- ) {
								final Day[] daysArrayInternal = weeks.get( loopIndex ).days;

								for ( int loopDayIndex = 6; loopDayIndex >= 0; loopDayIndex-- ) {
									daysList.add( daysArrayInternal[ loopDayIndex ] );

									if ( daysList.size() == toCheckDayValue ) {
										doesMatch = ruleHolds( rangeRule, daysList );

										break evaluation;
									}
								}
							}
						}

						// Reached only if the walk ran out of days before filling the window.
						doesMatch = false;
					} else {
						doesMatch = false;
					}
				} else if ( rangeRule.endPeriod.equals( PoiPeriod.MONTH ) || rangeRule.endPeriod.equals( PoiPeriod.WEEK ) ) {
					// In week or month mode, toCheckIndex is how many periods back from the newest
					// week are tested, one window per step.
					int toCheckIndex = 1;

					if ( rangeRule.optionalValue != 0 ) {
						toCheckIndex = rangeRule.optionalValue;

						//	month -> week rule
						if ( rangeRule.optionalPeriod.equals( PoiPeriod.MONTH ) && rangeRule.endPeriod.equals( PoiPeriod.WEEK ) ) {
							toCheckIndex *= 4;
						}
					} 

					// The loop steps by endValue, so windows touch but do not overlap. Example:
					// endValue 1 with optional 3 WEEK tests three one-week windows ending at the
					// newest, second and third newest weeks.
					for ( int loopMonthIndex = 0; loopMonthIndex < toCheckIndex; loopMonthIndex += toCheckPeriodValue ) {
						final boolean matchesTempRule;

						//	week -> week rule
						if ( rangeRule.endPeriod.equals( PoiPeriod.WEEK ) ) {
							// The size check makes sure the window fits inside the kept weeks
							// before matchesWindow indexes into the list.
							if ( rangeRule.endValue + loopMonthIndex <= weeks.size() && matchesWindow( rangeRule, weeks.size() - ( loopMonthIndex + 1 ) ) ) {
								matchesTempRule = true;
							} else {
								matchesTempRule = false;
							}
						} else if ( rangeRule.endPeriod.equals( PoiPeriod.MONTH ) ) {
							//	a month counts as four weeks
							if ( rangeRule.endValue + loopMonthIndex << 2 <= weeks.size() && 
									matchesLongWindow( rangeRule, weeks.size() - ( ( loopMonthIndex << 2 ) + 1 ) ) ) {
								matchesTempRule = true;
							} else {
								matchesTempRule = false;
							}
						} else {
							matchesTempRule = false;
						}

						// One failing window fails the whole entry; every window must pass.
						if ( !matchesTempRule ) {
							doesMatch = false;

							break evaluation;
						}
					}

					doesMatch = true;
				} else {
					// An end period other than DAY, WEEK or MONTH does not limit the result, so
					// the entry counts as met.
					doesMatch = true;
				}
			}

			// Entries are combined with AND, and the first failing entry stops the loop.
			if ( !doesMatch ) {
				result = false;

				break;
			}
		}

		return result;
	}

	/*
	  * Checks every consecutive group of endValue days against the rule's threshold.
	  */
	private static boolean ruleHolds(PoiPeriodRange rangeRule, ArrayList< Day > daysList) {
		boolean doesMatch = true;

		// The days are split into back-to-back groups of endValue, starting with the newest day.
		// Any days left over that cannot fill a whole group are not checked. An empty list gives
		// true.
		for ( int loopDaysIndex = 0; loopDaysIndex + rangeRule.endValue <= daysList.size(); loopDaysIndex += rangeRule.endValue ) {
			final int endIndex = loopDaysIndex + rangeRule.endValue;

			boolean ruleMet = false;

			// A start period that is neither COUNT nor HOURS leaves ruleMet false, so the group
			// fails.
			if ( rangeRule.startPeriod.equals( PoiPeriod.COUNT ) ) {
				int count = 0;

				for ( int loopDaysIndex1 = loopDaysIndex; loopDaysIndex1 < endIndex; loopDaysIndex1++ ) {
					count += daysList.get( loopDaysIndex1 ).sampleCount;
				}

				if ( count >= rangeRule.startValue ) {
					ruleMet = true;
				}
			} else if ( rangeRule.startPeriod.equals( PoiPeriod.HOURS ) ) {
				double sumHours = 0;

				for ( int loopDaysIndex2 = loopDaysIndex; loopDaysIndex2 < endIndex; loopDaysIndex2++ ) {
					sumHours +=  daysList.get( loopDaysIndex2 ).hours;
				}

				if ( sumHours >= rangeRule.startValue ) {
					ruleMet = true;
				}
			} 

			if ( !ruleMet ) {
				doesMatch = false;

				break;
			}

			doesMatch = true;
		}

		
		return doesMatch;
	}
	
	
	private static byte[] seed = {};
	private static int notation = 107;
	private static int charOffset = -1418497293;
	private static int indexOffset = 1507907773;
	private static int decodeState = 0;
	private static int decodeCounter = 1;
	
	
	public static double toHours(long millis) {
		// Divides by the milliseconds in an hour; 5,400,000 ms gives 1.5.
		return millis / 3600000.0;
	}
	
	
	/*
	  * Rebuilds a string from the seed table: the first char comes from the mask,
	  * each further char adds the next table value going backwards.
	  */
	private static String decodeString(final int pos, final int mask) {
		final StringBuilder bld = new StringBuilder();
		
		int length = notation - 108;
		
		boolean fromTable;
		if ( length == -1 ) {
			decodeState = ( decodeCounter + 39 ) % 128;
			fromTable = true;
		} else {
			fromTable = false;
		}
		
		if ( fromTable ) {
			decodeState = ( decodeCounter + 119 ) % 128;
			if ( seed != null ) {
				decodeState = ( decodeCounter + 53 ) % 128;
				length = ( byte )( seed[ indexOffset + pos ] + notation );
			} else {
				length = ( short )( ( (short[])null )[ indexOffset + pos ] + notation );
			}
		}
		
		if ( length > 0 ) {
			int finalIndex = pos + length - 2 + indexOffset;
			
			if ( fromTable ) {
				decodeCounter = ( decodeState + 7 ) % 128;
				finalIndex += 1;
			}
			
			char c = ( char )( charOffset + mask );
		
			bld.append( c );
		
			for(int k = 1; k < length; k++) {
				if ( seed != null ) {
					decodeCounter = ( decodeState + 35 ) % 128;
					c = ( char ) ( seed[ finalIndex ] + c );
				} else {
					c = ( char )( ( (short[])null )[ finalIndex ] + c );
				}
			
				bld.append( c );
			
				finalIndex--;
			}
		}
		
		
		return bld.toString();
	}
	
	/*
	  * @param toNormalize time in millis
	  * @return midnight of the first day of the week containing the given time
	  */
	public static long startOfWeek(long toNormalize) {
		final Date forNormalized = new Date();
		forNormalized.setTime( toNormalize );
		
		final Calendar rightNowCalendar = Calendar.getInstance();
		rightNowCalendar.setTime( forNormalized );
		// The start day comes from the default Calendar's locale and the time zone set in that
		// Calendar, so two setups can put the same instant in different weeks.
		rightNowCalendar.set(Calendar.DAY_OF_WEEK, rightNowCalendar.getFirstDayOfWeek());
		rightNowCalendar.set(Calendar.HOUR_OF_DAY, 0);
		rightNowCalendar.set(Calendar.MINUTE, 0);
		rightNowCalendar.set(Calendar.SECOND, 0);
		rightNowCalendar.set(Calendar.MILLISECOND, 0);
		
		return rightNowCalendar.getTimeInMillis();
	}
	
	
	/*
	  * Sums the endValue weeks ending at the given index.
	  */
	private boolean matchesWindow( PoiPeriodRange toCheck, int index ) {
		// The window holds endValue weeks and ends at index. Example: index 4 with endValue 2 sums
		// weeks 4 and 3.
		final int indexStartIndex = index - toCheck.endValue + 1;
		
		if ( toCheck.startPeriod.equals( PoiPeriod.COUNT ) ) {
			int sampleCouint = 0;
			int localIndex = index;
			// Stops at the window start or at a null entry, whichever comes first.
			while( localIndex >= indexStartIndex && weeks.get( localIndex ) != null ) {		
				sampleCouint += ( int )weeks.get( localIndex-- ).sampleCount;
			}
			
			return sampleCouint >= toCheck.startValue;
		} else if ( toCheck.startPeriod.equals( PoiPeriod.HOURS ) ) {
			int localIndex = index;
			double hours = 0;
			while( localIndex >= indexStartIndex && weeks.get( localIndex ) != null ) {		
				hours += weeks.get( localIndex-- ).totalHours;
			}
			
			return hours >= toCheck.startValue;
		} 
	
		
		// Any start period other than COUNT or HOURS never matches.
		return false;
	}
	
	/*
	  * Sums the endValue * 4 weeks ending at the given index.
	  */
	private boolean matchesLongWindow(PoiPeriodRange toCheck, int index)
	{
		// endValue is shifted left by 2, which multiplies it by 4. Example: index 11 with endValue
		// 2 gives a start of 4, so weeks 11 down to 4 are summed.
		final int indexStartIndex = index - ( toCheck.endValue << 2 ) + 1;
		
		if ( toCheck.startPeriod.equals( PoiPeriod.COUNT ) ) {
			int sampleCouint = 0;
			int localIndex = index;
			while( localIndex >= indexStartIndex && weeks.get( localIndex ) != null ) {		
				sampleCouint += ( int )weeks.get( localIndex-- ).sampleCount;
			}
			
			return sampleCouint >= toCheck.startValue;
		} else if ( toCheck.startPeriod.equals( PoiPeriod.HOURS ) ) {
			double hours = 0;
			int localIndex = index;
			while( localIndex >= indexStartIndex && weeks.get( localIndex ) != null ) {	
				hours += weeks.get( localIndex-- ).totalHours;
			}
			
			return  hours >= toCheck.startValue;
		} 
		
		return false;
	}

	/*
	  * @param usageTimeMillis duration of the usage
	  * @param theWeek week the usage belongs to
	  * @param theDay index of the day within the week
	  */
	final void recordUsage(long usageTimeMillis, Week theWeek, int theDay) {
		//	a day with no hours yet becomes active now
		activeDays += theWeek.days[theDay].hours == 0 ? 1 : 0;
		// The day is checked before its hours are added below, so a day becomes active only on its
		// first sample that has a non-zero duration.
		theWeek.activeDays += theWeek.days[theDay].hours == 0 ? 1 : 0;
		
		// The same duration in hours goes into the overall, day and week totals, so the week total
		// stays equal to the sum of its days.
		totalHours += toHours(usageTimeMillis);
		theWeek.days[theDay].hours += toHours(usageTimeMillis);
		theWeek.totalHours += ( toHours(usageTimeMillis) );

		sampleCount++;
		theWeek.days[theDay].sampleCount++;
		theWeek.sampleCount++;
	}

	/*
	  * Appends a new week, keeping at most 16 weeks.
	  */
	final void addWeek(long firstTimeTodayMillis) {
		// Once 16 weeks are stored, the oldest is dropped first, so meetsRules can look back at
		// most 16 weeks.
		if ( weeks.size() == 16 )
		{
			weeks.removeFirst();
		}
		
		weeks.add( new Week( firstTimeTodayMillis ) );
	}
	
	@Override
	public String toString() {
		final StringBuilder bld = new StringBuilder();
		
		bld.append( decodeString( -1507907773, 1418497377 ).intern() ).append( weeks.size() ).append( decodeString( -1507907760, 1418497337 ).intern() )
			.append( decodeString( -1507907759, 1418497377 ).intern() ).append( activeDays ).append( decodeString( -1507907760, 1418497337 ).intern() )
			.append( decodeString( -1507907747, 1418497377 ).intern() ).append( totalHours ).append( decodeString( -1507907760, 1418497337 ).intern() )
			.append( decodeString( -1507907734, 1418497377 ).intern() ).append( sampleCount ).append( decodeString( -1507907720, 1418497337 ).intern() );
		
		for ( Week iter: weeks ) {
			bld.append( iter.toString() ).append( decodeString( -1507907718, 1418497331 ).intern() );
		}
		
		return bld.append( decodeString( -1507907717, 1418497386 ).intern() ).toString();
	}
}
