/*
 * Reports crashes across restarts. The singleton installs a default uncaught-exception handler,
 * which writes the crash's stack trace to private SharedPreferences and then passes the crash to
 * the handler that was installed before it. The first getInstance call reads the saved trace and
 * deletes it. If the trace is non-empty, getInstance starts a ReportUploader AsyncTask. That task
 * logs the report locally and posts it to HttpHelper's endpoint, together with the device id,
 * session tag, timestamp, package name, device model and OS release.
 */
package fenronor.mobility.internal;

import fenronor.pd.service.MobilityService;
import fenronor.pd.service.ServiceLoggingSettings;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.AsyncTask;
import android.os.Build;

import java.io.PrintWriter;
import java.io.StringWriter;
import java.sql.Timestamp;
import java.util.HashMap;

public final class CrashReporter {
    private static CrashReporter instance;
    /**
     * Static, but it is assigned only in the constructor, which the singleton runs once.
     */
    private static DeviceIdentifier deviceInfo;
    private static int charOffset = 86;
    private static int cycleCounter = 0;
    private static int cycleState = 1;
    private String deviceId;

    private Thread.UncaughtExceptionHandler crashHandler;
    private Thread.UncaughtExceptionHandler previousHandler;
    private MobilityService service;
    private String sessionTag;

    private CrashReporter(MobilityService serviceHandle, String tag) {
        this.crashHandler = new Thread.UncaughtExceptionHandler() {
            private static long key = -9051853333804036537L;
            final CrashReporter owner = CrashReporter.this;
            @Override
            public final void uncaughtException(Thread t, Throwable e) {
                // Runs on the crashing thread before the process ends.
                SharedPreferences prefs = owner.service.getSharedPreferences(
                        decryptString("").intern(), Context.MODE_PRIVATE);
                SharedPreferences.Editor editor = prefs.edit();
                editor.putString(decryptString("").intern(), stackTraceToString(e));
                // commit writes to disk before it returns, so the trace is saved before control
                // passes to the previous handler.
                editor.commit();
                // Delegating keeps the platform's usual crash behaviour after the trace is saved.
                owner.previousHandler.uncaughtException(t, e);
            }

            // The first character of the input is the key. Each later character i is XORed with i
            // * keyInit and with key, so the output is one character shorter than the input.
            private static String decryptString(String ciphertext) {
                char[] data = ciphertext.toCharArray();
                char keyInit = data[0];
                char[] plaintext = new char[data.length - 1];

                int i = 1;
                while (i < data.length) {
                    char d = (char) (data[(i)] ^ i * keyInit ^ key);
                    plaintext[i - 1] = d;
                    i++;
                }
                return new String(plaintext);
            }
        };
        this.service = serviceHandle;
        deviceInfo = new DeviceIdentifier(serviceHandle);
        this.deviceId = deviceInfo.deviceId;
        this.sessionTag = tag;
        // The current handler must be captured before it is replaced, or the delegation in
        // uncaughtException would reach this handler again.
        this.previousHandler = Thread.getDefaultUncaughtExceptionHandler();
        Thread.setDefaultUncaughtExceptionHandler(this.crashHandler);
    }

    /**
     * The arguments matter only on the first call. Later calls return the existing instance
     * unchanged.
     */
    public static CrashReporter getInstance(MobilityService serviceHandle, String tag) {
        if (instance == null) {
            instance = new CrashReporter(serviceHandle, tag);
            SharedPreferences prefs = instance.service.getSharedPreferences(
                    decryptString("", 162, 13).intern(), Context.MODE_PRIVATE);
            String stored = prefs.getString(decryptString("", 191, 5).intern(), "");
            SharedPreferences.Editor editor = prefs.edit();
            // The saved trace is removed before any upload starts, so a report is read back at
            // most once even if sending it fails.
            editor.remove(decryptString("", 191, 5).intern());
            editor.commit();
            // An empty string means no crash was saved, and nothing is uploaded.
            switch (stored.length() <= 0 ? 91 : 21) {
                case 21: {
                    int step = cycleCounter + 37;
                    cycleState = step % 128;
                    // ReportUploader is an inner class, so it must be created through the instance
                    // it reads the device id, tag and service from.
                    instance.new ReportUploader().execute(stored);
                    break;
                }
                case 91:
                    return instance;
            }
        }
        return instance;
    }

