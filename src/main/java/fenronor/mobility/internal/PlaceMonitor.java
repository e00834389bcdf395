package fenronor.mobility.internal;

import fenronor.pd.service.MobilityService;
import fenronor.pd.service.ServiceLoggingSettings;
import fenronor.pd.service.api.common.Point;
import fenronor.pd.service.reversegeocoding.GeoAddress;
import fenronor.pd.service.userstate.EventSource;

import android.location.Location;
import android.text.TextUtils;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collection;
import java.util.HashSet;
import java.util.List;
import java.util.concurrent.TimeUnit;

public final class PlaceMonitor
{

	public static interface Callback
	{
		void onStop();

		boolean isActive();
	}

	private static char[] encodedChars = {} ;
	private static long charKey = 5947205866202267638L ;

	private UserStateTracker userStateTracker ;

	private LocationClusterer clusterer ;
	public LocationStore store ;
	private MotionInfo motionInfo ;
	public SystemTimeSource timeSource ;


	private LocationCache config ;
	private Callback nullListener = new Callback() {

		@Override
		public void onStop() {

		}

		@Override
		public boolean isActive() {

			return false ;
		}
	} ;
	private Callback listener = nullListener ;


	public PlaceMonitor(MobilityService ctx, UserStateTracker userStateTracker, Callback onStop, MotionInfo motionInfo)
	{

		this.userStateTracker = userStateTracker;
		this.config = LocationCache.getInstance(ctx) ;
		this.store = LocationStore.getInstance(ctx);

		timeSource = new SystemTimeSource() ;
		this.clusterer = new LocationClusterer(config, store, timeSource) ;
		this.motionInfo = motionInfo ;

		listener = onStop ;
	}


    public void onPlacesUpdated(Location newLocation, ArrayList<String> newGeofences)
    {

		processPlaces(newLocation, newGeofences );

    }


	// decodes an obfuscated string constant
	private static String decode(int offset, char mask, int length)
	{
		char[] out = new char[length];

		for (int index = 0; index < length; index++)
		{
			out[index] = (char) (int) (encodedChars[offset + index] ^ index * charKey ^ mask);
		}

		return new String(out);
	}


	public String getState() {

		return this.store.getPlaceState();
	}

	public String getHomeAddressText()
	{

		return this.store.getFirstSet().toString() ;
	}


	public String getWorkAddressText()
	{

		return this.store.getSecondSet().toString() ;
	}


	public GeoAddress getHomeAddress()
	{

		return this.store.getPrimaryAddress() ;
	}

	public GeoAddress getWorkAddress()
	{

		return this.store.getSecondaryAddress() ;
	}



	public void handleLocation(Location location)
	{



		long lastGeo = store.prefs.getLong( LocationStore.decode(112, '\ubff6', 14).intern(), 0 ) ;
	    long now = timeSource.now() ;


		boolean tooRecent = now - lastGeo - TimeUnit.HOURS.toMillis( 1 ) <= 0;

	    // only acts within a quarter of an hour after the first hour has passed
	    if (tooRecent)
		{
		    return;

	    }

		if (now - lastGeo - TimeUnit.HOURS.toMillis( 1 ) >= 900000L )
		{
			return ;
		}

		store.setTracking(true);


		LogManager.getInstance().log(ServiceLoggingSettings.LogType.DEBUG , decode(0, '\0', 49).intern() , location.getLatitude(), location.getLongitude(), location.getAccuracy() , System.currentTimeMillis()-location.getTime() );

		listener.onStop() ;


	}


	public void updatePlaceState(Location location)
	{

		String currentState = store.getPlaceState() ;
		String noState = decode(49, '\uf3f7', 20).intern() ;

		if (currentState.equals(noState))
		{
			Location hLocation = new Location("");
			Point homeCoords = store.getPrimaryPoint();

			hLocation.setLatitude(homeCoords.getLat());
			hLocation.setLongitude(homeCoords.getLon());

			if (location.distanceTo(hLocation) <= 50F)
			{
				userStateTracker.dispatchEvent( EventSource.HOME_LOCATION , 1F) ;
				store.setAtHomeByLocation(true);
				setHomeState();

			} else
			{

				boolean wasAtHome =  store.prefs.getBoolean( LocationStore.decode(14, '\u5a8d', 26).intern(), false);
				if (wasAtHome)
				{
					store.setAtHomeByLocation(false);
					userStateTracker.dispatchEvent( EventSource.HOME_LOCATION ,0F) ;
				}


				Point workPos = store.getSecondaryPoint( ) ;
				hLocation.setLatitude(workPos.getLat());
				hLocation.setLongitude(workPos.getLon());

				if ( !(location.distanceTo(hLocation) <= 50F) )
				{

					boolean wasAtWork = store.prefs.getBoolean( LocationStore.decode(40, '\0', 28).intern(), false);
					if (wasAtWork)
					{
						store.setAtWorkByLocation(false);
						userStateTracker.dispatchEvent( EventSource.OFFICE_LOCATION , 0F) ;
					}

				} else
				{

					userStateTracker.dispatchEvent( EventSource.OFFICE_LOCATION , 1F) ;
					store.setAtWorkByLocation(true);
					setWorkState();

				}

			}

		}

	}




