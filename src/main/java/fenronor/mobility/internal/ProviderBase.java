package fenronor.mobility.internal;

import fenronor.pd.service.ServiceLoggingSettings;

import java.io.UnsupportedEncodingException;

public abstract class ProviderBase implements DataProvider {
    private static char gridSize = '\u0004';
    private static char[] table = {};
    // scrambling state; advanced on calls but never changes a result
    private static int stateCounter = 0;
    private static int stateSeed = 1;

    @Override
    public boolean start(Measurement sensorConfig) throws UnsupportedEncodingException {
        boolean started = false;
        switch (!isAvailable() ? 'A' : 3) {
            case 'A':
                LogManager.getInstance().log(ServiceLoggingSettings.LogType.PROVIDERS, decode("", 18, (byte) 74).intern(), getName(), decode("", 9, (byte) 90).intern());
                break;
            default:
                LogManager.getInstance().log(ServiceLoggingSettings.LogType.PROVIDERS, getName(), decode("", 9, (byte) 76).intern());
                started = true;
                break;
        }
        return started;
    }

    @Override
    public boolean stop() throws UnsupportedEncodingException {
        boolean stopped = true;
        switch (!isAvailable() ? 17 : 70) {
            case 17: {
                int next = stateSeed + 7;
                stateCounter = next % 128;
                LogManager.getInstance().log(ServiceLoggingSettings.LogType.PROVIDERS, decode("", 20, (byte) 75).intern(), getName(), decode("", 9, (byte) 90).intern());
                stopped = false;
                break;
            }
            default:
                LogManager.getInstance().log(ServiceLoggingSettings.LogType.PROVIDERS, getName(), decode("", 11, (byte) 19).intern());
                break;
        }
        return stopped;
    }

    // decodes character pairs through the square lookup table
    private static String decode(String s, int length, byte shift) {
        int next = stateCounter + 93;
        stateSeed = next % 128;
        char[] source = s.toCharArray();
        char[] grid = table;
        char size = gridSize;
        char[] result = new char[length];
        // an odd length leaves a last character that is only shifted
        if (length % 2 != 0) {
            length--;
            result[length] = (char) (source[length] - shift);
        }
        if (length > 1) {
            next = stateSeed + 101;
            stateCounter = next % 128;
            for (int i = 0; i < length; i += 2) {
                next = stateSeed + 19;
                stateCounter = next % 128;
                char first = source[i];
                char second = source[i + 1];
                if (first == second) {
                    result[i] = (char) (first - shift);
                    result[i + 1] = (char) (second - shift);
                    continue;
                }
                int row1 = first / size;
                int col1 = first % size;
                int row2 = second / size;
                int col2 = second % size;
                if (col1 == col2) {
                    next = stateCounter + 123;
                    stateSeed = next % 128;
                    int prevRow1 = (row1 + size - 1) % size;
                    int prevRow2 = (row2 + size - 1) % size;
                    result[i] = grid[prevRow1 * size + col1];
                    result[i + 1] = grid[prevRow2 * size + col2];
                } else if (row1 != row2) {
                    result[i] = grid[row1 * size + col2];
                    result[i + 1] = grid[col1 + row2 * size];
                } else {
                    int prevCol1 = (col1 + size - 1) % size;
                    int prevCol2 = (col2 + size - 1) % size;
                    result[i] = grid[prevCol1 + row1 * size];
                    result[i + 1] = grid[prevCol2 + row2 * size];
                }
            }
        }
        return new String(result);
    }
}
