/*
 * Stores completed accelerometer labels as a line-based text file in the service's private storage
 * and turns that file back into JSON. buildLabelContent renders one label block: a header line, a
 * line with start time, label name and activation mode, then one CSV row per LocationRecord.
 * LabelingController appends such blocks, loadLabels reads the whole file and parseLabelFile
 * splits it back into records with parsed samples, and deleteLabels removes the file. Separators,
 * JSON keys, the file name and log texts all come from decode, so writer and parser stay in step
 * only while they pass identical decode arguments.
 */
package fenronor.mobility.internal;

import fenronor.pd.service.MobilityService;
import fenronor.pd.service.ServiceLoggingSettings;
import fenronor.pd.service.accelerometerlabeling.AccelerometerLabelingImpl;
import fenronor.pd.service.accelerometerlabeling.Label;

import android.support.annotation.Nullable;

import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Iterator;
import java.util.Locale;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public final class LabelStorage {
    /**
     * Character table and key read by decode; every string this class uses is produced from them.
     */
    private static char[] encodedChars = {};
    private static long cipherKey = 6205860803563699888L;
    MobilityService service;

    public LabelStorage(MobilityService service) {
        this.service = service;
    }

    /**
     * Needs a non-empty list, because the start time is the first record's creationTime. Every
     * line, including the last row, ends with the line separator. Example: two records and label L
     * give four lines: the header, then start time, L and mode joined by the separator, then the
     * two CSV rows.
     */
    static String buildLabelContent(ArrayList<LocationRecord> locationRecords, Label label,
                                    AccelerometerLabelingImpl.ActivationMode activationMode) {
        StringBuilder content = new StringBuilder();
        // Same decode arguments as in parseLabelFile and parseSample, so the text written here
        // splits back along the same separators.
        String sep = decode(13, '\0', 1).intern();
        String eol = decode(12, '\u05b1', 1).intern();
        String labelHeader = decode(0, '\0', 12).intern();
        content.append(labelHeader).append(eol)
                .append(locationRecords.get(0).creationTime).append(sep)
                .append(label.name()).append(sep).append(activationMode.name()).append(eol);

        for (LocationRecord locationRecord : locationRecords) {
            content.append(locationRecord.toCsvRow()).append(eol);
        }
        String finalContent = content.toString();
        return finalContent.substring(0, finalContent.length());
    }

    @Nullable
    public final JSONObject loadLabels() {
        JSONObject al = null;

        try {
            // The same file name that deleteLabels removes and that the labeling callback in
            // LabelingController appends to.
            FileInputStream is = service.openFileInput(decode(14, '\0', 16).intern());
            String labelFileContent = AppUtils.readStreamToString(is);
            is.close();
            al = parseLabelFile(labelFileContent);
        } catch (FileNotFoundException e) {
            // No labels stored yet.
        } catch (IOException e) {
            al = null;
        }
        return al;
    }

    // Restores an obfuscated string literal from the encoded character table.
    static String decode(int offset, char mask, int length) {
        char[] chars = new char[length];
        for (int index = 0; index < length; index++) {
            // index * cipherKey is a long, so the XOR chain is computed in 64 bits and the cast
            // keeps only the low 16 bits as the char; a zero mask leaves just the table-and-key
            // part.
            chars[index] = (char) (int) (encodedChars[offset + index] ^ index * cipherKey ^ mask);
        }
        return new String(chars);
    }

    /**
     * Walks the lines in one pass: header lines are skipped, any other line opens a record, and
     * the lines after it up to the next header are its samples. Example: header, meta1, S1, S2,
     * header, meta2, S3 gives two records with samples [S1, S2] and [S3].
     */
    private static JSONObject parseLabelFile(String labelFileContent) {
        JSONObject labels = new JSONObject();
        JSONArray records = new JSONArray();
        String eol = decode(12, '\u05b1', 1).intern();
        String labelHeader = decode(0, '\0', 12).intern();
        String sep = decode(13, '\0', 1).intern();

        try {
            // String.split drops trailing empty strings, so the final line separator written by
            // buildLabelContent adds no empty line.
            Iterator<String> split = Arrays.asList(labelFileContent.split(eol)).iterator();
            String line = split.next();
            if (line == null) {
                return null;
            }
            while (split.hasNext()) {
                if (!labelHeader.equals(line)) {
                    JSONObject record = new JSONObject();
                    // record line: start time, label name, activation mode
                    String[] labelHeaderData = line.split(sep);
                    String startTime = labelHeaderData[0];
                    String labelName = labelHeaderData[1];
                    String activationMode = labelHeaderData[2];
                    // The start time is stored in milliseconds and written as seconds, e.g. 1500
                    // becomes 1500 / 1000.0 = 1.5 before formatting with the US locale.
                    record.put(decode(30, '\0', 15).intern(), String.format(Locale.US, decode(45, '\ub2bc', 4).intern(), Long.parseLong(startTime) / 1000.0));
                    record.put(decode(49, '\0', 5).intern(), labelName);
                    record.put(decode(54, '\0', 4).intern(), activationMode);

                    JSONArray snapshots = new JSONArray();
                    // read next line, and all its sub lines
                    line = split.next();
                    do {
                        // process snapshot line
                        JSONObject snapshot = parseSample(line);
                        if (snapshot != null) {
                            snapshots.put(snapshot);
                        }
                        // At end of input the loop breaks, so the record built so far is still
                        // stored.
                        if (!split.hasNext()) {
                            break;
                        }
                        line = split.next();
                    }
                    while (!labelHeader.equals(line));
                    record.put(decode(58, '\ud22a', 7).intern(), snapshots);
                    records.put(record);
                } else {
                    // A header line carries no data; step to the meta line that follows it.
                    line = split.next();
                }
            }

            labels.put(decode(65, '\0', 7).intern(), records);
        } catch (JSONException e) {
            LogManager.getInstance().log(ServiceLoggingSettings.LogType.ERROR, decode(72, '\u0bb5', 38).intern(), e);
            return null;
        }
        return labels;
    }

    @Nullable
    private static JSONObject parseSample(String sampleLine) throws JSONException {
        String sep = decode(13, '\0', 1).intern();
        String[] snapshotData = sampleLine.split(sep);
        if (snapshotData.length != 16) {
            return null;
        }
        JSONObject snapshot = new JSONObject();

        snapshot.put(decode(110, '\u56c8', 1).intern(), Float.parseFloat(snapshotData[0]));
        snapshot.put(decode(111, '\u9506', 1).intern(), Float.parseFloat(snapshotData[1]));
        snapshot.put(decode(112, '\0', 1).intern(), Float.parseFloat(snapshotData[2]));
        // Field 4, the record's creationTime, is not copied. Fields 7, 11 and 15 are millisecond
        // values turned into formatted seconds like the record start time.
        long sampleTime = Long.parseLong(snapshotData[3]);
        snapshot.put(decode(113, '\uf38f', 13).intern(), sampleTime);
        snapshot.put(decode(126, '\u8944', 11).intern(), Float.parseFloat(snapshotData[5]));
        snapshot.put(decode(137, '\uc91d', 11).intern(), Float.parseFloat(snapshotData[6]));
        snapshot.put(decode(148, '\ud7fc', 13).intern(),
                String.format(Locale.US, decode(45, '\ub2bc', 4).intern(), Long.parseLong(snapshotData[7]) / 1000.0));
        snapshot.put(decode(161, '\ud758', 3).intern(), Float.parseFloat(snapshotData[8]));
        snapshot.put(decode(164, '\ud0ab', 4).intern(), Float.parseFloat(snapshotData[9]));
        snapshot.put(decode(168, '\ub21f', 3).intern(), Float.parseFloat(snapshotData[10]));
        snapshot.put(decode(171, '\u6beb', 12).intern(),
                String.format(Locale.US, decode(45, '\ub2bc', 4).intern(), Long.parseLong(snapshotData[11]) / 1000.0));
        snapshot.put(decode(183, '\udd3d', 8).intern(), Float.parseFloat(snapshotData[12]));
        snapshot.put(decode(191, '\0', 5).intern(), Float.parseFloat(snapshotData[13]));
        snapshot.put(decode(196, '\u6850', 7).intern(), Float.parseFloat(snapshotData[14]));
        snapshot.put(decode(203, '\uf8a6', 19).intern(),
                String.format(Locale.US, decode(45, '\ub2bc', 4).intern(), Long.parseLong(snapshotData[15]) / 1000.0));

        return snapshot;
    }

    /**
     * Any exception from deleteFile is logged and swallowed, so callers such as reset never see
     * it.
     */
    public final void deleteLabels() {
        try {
            service.deleteFile(decode(14, '\0', 16).intern());
        } catch (Exception e) {
            LogManager.getInstance().log(ServiceLoggingSettings.LogType.ERROR, decode(260, '\ufd9b', 44).intern());
        }
    }
}
