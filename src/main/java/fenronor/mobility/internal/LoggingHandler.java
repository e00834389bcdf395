package fenronor.mobility.internal;

import fenronor.pd.service.ServiceLoggingSettings;
import fenronor.pd.service.sensors.SensorType;

public final class LoggingHandler extends ListenerGroup<ActivityListener> {
    public LoggingHandler(SensorDataRegistry owner_) {
        super(owner_);
    }

    @Override
    public final ActivityListener getListener() {
        return listener;
    }

    private final ActivityListener listener = new ActivityListener() {
        @Override
        public final void onActivityConfidence(long timestamp, int[] confidences) {
            ActivityData data = (ActivityData) owner.dataByType.get(SensorType.ACTIVITY);
            data.timestamp = timestamp;
            data.confidences = confidences;
            int i = 0;
            String s = "";
            while (i < 9) {
                int step = state + 85;
                counter = step % 128;
                if (step % 2 == 0) {
                }
                s = s + ActivityUpdater.lookupName(i) + decode("", 1, (byte) 28).intern() + confidences[i] + decode("", 1, (byte) 27).intern();
                i++;
            }
            LogManager.getInstance().log(ServiceLoggingSettings.LogType.ACTIVITY,
                    decode("", 20, (byte) 4).intern() + s,
                    ((SensorReading) owner.dataByType.get(SensorType.MOTION)).time);
            for (ActivityListener listener : listeners) {
                listener.onActivityConfidence(timestamp, confidences);
            }
        }
    };

    // Digraph-table decoder for the string constants.
    private static String decode(String codedString, int bits, byte keyByte) {
        char[] encodedChars = codedString.toCharArray();
        char[] curMatrix = table;
        int numColumns = width;
        char[] decodedChars = new char[bits];

        if (bits % 2 != 0) {
            int step = state + 65;
            counter = step % 128;
            if (step % 2 != 0) {
                bits--;
                decodedChars[bits] = (char) (encodedChars[bits] - keyByte);
            } else {
                bits--;
                decodedChars[bits] = (char) (encodedChars[bits] - keyByte);
            }
        }
        if (bits > 1) {
            for (int i = 0; i < bits; i += 2) {
                char c1 = encodedChars[i];
                char c2 = encodedChars[i + 1];
                if (c1 == c2) {
                    decodedChars[i] = (char) (c1 - keyByte);
                    decodedChars[i + 1] = (char) (c2 - keyByte);
                } else {
                    int row1 = c1 / numColumns;
                    int col1 = c1 % numColumns;
                    int row2 = c2 / numColumns;
                    int col2 = c2 % numColumns;
                    if (col1 != col2) {
                        if (row1 == row2) {
                            int step = counter + 63;
                            state = step % 128;
                            if (step % 2 != 0) {
                            }
                            col1 = (col1 + numColumns - 1) % numColumns;
                            col2 = (col2 + numColumns - 1) % numColumns;
                            decodedChars[i] = curMatrix[col1 + row1 * numColumns];
                            decodedChars[i + 1] = curMatrix[col2 + row2 * numColumns];
                        } else {
                            decodedChars[i] = curMatrix[row1 * numColumns + col2];
                            decodedChars[i + 1] = curMatrix[col1 + row2 * numColumns];
                        }
                    } else {
                        int step = counter + 71;
                        state = step % 128;
                        if (step % 2 != 0) {
                        }
                        row1 = (row1 + numColumns - 1) % numColumns;
                        row2 = (row2 + numColumns - 1) % numColumns;
                        decodedChars[i] = curMatrix[row1 * numColumns + col1];
                        decodedChars[i + 1] = curMatrix[row2 * numColumns + col2];
                    }
                }
            }
        }
        return new String(decodedChars);
    }

    private static char width = '\u0004';
    private static char[] table = {};
    private static int state = 0;
    private static int counter = 1;
}
