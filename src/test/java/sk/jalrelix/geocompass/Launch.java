package sk.jalrelix.geocompass;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;

/**
 * Starts the app as the launcher would and prints what each screen shows, taking the user's
 * steps: Agree on the notice, then the main screen, then its Compass button.
 * Run: mvn -B -q test -Dtest=Launch
 */
@RunWith(RobolectricTestRunner.class)
public class Launch {

    @Test
    public void start() {
        Activity main = Robolectric.buildActivity(MainActivity.class, new Intent(Intent.ACTION_MAIN)).setup().get();
        AlertDialog notice = (AlertDialog) ShadowAlertDialog.getLatestDialog();
        System.out.println("== " + main.getClass().getSimpleName() + ": dialog \"" + shadowOf(notice).getTitle() + "\"");
        System.out.println(shadowOf(notice).getMessage());
        System.out.println("[" + notice.getButton(DialogInterface.BUTTON_POSITIVE).getText() + "] ["
                + notice.getButton(DialogInterface.BUTTON_NEGATIVE).getText() + "]");
        System.out.println("> Agree");
        notice.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();

        Activity start = show(shadowOf(main).getNextStartedActivity());
        System.out.println("> Compass");
        start.findViewById(R.id.compassButton).performClick();
        show(shadowOf(start).getNextStartedActivity());
    }

    private Activity show(Intent intent) {
        Activity screen = Robolectric.buildActivity(classOf(intent), intent).setup().get();
        System.out.println("== " + screen.getClass().getSimpleName() + ": \"" + screen.getTitle() + "\"");
        print(screen.getWindow().getDecorView().findViewById(android.R.id.content), "");
        return screen;
    }

    @SuppressWarnings("unchecked")
    private static Class<? extends Activity> classOf(Intent intent) {
        try {
            return (Class<? extends Activity>) Class.forName(intent.getComponent().getClassName());
        } catch (ClassNotFoundException e) {
            throw new IllegalStateException(e);
        }
    }

    private static void print(View view, String indent) {
        String text = view instanceof TextView ? " \"" + ((TextView) view).getText() + "\"" : "";
        System.out.println(indent + view.getClass().getSimpleName() + text);
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                print(((ViewGroup) view).getChildAt(i), indent + "  ");
            }
        }
    }
}
