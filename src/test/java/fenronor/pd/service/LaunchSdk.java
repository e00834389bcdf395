package fenronor.pd.service;

import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.os.Looper;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * Starts the SDK as Android would: delivers BOOT_COMPLETED to the receivers the manifest names,
 * launches the SDK's StartActivity, and creates MobilityService, as the manifest declares it,
 * through its service controller. Prints what each does and, where one stops at hidden text,
 * where it stops.
 * Run: mvn -B -q test -Dtest=LaunchSdk
 */
@RunWith(RobolectricTestRunner.class)
public class LaunchSdk {

    @Test
    public void start() {
        Context context = RuntimeEnvironment.getApplication();

        Intent boot = new Intent(Intent.ACTION_BOOT_COMPLETED);
        for (ResolveInfo receiver : context.getPackageManager().queryBroadcastReceivers(boot, 0)) {
            System.out.println("== BOOT_COMPLETED -> " + receiver.activityInfo.name);
        }
        run(() -> {
            context.sendBroadcast(boot);
            shadowOf(Looper.getMainLooper()).idle();
        });

        System.out.println("== " + StartActivity.class.getName());
        run(() -> Robolectric.buildActivity(StartActivity.class).setup());

        Intent start = new Intent(context, MobilityService.class);
        System.out.println("== " + context.getPackageManager().resolveService(start, 0).serviceInfo.name);
        run(() -> Robolectric.buildService(MobilityService.class, start).create().startCommand(0, 1));
        System.out.println("instance: " + (MobilityService.instance != null) + ", started at " + MobilityService.startTime);
    }

    private static void run(Runnable step) {
        try {
            step.run();
            System.out.println("ran through");
        } catch (Exception stop) {
            System.out.println("stops at hidden text: " + stop.getClass().getSimpleName());
            for (StackTraceElement frame : stop.getStackTrace()) {
                if (frame.getClassName().startsWith("fenronor.") && !frame.getClassName().startsWith(LaunchSdk.class.getName())) {
                    System.out.println("  at " + frame);
                }
            }
        }
    }
}
