package fenronor.pd.service;

import fenronor.mobility.internal.CharBlockMixer;
import fenronor.mobility.internal.ServiceState;

import android.location.GpsSatellite;
import android.location.GpsStatus;

import java.util.Iterator;

public final class GpsStatusListener implements GpsStatus.Listener
{
    private MobilityService owner;

    GpsStatusListener( final MobilityService service )
    {
        this.owner = service;
    }

    @Override
    public void onGpsStatusChanged( final int event )
    {
        switch (event == GpsStatus.GPS_EVENT_SATELLITE_STATUS ? 42 : 3)
        {
            case 42:
                flowCounter = (flowSelector + 35) % 128;
                GpsStatus status = null;
                try
                {
                    status = this.owner.locationManager.getGpsStatus( null );
                }
                catch (final Throwable t)
                {
                    t.printStackTrace();
                }

                switch ((status != null ? 93 : 53))
                {
                    case 93:
                        flowSelector = (flowCounter + 91) % 128;
                        MobilityService.serviceState.lastGpsStatusTime = System.currentTimeMillis();
                        final Iterator<GpsSatellite> satellites = status.getSatellites().iterator();
                        MobilityService.serviceState.gpsStatusCount += 1;
                        int numSatellites = 0;
                        while ((satellites.hasNext()))
                        {
                            flowSelector = (flowCounter + 51) % 128;
                            final GpsSatellite satellite = satellites.next();
                            switch (satellite.getSnr() > 0.0F ? 42 : 64)
                            {
                                case 42:
                                    switch ((MobilityService.serviceState.gpsStatusCount > 7 ? 45 : 2))
                                    {
                                        case 45:
                                            MobilityService.serviceState.hasSatelliteSignal = true;
                                            MobilityService.satelliteSnr.put( Integer.valueOf( satellite.getPrn() ),
                                                            Float.valueOf( satellite.getSnr() ) );
                                            break;
                                        case 2:
                                            break;
                                    }
                                    numSatellites++;
                                    break;
                                case 64:
                                    break;
                            }
                        }
                        ServiceState state = MobilityService.serviceState;
                        state.satelliteLog = (state.satelliteLog + decode("", "", "")
                                        .intern() + numSatellites );
                        break;
                    case 53:
                        break;
                }
                break;
            default:
                break;
        }
    }

    private static int flowSelector = 1;
    private static char mask = '\u91c5';
    private static int flowCounter = 0;

    // Decodes an obfuscated string using a key state that is mixed for every character.
    private static String decode(String seed, String keyText, String data)
    {
        flowSelector = (flowCounter + 35) % 128;
        char[] input;
        switch (flowSelector % 2 == 0 ? 0 : 1)
        {
            case 0:
                input = data.toCharArray();
                break;
            default:
                input = data.toCharArray();
                break;
        }
        char[] keyChars = keyText.toCharArray();
        char[] state = (char[]) seed.toCharArray().clone();
        char[] keyState = (char[]) keyChars.clone();
        state[0] = (char) (state[0] ^ 0xf52);
        keyState[2] = (char) (keyState[2] + (char) 55663);
        int length = input.length;
        char[] output = new char[length];
        for (int p = 0; p < length; p++)
        {
            flowSelector = (flowCounter + 85) % 128;
            CharBlockMixer.mix( state, keyState, p );
            output[p] = (char) (int) ((long) (input[p] ^ state[((p + 3) % 4)]) ^ mask);
        }
        return new String(output);
    }
}
