package fenronor.mobility.internal;

import android.Manifest;
import android.content.Context;
import android.content.pm.PackageManager;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.util.Log;

import java.lang.reflect.Field;
import java.util.HashSet;

public class PermissionChecker {
    private static byte[] keyBytes = {};
    private static int keyOffset = 51;
    private static int xorMask = -700607845;
    private static int xorOffset = -561257569;
    private static int scratchIndex = 0;
    private static int sequence = 1;

    private static final String TAG = PermissionChecker.class.getSimpleName();
    private static PermissionChecker instance = null;

    private final HashSet grantedPermissions = new HashSet(1);
    private final HashSet manifestPermissions = new HashSet(1);

    private PermissionChecker() {
        loadPermissions();
    }

    public static PermissionChecker getInstance() {
        if (instance == null) {
            instance = new PermissionChecker();
        }

        return instance;
    }

    // Collects the names of all platform permissions declared in Manifest.permission
    private synchronized void loadPermissions() {
        Field[] fields = Manifest.permission.class.getFields();
        int length = fields.length;
        for (int index = 0; index < length; index++) {
            int step = sequence + 55;
            scratchIndex = step % 128;
            String permission;
            try {
                permission = (String) fields[index].get("");
            } catch (IllegalAccessException e) {
                StringBuilder message = new StringBuilder();
                int messageLength = keyOffset - 29;
                boolean lengthFromTable = false;
                if (messageLength == -1) {
                    int next = scratchIndex + 23;
                    sequence = next % 128;
                    lengthFromTable = true;
                }
                if (lengthFromTable) {
                    if (keyBytes != null) {
                        messageLength = (byte) (keyBytes[561257569 + xorOffset] + keyOffset);
                    } else {
                        messageLength = (short) (((short[]) null)[561257569 + xorOffset] + keyOffset);
                    }
                }
                if (messageLength > 0) {
                    int next = sequence + 77;
                    scratchIndex = next % 128;
                    int position = xorOffset + (561257569 + messageLength - 2) + (lengthFromTable ? 1 : 0);
                    char c = (char) (700607912 + xorMask);
                    message.append(c);
                    for (int k = 1; k < messageLength; k++) {
                        if (keyBytes != null) {
                            int tick = sequence + 69;
                            scratchIndex = tick % 128;
                            c = (char) ((keyBytes[position] ^ 0xffffffda) + c);
                        } else {
                            c = (char) (((short) ((short[]) null)[position] ^ 0xffffffda) + c);
                        }
                        message.append(c);
                        position--;
                    }
                }
                Log.e(TAG, message.toString().intern(), e);
                permission = null;
            }
            manifestPermissions.add(permission);
        }
    }

    // Permissions that are not platform permissions are treated as granted
    public final synchronized boolean hasPermission(@Nullable Context context, @NonNull String permission) {
        if (context == null) return false;

        return context.checkCallingOrSelfPermission(permission) == PackageManager.PERMISSION_GRANTED || !manifestPermissions.contains(permission);
    }

    public final synchronized boolean hasAllPermissions(@Nullable Context context, @NonNull String[] permissions) {
        if (context == null) return false;

        boolean result = true;
        for (int i = 0; i < permissions.length; i++) {
            String permission = permissions[i];

            result &= hasPermission(context, permission);
        }

        return result;
    }

}
