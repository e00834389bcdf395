package fenronor.mobility.internal;

import fenronor.pd.service.ServiceLoggingSettings;

import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.util.Base64;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public final class AppUtils {

    private static char[] stringTable = {};
    private static long xorKey = 3855448278540447232L;
    private static int lastIndex = 0;
    private static int nextIndex = 1;

    // The action RemoteQuery broadcasts the path distance with; its text is hidden and not in the
    // tree, so the field holds none.
    public static String ACTION_UPDATE_PDS;

    public static String bundleToString(final Bundle bundle) {
        if (bundle != null) {
            final List<String> list = new ArrayList<>(bundle.keySet().size());
            for (final String s : bundle.keySet()) {
                list.add(s + decodeString(0, '\u0000', 4).intern() + bundle.get(s));
            }
            return decodeString(4, '\u0000', 1).intern() + TextUtils.join(decodeString(5, '\u0000', 1).intern(), list) + decodeString(6, '\u10ef', 1).intern();
        }
        return null;
    }

    public static String serialize(final Serializable serializable) {
        if (serializable == null) {
            return null;
        }
        String s = null;
        ObjectOutputStream objectOutputStream = null;
        ByteArrayOutputStream byteArrayOutputStream = null;
        try {
            byteArrayOutputStream = new ByteArrayOutputStream();
            objectOutputStream = new ObjectOutputStream(byteArrayOutputStream);
            objectOutputStream.writeObject(serializable);
            s = Base64.encodeToString(byteArrayOutputStream.toByteArray(), 0);
        } catch (Throwable t) {
            LogManager.getInstance().log(ServiceLoggingSettings.LogType.e, decodeString(7, '\u02b3', 36).intern(), t.getMessage());
        } finally {
            try {
                if (objectOutputStream != null) {
                    objectOutputStream.close();
                }
                if (byteArrayOutputStream != null) {
                    byteArrayOutputStream.close();
                }
            } catch (IOException ex) {
                ex.printStackTrace();
            }
        }
        return s;
    }

    public static Serializable deserialize(final String s) {
        if (s == null) {
            return null;
        }
        final byte[] decode = Base64.decode(s, 0);
        Serializable s2 = null;
        ByteArrayInputStream byteArrayInputStream = null;
        ObjectInputStream objectInputStream = null;
        try {
            byteArrayInputStream = new ByteArrayInputStream(decode);
            objectInputStream = new ObjectInputStream(byteArrayInputStream);
            s2 = (Serializable) objectInputStream.readObject();
        } catch (Exception ex) {
            LogManager.getInstance().log(ServiceLoggingSettings.LogType.e, decodeString(43, '\u29e6', 36).intern(), ex.getMessage());
            s2 = null;
        } finally {
            try {
                if (byteArrayInputStream != null) {
                    byteArrayInputStream.close();
                }
                if (objectInputStream != null) {
                    objectInputStream.close();
                }
            } catch (Exception ex) {
                LogManager.getInstance().log(ServiceLoggingSettings.LogType.e, decodeString(43, '\u29e6', 36).intern(), ex.getMessage());
            }
        }
        return s2;
    }

    // Decodes an obfuscated string from the string table.
    private static String decodeString(final int n, final char c, final int size) {
        final char[] b = new char[size];
        for (int i = 0; i < size; i++) {
            nextIndex = (lastIndex + 95) % 128;
            if ((nextIndex % 2) == 0) {
                b[i] = (char) (stringTable[n + i] ^ i * xorKey ^ (int) c);
            } else {
                b[i] = (char) (stringTable[n + i] ^ i * xorKey ^ (int) c);
            }
        }
        return new String(b);
    }

    public static void runOnMainThread(final Runnable runnable) {
        if (Looper.getMainLooper() == Looper.myLooper()) {
            runnable.run();
        } else {
            new Handler(Looper.getMainLooper()).post(runnable);
        }
    }

    public static String readStreamToString(final FileInputStream fileInputStream) {
        final StringBuilder sb = new StringBuilder();
        final InputStreamReader inputStreamReader = new InputStreamReader(fileInputStream);
        final char[] b = new char[1024];
        try {
            for (int read = 0; true; ++read) {
                read = inputStreamReader.read(b);
                if (read <= 0) {
                    break;
                }
                sb.append(String.copyValueOf(b, 0, read));
            }
            return sb.toString();
        } catch (IOException ex) {
            return "";
        }
    }

    public static boolean hasPermission(final Context context, final String s) {
        final boolean b = false;
        try {
            return context.checkCallingOrSelfPermission(s) == 0 || b;
        } catch (Throwable t) {
            return false;
        }
    }
}
