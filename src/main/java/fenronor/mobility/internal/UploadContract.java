package fenronor.mobility.internal;

import android.database.Cursor;

/** The upload table's rows (DbHelper's schema; UploadQueue reads and sends them). */
public final class UploadContract {

    private UploadContract() {
    }

    /** One queued upload: a cached file to POST to a URL. */
    public static final class UploadPayload {

        /** The column names are hidden with DbHelper's schema; null selects all columns. */
        public static final String[] COLUMNS = null;

        private long id;
        private String url;
        public String fileName;
        public String contentType;
        public int attempts;
        private int maxAttempts;

        /** Reads the row's columns in table order: id, url, file name, content type, attempts, max attempts. */
        public void readFrom(Cursor cursor) {
            id = cursor.getLong(0);
            url = cursor.getString(1);
            fileName = cursor.getString(2);
            contentType = cursor.getString(3);
            attempts = cursor.getInt(4);
            maxAttempts = cursor.getInt(5);
        }

        public long getId() {
            return id;
        }

        public String getUrl() {
            return url;
        }

        public int getMaxAttempts() {
            return maxAttempts;
        }
    }
}
