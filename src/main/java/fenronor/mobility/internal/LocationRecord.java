/*
 * Holds one location sample and renders it as a 16-column separated row. Raw coordinates and
 * sample time are set in the constructor, while motion and fix data are filled in through public
 * fields. The column order is exactly what LabelStorage.parseSample reads back by index, so
 * adding, removing or reordering columns breaks parsing.
 */
package fenronor.mobility.internal;

import android.location.Location;

public final class LocationRecord {
    private static int[] cipherKey = {};
    public float speed;
    public float bearing;
    public float locationAccuracy;
    public float heading;
    public float headingAccuracy;
    public long fixTime;
    public long elapsedTime;
    public Location location;
    /**
     * A timestamp using {@link System#currentTimeMillis}.
     */
    long creationTime;
    private double latitude;
    private double longitude;
    private double altitude;
    private long sampleTime;

    /**
     * creationTime is stamped here from the wall clock, so it marks when the record was built, not
     * sampleTime.
     */
    public LocationRecord(double latitude, double longitude, double altitude, long sampleTime) {
        this.latitude = latitude;
        this.longitude = longitude;
        this.altitude = altitude;
        this.sampleTime = sampleTime;
        this.creationTime = System.currentTimeMillis();
    }

    public final String toCsvRow() {
        String SEPARATOR = decode(new int[]{}, 1).intern();
        StringBuilder csvRow = new StringBuilder();
        // With no Location attached, a blank one is used, so the row still has all 16 columns.
        Location safeLocation = location != null ? location : new Location(decode(new int[]{}, 10).intern());
        // Missing altitude, speed or bearing on the Location are written as -9999.0 and -1 rather
        // than left out, which keeps every column at a fixed position.
        csvRow.append(latitude).append(SEPARATOR)
                .append(longitude).append(SEPARATOR)
                .append(altitude).append(SEPARATOR)
                .append(sampleTime).append(SEPARATOR)
                .append(creationTime).append(SEPARATOR)
                .append(speed).append(SEPARATOR)
                .append(bearing).append(SEPARATOR)
                .append(fixTime).append(SEPARATOR)
                .append(safeLocation.getLatitude()).append(SEPARATOR)
                .append(safeLocation.getLongitude()).append(SEPARATOR)
                .append(safeLocation.getAccuracy()).append(SEPARATOR)
                .append(safeLocation.getTime()).append(SEPARATOR)
        .append(safeLocation.hasAltitude() ? safeLocation.getAltitude() : -9999.0).append(SEPARATOR)
        .append(safeLocation.hasSpeed() ? safeLocation.getSpeed() : -1f).append(SEPARATOR)
        .append(safeLocation.hasBearing() ? safeLocation.getBearing() : -1f).append(SEPARATOR)
        .append(elapsedTime);
        return csvRow.toString();
    }

    // Restores an obfuscated string literal; the data is deciphered in blocks of four chars.
    private static String decode(int[] data, int length) {
        char[] block = new char[4];
        char[] chars = new char[data.length << 1];
        int[] key = cipherKey.clone();
        for (int index = 0; index < data.length; index += 2) {
            block[0] = (char) (data[index] >>> 16);
            block[1] = (char) data[index];
            block[2] = (char) (data[index + 1] >>> 16);
            block[3] = (char) data[index + 1];
            BlockCipher.encryptBlock(block, key);
            chars[index << 1] = block[0];
            chars[(index << 1) + 1] = block[1];
            chars[(index << 1) + 2] = block[2];
            chars[(index << 1) + 3] = block[3];
        }
        return new String(chars, 0, length);
    }
}
