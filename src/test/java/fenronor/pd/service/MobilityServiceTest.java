package fenronor.pd.service;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertThrows;
import static org.robolectric.Shadows.shadowOf;

import fenronor.pd.service.activityclassification.IActivityClassification.Activity;
import fenronor.pd.service.metastate.MetaStateEvent;
import fenronor.pd.service.userstate.EventSource;

import android.app.Application;
import android.content.Intent;
import android.location.Location;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;

import java.util.ArrayList;

@RunWith(RobolectricTestRunner.class)
public class MobilityServiceTest {

    @Test
    public void startsAsTheManifestDeclaresItAndRunsToItsFirstHiddenText() {
        Application context = RuntimeEnvironment.getApplication();
        Intent start = new Intent(context, MobilityService.class);
        assertEquals(MobilityService.class.getName(), context.getPackageManager().resolveService(start, 0).serviceInfo.name);
        assertEquals(StartOnBoot.class.getName(),
                context.getPackageManager().queryBroadcastReceivers(new Intent(Intent.ACTION_BOOT_COMPLETED), 0).get(0).activityInfo.name);

        ServiceController<MobilityService> controller = Robolectric.buildService(MobilityService.class, start);
        // the crash reporter's preferences are hidden text
        assertThrows(ArrayIndexOutOfBoundsException.class, controller::create);
        assertSame(controller.get(), MobilityService.instance);
        assertEquals(MobilityService.startTime, MobilityService.lastRestartTime);
    }

    @Test
    public void alarmReceiverHandsTheAlarmWithItsExtrasToTheService() {
        Application context = RuntimeEnvironment.getApplication();
        new AlarmReceiver().onReceive(context, new Intent().putExtra("code", 1234569));

        Intent started = shadowOf(context).getNextStartedService();
        assertEquals(MobilityService.class.getName(), started.getComponent().getClassName());
        assertEquals(1234569, started.getIntExtra("code", 0));
    }

    @Test
    public void locationHistoryKeepsTheNewestLastUpToItsSize() {
        for (int i = 1; i <= MobilityService.LOCATION_HISTORY_SIZE + 1; i++) {
            Location location = new Location("test");
            location.setTime(i);
            MobilityService.publishLocation(location);
        }
        ArrayList<Location> history = MobilityService.getLocationHistory();
        assertEquals(MobilityService.LOCATION_HISTORY_SIZE, history.size());
        assertEquals(2, history.get(0).getTime());
        assertEquals(MobilityService.LOCATION_HISTORY_SIZE + 1, history.get(history.size() - 1).getTime());
    }

    @Test
    public void activitiesReachTheMetaStateAndUserStateEventsTheirHandlersHear() {
        assertSame(MetaStateEvent.a, MobilityService.metaStateEventOf(Activity.VEHICLE));
        assertSame(MetaStateEvent.b, MobilityService.metaStateEventOf(Activity.STILL));
        assertSame(MetaStateEvent.d, MobilityService.metaStateEventOf(Activity.WALKING));
        assertSame(MetaStateEvent.g, MobilityService.metaStateEventOf(Activity.UNCLASSIFIED));
        assertSame(EventSource.ACTIVITY, MobilityService.eventSourceOf(Activity.WALKING));
        assertSame(EventSource.DRIVING, MobilityService.eventSourceOf(Activity.DRIVING));
        assertNull(MobilityService.eventSourceOf(Activity.STILL));
    }
}