    /**
     * Always produces exactly 14 characters, each computed as data[i] + key - charOffset. The
     * input must therefore have at least 14 characters, and shift must not exceed 14.
     */
    private static String decryptString(String ciphertext, int key, int shift) {
        char[] data = ciphertext.toCharArray();
        char[] plaintext = new char[14];

        int i = 0;
        while (i < 14) {
            char d = (char) (data[(i)] + key);
            plaintext[i] = (char) (d - charOffset);
            i++;
        }
        switch (shift <= 0 ? 'A' : '+') {
            case '+': {
                int step = cycleState + 95;
                cycleCounter = step % 128;
                // Rotate the decoded characters right by shift positions
                char[] tmp = new char[14];
                System.arraycopy(plaintext, 0, tmp, 0, 14);
                // The output starts at old index shift, and the first shift characters move to the
                // end. With shift 5, "abcdefghijklmn" becomes "fghijklmnabcde". With shift 13, the
                // last character moves to the front.
                System.arraycopy(tmp, 0, plaintext, 14 - shift, shift);
                System.arraycopy(tmp, shift, plaintext, 0, 14 - shift);
                break;
            }
            case 'A':
                break;
        }
        return new String(plaintext);
    }

    /**
     * Prints the throwable and then each cause in turn into one string. A null argument gives an
     * empty string.
     */
    public static String stackTraceToString(Throwable e) {
        StringWriter sw = new StringWriter();
        PrintWriter pw = new PrintWriter(sw);
        while (e != null) {
            e.printStackTrace(pw);
            e = e.getCause();
        }
        String result = sw.toString();
        pw.close();
        return result;
    }

    /**
     * Posts one saved crash report from AsyncTask's background thread. params[0] must be the
     * report String.
     */
    final class ReportUploader extends AsyncTask {
        private static long key = 2720177694920817871L;
        private CrashReporter owner;

        /**
         * Characters are first reordered by BitPermutation using key. From index 4 on, each
         * character is XORed with one of the first four characters and with (i - 4) * key. Those
         * four characters are dropped, so the output is four characters shorter than the input.
         */
        private static String decryptString(String plaintext) {
            char[] data = plaintext.toCharArray();
            char[] decrypted = BitPermutation.permute(key, data);

            for (int i = 4; i < decrypted.length; i++) {
                char d = (char) (decrypted[(i)] ^ decrypted[(i % 4)] ^ (i - 4) * key);
                decrypted[i] = d;
            }

            return new String(decrypted, 4, decrypted.length - 4);
        }

        private ReportUploader() {
            this.owner = CrashReporter.this;
        }

        @Override
        protected final Object doInBackground(Object... params) {
            String path = HttpHelper.endpointPath + decryptString("").intern();
            String report = (String) params[0];
            // The report is logged locally before the network call, so it is recorded even if the
            // post fails.
            LogManager.getInstance().log(ServiceLoggingSettings.LogType.CRASH, report.trim());
            HashMap<String, String> map = new HashMap<>();
            map.put(decryptString("").intern(), report);
            map.put(decryptString("").intern(), this.owner.deviceId);
            map.put(decryptString("").intern(), this.owner.sessionTag);
            Timestamp timestamp = new Timestamp(System.currentTimeMillis());
            map.put(decryptString("").intern(), timestamp.toString());
            map.put(decryptString("").intern(), this.owner.service.getPackageName());
            map.put(decryptString("").intern(), Build.MODEL);
            map.put(decryptString("").intern(), Build.VERSION.RELEASE);
            decryptString("").intern();

            // Runs on the background thread. Its outcome is not checked, and the task returns
            // null.
            HttpHelper.sendPost(path, map);

            return null;
        }
    }
}