	private void processPlaces( Location location, ArrayList<String> groups)
	{

		LogManager.getInstance().log(ServiceLoggingSettings.LogType.DEBUG, decode(69, '\u4b48', 30).intern(), groups.toString()) ;


		LogManager.getInstance().log(ServiceLoggingSettings.LogType.DEBUG, decode(99, '\u606d', 19).intern(), this.getState() ) ;



		long lastGeo = store.prefs.getLong( LocationStore.decode(112, '\ubff6', 14).intern(), 0 ) ;
		long now = timeSource.now() ;

		boolean isWithin = now - lastGeo < TimeUnit.HOURS.toMillis( 1 ) ;


		if ( !isWithin && (store.prefs.getBoolean(LocationStore.decode(126, '\u3039', 33).intern() , false )
			|| now - lastGeo > 4500000L ))

		{

			store.setTracking(false);

			store.setLastClusteringTime(now) ;

			List<Trail> clusterSetupList = clusterer
				.resolveClusters(groups, Calendar.getInstance().get( Calendar.HOUR_OF_DAY ) , location ) ;

			if (listener.isActive())
			{
				String configDesc = config.describe() ;

				if (TextUtils.isEmpty(configDesc)) configDesc = decode(118, '\u91fd', 11).intern() ;

				LogManager.getInstance().log(ServiceLoggingSettings.LogType.CONFIG, decode(129, '\u79de', 28).intern(), configDesc ) ;
			}

			if ( clusterSetupList.get( 0 ) != null )
			{
				Trail a = clusterSetupList.get( 0 ) ;
				store.setFirstSet(new HashSet<>( a.items ));



				Point homeLocationPoint = new Point( a.latitude, a.longitude ) ;

				Location firstTemp = new Location( "" );
				firstTemp.setLongitude( a.longitude );
				firstTemp.setLatitude( a.latitude );
				Object[] addressRequest = { firstTemp, decode(157, '\uadc0', 4).intern() };

				store.setPrimaryPoint(homeLocationPoint);
				LogManager.getInstance().log(ServiceLoggingSettings.LogType.DEBUG, decode(161, '\u5c6c', 12).intern(), homeLocationPoint ,  this.getHomeAddressText());

			} else

			{
				store.setFirstSet( new HashSet<>() );
				store.setPrimaryPoint( new Point() );

				Object[] addressRequest = { null, decode(157, '\uadc0', 4).intern() };

				LogManager.getInstance().log(ServiceLoggingSettings.LogType.DEBUG, decode(161, '\u5c6c', 12).intern(), decode(173, '\ufa13', 5).intern() );
			}


			if (  clusterSetupList.get( 1 ) != null )
			{
				Trail b = clusterSetupList.get( 1 ) ;

				store.setSecondSet(new HashSet<>(b.items));

				Point workLocationPoint = new Point( b.latitude, b.longitude ) ;

				Location secondTemp = new Location( "" );
				secondTemp.setLongitude( b.longitude );
				secondTemp.setLatitude( b.latitude );
				Object[] addressRequest = { secondTemp, decode(178, '\0', 6).intern() };
				store.setSecondaryPoint(workLocationPoint);



				LogManager.getInstance().log(ServiceLoggingSettings.LogType.DEBUG, decode(184, '\0', 14).intern(), workLocationPoint , this.getWorkAddressText() );


			} else
			{

				store.setSecondSet( new HashSet<>() );
				store.setSecondaryPoint( new Point() );

				Object[] addressRequest = { null, decode(178, '\0', 6).intern() };

				LogManager.getInstance().log(ServiceLoggingSettings.LogType.DEBUG, decode(184, '\0', 14).intern(), decode(173, '\ufa13', 5).intern() );
			}




		}

		// leave the home or work state when its places are gone; from no state, enter home or work when their places are seen
		boolean isHomeState = this.store.getPlaceState().equalsIgnoreCase(decode(157, '\uadc0', 4).intern());

		if (!isHomeState)
		{
            boolean isWorkState = this.store.getPlaceState().equalsIgnoreCase(decode(178, '\0', 6).intern());
            if (!isWorkState)
            {
                if (this.store.getPlaceState().equalsIgnoreCase(decode(49, '\uf3f7', 20).intern()))
                {
                    Collection<String> firstSet = new HashSet<>(this.store.getFirstSet());
                    firstSet.retainAll(groups);

                    if (!firstSet.isEmpty()) {

                        userStateTracker.dispatchEvent( EventSource.HOME_WIFI , 1F) ;
                        this.store.setAtHomeByWifi(true);
                        setHomeState();
                    } else {

                        Collection<String> secondSet = new HashSet<>(this.store.getSecondSet());
                        secondSet.retainAll(groups);

                        if (!secondSet.isEmpty()) {
                            userStateTracker.dispatchEvent( EventSource.OFFICE_WIFI , 1F) ;
                            this.store.setAtWorkByWifi(true);
                            setWorkState();
                        }
                    }
                }
            }
            else
            {
                Collection<String> secondSet = new HashSet<>(this.store.getSecondSet());
                secondSet.retainAll(groups);
                if (secondSet.isEmpty())
                {
                    userStateTracker.dispatchEvent( EventSource.OFFICE_WIFI , 0F) ;
                    this.store.setAtWorkByWifi(false);
                    clearWork();
                }
            }
		}
		else
		{
			Collection<String> firstSet = new HashSet<>(this.store.getFirstSet());
			firstSet.retainAll(groups);
			if (firstSet.isEmpty())
			{
				this.store.setAtHomeByWifi(false);
				clearHome();
				userStateTracker.dispatchEvent( EventSource.HOME_WIFI , 0F) ;
			}
		}





	}



	private void clearHome() {
		store.setPlaceState(decode(49, '\uf3f7', 20).intern());
	}


	private void clearWork() {
		store.setPlaceState(decode(49, '\uf3f7', 20).intern());
	}




	private void setHomeState() {
		store.setPlaceState(decode(157, '\uadc0', 4).intern());
	}


	private void setWorkState() {
		store.setPlaceState(decode(178, '\0', 6).intern());
	}


	public void setActive(boolean status)
	{
		this.store.enabled = status ;
	}

}
