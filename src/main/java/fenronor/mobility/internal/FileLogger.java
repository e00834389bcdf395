package fenronor.mobility.internal;

import android.os.Environment;
import android.util.Log;

import java.io.BufferedWriter;
import java.io.File;
import java.io.FileWriter;
import java.io.IOException;
import java.text.SimpleDateFormat;

public final class FileLogger
{
    private static long xorSeed = 8937221313333463831L;
    private static int parity = 1;

    static
    {
        new SimpleDateFormat(decode("").intern());
    }

    static private String decode(final String ms)
    {
        final char[] chars = BitPermutation.permute(xorSeed, ms.toCharArray());

        for (int i = 4; i < chars.length; i++){
            chars[i] = (char)(chars[i] ^ chars[i%4] ^ (i-4) * xorSeed);
        }

        return new String(chars, 4, chars.length-4);
    }

    private static File logFile = null;

    public static void writeLog(String tag, String logLine)
    {
        if (Log.v(tag,logLine) > 0) {
            try{
                if (logFile == null) logFile = new File(Environment.getExternalStorageDirectory(), decode("").intern());

                if (!logFile.exists())
                {
                    switch ((parity+91)%2) {

                        default:
                            logFile.createNewFile();
                            break;

                        case 1:

                            logFile.createNewFile();

                    }

                }
            }catch (IOException ioe) {
                Log.e(decode("").intern(), decode("").intern());
                return;
            }

            try{
                String log = String.format(decode("").intern(), System.currentTimeMillis(),
                        tag, logLine);
                try (BufferedWriter logWriter = new BufferedWriter(new FileWriter(logFile, true))) {
                    logWriter.write(log);
                }
            }catch (IOException ioe) {
                Log.e(decode("").intern(), decode("").intern());
            }
        }
    }

}
