package fenronor.mobility.internal;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.support.annotation.NonNull;

import java.io.File;
import java.io.IOException;

import javax.inject.Inject;
import javax.inject.Singleton;

import okhttp3.MediaType;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;

@Singleton
public final class UploadQueue {
    private static byte[] array = {};
    private static int index = 89;
    private static int value = 661163020;
    private static int size = 2040708074;
    private final Context context;
    public final DbHelper dbHelper;
    private final FormatLogger logger;
    private final ServiceSettings prefs;

    @Inject
    public UploadQueue(@NonNull Context context, DbHelper dbHelper, FormatLogger logger, ServiceSettings prefs) {
        this.context = context;
        this.dbHelper = dbHelper;
        this.logger = logger;
        this.prefs = prefs;
    }

    @NonNull
    public final File getCacheFile(String name) {
        return new File(this.context.getDir(stringFromNative(-2040708067, (short) 75, -661162906).intern(), 0), name);
    }

    private static void deleteEntry(SQLiteDatabase db, UploadContract.UploadPayload request) {
        db.delete(stringFromNative(-2040708074, (short) 35, -661162938).intern(),
                stringFromNative(-2040708060, (short) 75, -661162925).intern(), new String[]{String.valueOf(request.getId())});
    }

    // A failed upload stays queued with one more attempt; attempts is the row's fifth column (UploadPayload.readFrom)
    private static void countAttempt(SQLiteDatabase db, UploadContract.UploadPayload request, String attemptsColumn) {
        ContentValues values = new ContentValues();
        values.put(attemptsColumn, request.attempts + 1);
        db.update(stringFromNative(-2040708074, (short) 35, -661162938).intern(), values,
                stringFromNative(-2040708060, (short) 75, -661162925).intern(), new String[]{String.valueOf(request.getId())});
    }

    public final void uploadPending() {
        if (this.prefs.isReady()) {
            SQLiteDatabase database = this.dbHelper.getWritableDatabase();
            Cursor c = database.query(stringFromNative(-2040708074, (short) 35, -661162938).intern(), UploadContract.UploadPayload.COLUMNS, null, null, null, null, null);
            if (c == null) {
                this.logger.log(stringFromNative(-2040708055, (short) -12, -661162950).intern());
            } else if (c.getCount() == 0) {
                this.logger.log(stringFromNative(-2040708023, (short) 82, -661162942).intern());
            } else {
                OkHttpClient client = new OkHttpClient();
                while (c.moveToNext()) {
                    UploadContract.UploadPayload request = new UploadContract.UploadPayload();
                    request.readFrom(c);
                    this.logger.log(stringFromNative(-2040707991, (short) -111, -661162955).intern(), request.getId(), request.attempts, request.getMaxAttempts(), request.getUrl(), request.fileName);
                    if (request.attempts < request.getMaxAttempts()) {
                        File file = getCacheFile(request.fileName);
                        RequestBody fileBody = RequestBody.create(MediaType.parse(request.contentType), file);
                        Request.Builder builder = new Request.Builder();
                        builder.url(request.getUrl()).post(fileBody);
                        Response resp;
                        try {
                            resp = client.newCall(builder.build()).execute();
                        } catch (IOException ex) {
                            this.logger.log(stringFromNative(-2040707877, (short) -44, -661162950).intern(), ex.getMessage());
                            countAttempt(database, request, c.getColumnName(4));
                            continue;
                        }
                        if (!resp.isSuccessful()) {
                            this.logger.log(stringFromNative(-2040707837, (short) -8, -661162950).intern(), resp.message());
                            resp.close();
                            countAttempt(database, request, c.getColumnName(4));
                            continue;
                        }
                        resp.close();
                        deleteEntry(database, request);
                        file.delete();
                    } else {
                        this.logger.log(stringFromNative(-2040707914, (short) -61, -661162940).intern(), request.getId());
                    }
                }
            }
            if (c != null) {
                c.close();
            }
        }
    }

    // Decodes an obfuscated string from the byte table
    public static String stringFromNative(int offset, short delta, int charOffset) {
        StringBuilder rts = new StringBuilder();
        int length = index - 90;
        boolean fromTable = length == -1;
        if (fromTable) {
            if (array != null) {
                length = (byte) (array[size + offset] + index);
            } else {
                length = (short) (((short[]) null)[size + offset] + index);
            }
        }
        if (length > 0) {
            int position = offset + length - 2 + size + (fromTable ? 1 : 0);
            char c0 = (char) (value + charOffset);
            rts.append(c0);
            for (int n = 1; n < length; n++) {
                if (array != null) {
                    c0 = (char) ((byte) (array[position] + delta) + c0);
                } else {
                    c0 = (char) ((short) (((short[]) null)[position] + delta) + c0);
                }
                position--;
                rts.append(c0);
            }
        }
        return rts.toString();
    }
}
