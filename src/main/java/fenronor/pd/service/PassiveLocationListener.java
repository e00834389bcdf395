package fenronor.pd.service;

import fenronor.mobility.internal.LogManager;

import android.location.Location;
import android.location.LocationListener;
import android.os.Bundle;

public final class PassiveLocationListener implements LocationListener
{

    private MobilityService owner;

    PassiveLocationListener( final MobilityService service )
    {
        this.owner = service;
    }

    @Override
    public void onLocationChanged( final Location loc )
    {
        switch (loc.getProvider().equalsIgnoreCase( decode("").intern() ) ? 10 : 76)
        {
            case 10:
            default:
                flowCounter = (flowSelector + 3) % 128;
                LogManager.getInstance().log( ServiceLoggingSettings.LogType.LOCATION, decode("").intern(), decode("").intern() );

                MobilityService.serviceState.primaryListener.onLocationChanged( loc );
                break;
            case 76:
                switch (loc.getProvider().equalsIgnoreCase( decode("").intern() ) ? 0 : 1)
                {
                    case 0:
                        LogManager.getInstance().log( ServiceLoggingSettings.LogType.LOCATION, decode("").intern(), decode("").intern() );

                        MobilityService.serviceState.secondaryListener.onLocationChanged( loc );
                        break;
                    case 1:
                }
                break;
        }

    }

    @Override
    public void onProviderDisabled( final String provider )
    {
    }

    @Override
    public void onProviderEnabled( final String provider )
    {
    }

    @Override
    public void onStatusChanged( final String provider, final int status, final Bundle extras )
    {
    }

    private static long xorKey = 7522410920089534859L;
    private static int flowCounter = 0;
    private static int flowSelector = 1;

    // Decodes an obfuscated string; the first character seeds the XOR stream.
    private static String decode(String encoded)
    {
        char[] chars = encoded.toCharArray();
        char seed = chars[0];
        char[] result = new char[chars.length - 1];
        for(int index = 1; !(index >= chars.length); index++)
        {
            flowSelector = (flowCounter + 75) % 128;
            long mixed = index * seed;
            mixed = mixed ^ xorKey;
            result[index - 1] = (char)(int)(mixed ^ chars[index]);
        }
        return new String(result);
    }
}
