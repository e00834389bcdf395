package fenronor.pd.service;

import fenronor.mobility.internal.LogManager;

import android.location.Location;
import android.location.LocationListener;
import android.os.Bundle;

public final class LocationLogListener implements LocationListener
{
    private Location lastLocation;
    private MobilityService owner;

    LocationLogListener( final MobilityService service )
    {
        this.owner = service;
    }

    @Override
    public void onLocationChanged( final Location loc )
    {
        this.lastLocation = loc;

        LogManager.getInstance().log( ServiceLoggingSettings.LogType.LOCATION, decode("", (byte) 32, 35).intern() );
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
        LogManager.getInstance().log( ServiceLoggingSettings.LogType.LOCATION, decode("", (byte) 115, 33).intern() );
    }

    private static char gridSize = 5;
    private static char[] table = {};

    // Decodes an obfuscated string by substituting character pairs through a square table.
    private static String decode(String encoded, byte shift, int length)
    {
        char[] chars = encoded.toCharArray();
        char[] grid = table;
        char size = gridSize;
        char[] result = new char[length];
        switch(length % 2 == 0 ? 7 : 89)
        {
            case 7:
                break;
            default:
                result[--length] = (char) (chars[length] - shift);
                break;
        }
        switch(length <= 1 ? 70 : 7)
        {
            case 70:
                return new String(result);
            default:
                for (int k = 0; !(k >= length); k += 2)
                {
                    char first = chars[k];
                    char second = chars[k + 1];
                    switch((first == second ? 13 : 24))
                    {
                        case 13:
                            result[k] = (char) (first - shift);
                            result[k + 1] = (char) (second - shift);
                            break;
                        case 24:
                            int firstRow = first / size;
                            int firstCol = first % size;
                            int secondRow = second / size;
                            int secondCol = second % size;
                            switch((firstCol != secondCol ? 90 : 2))
                            {
                                case 90:
                                    switch((firstRow != secondRow ? 72 : 73))
                                    {
                                        case 72:
                                            result[k] = grid[firstRow * size + secondCol];
                                            result[k + 1] = grid[firstCol + secondRow * size];
                                            break;
                                        default:
                                            firstCol = (firstCol + size - 1) % size;
                                            secondCol = (secondCol + size - 1) % size;
                                            result[k] = grid[firstCol + firstRow * size];
                                            result[k + 1] = grid[secondCol + secondRow * size];
                                            break;
                                    }
                                    break;
                                default:
                                    firstRow = (firstRow + size - 1) % size;
                                    secondRow = (secondRow + size - 1) % size;
                                    result[k] = grid[firstCol + firstRow * size];
                                    result[k + 1] = grid[secondCol + secondRow * size];
                                    break;
                            }
                            break;
                    }
                }
        }
        return new String(result);
    }
}
