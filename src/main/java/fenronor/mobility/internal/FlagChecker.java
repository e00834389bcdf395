package fenronor.mobility.internal;

public final class FlagChecker {
    private static byte[] array = {0};
    private static int index = 111;
    private static int number = -637953267;
    private static int size = -1817430512;

    public static boolean isFlagged(String device_id) {
        if (device_id == null) {
            return false;
        }
        // Decodes the separator from the byte table
        StringBuilder id = new StringBuilder();
        int length = index - 110;
        boolean fromTable = length == -1;
        if (fromTable) {
            if (array != null) {
                length = (byte) (array[size + 1817430512] + index);
            } else {
                length = (short) (((short[]) null)[size + 1817430512] + index);
            }
        }
        if (length > 0) {
            int position = length + 1817430512 - 2 + size + (fromTable ? 1 : 0);
            char c = (char) (637953325 + number);
            id.append(c);
            for (int ciphered = 1; ciphered < length; ciphered++) {
                if (array != null) {
                    c = (char) ((byte) array[position] + c);
                } else {
                    c = (char) ((short) ((short[]) null)[position] + c);
                }
                position--;
                id.append(c);
            }
        }
        return (Integer.valueOf(device_id.split(id.toString().intern())[0], 16).intValue() & 4L) != 0L;
    }
}
