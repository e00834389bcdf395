/*
 * Turns driving-related signals into DRIVING activity updates. The constructor registers five
 * event sources through the base class. Each incoming event then gets a probability made from
 * three kinds of input: the event's first argument, flags read from the shared stateProvider and,
 * for some sources, the driving weight. The result is wrapped in an ActivityStateModel stamped
 * with the handling time and passed to the sink together with the original arguments.
 */
package fenronor.mobility.internal;

import fenronor.pd.service.LocationSource;
import fenronor.pd.service.ServiceLoggingSettings;
import fenronor.pd.service.api.userstate.activity.UserStateActivityType;
import fenronor.pd.service.userstate.ActivityStateModel;
import fenronor.pd.service.userstate.EventSource;

import android.support.annotation.NonNull;

import java.util.ArrayList;

public final class DrivingStateHandler extends BaseStateHandler {

    public DrivingStateHandler(@NonNull EventDispatcher register, @NonNull StateUpdater sink, LocationSource locationSource) {
        super(register, sink, locationSource);

        // onEvent only distinguishes these sources, and any source that matches none of its
        // branches still produces an update with probability 0.
        ArrayList<EventSource> sources = new ArrayList<EventSource>();
        sources.add(EventSource.DRIVING);
        sources.add(EventSource.IN_VEHICLE);
        sources.add(EventSource.CAR_BLUETOOTH);
        sources.add(EventSource.CAR_MODE);
        sources.add(EventSource.CAR_CHARGER);
        registerSources(sources);
    }

    @Override
    public final void onEvent(EventSource source, Object... arguments) {
        // The wall-clock time at handling becomes the state's timestamp.
        long tmstp = System.currentTimeMillis();

        float probability = 0;

        // For IN_VEHICLE and DRIVING, arguments[0] must be a Float because the cast unboxes it, so
        // an empty argument array throws ArrayIndexOutOfBoundsException.
        if (source == EventSource.IN_VEHICLE) {
            probability += (float) arguments[0] * (0.0f);
            probability += (this.stateProvider.isCarConnected()) ? 0.0f : 0.0f;
            probability += (this.stateProvider.isCharging()) ? 0.0f : 0.0f;
            probability += computeActivityWeight();
        }

        if (source == EventSource.DRIVING) {
            // DRIVING takes its first argument as the base probability, so 0.7 starts the sum at
            // 0.7 before the flag terms are added.
            probability += (float) arguments[0] + (0.0f);
            probability += (this.stateProvider.isInVehicle()) ? 0.0f : 0.0f;
            probability += (this.stateProvider.isCarConnected()) ? 0.0f : 0.0f;
            probability += (this.stateProvider.isCharging()) ? 0.0f : 0.0f;
        }

        // The three car-signal sources share one branch that reads no arguments, so they may
        // arrive with an empty array.
        if (source == EventSource.CAR_BLUETOOTH || source == EventSource.CAR_MODE || source == EventSource.CAR_CHARGER) {
            probability += (this.stateProvider.isInVehicle()) ? 0.0f : 0.0f;
            probability += computeActivityWeight();
        }

        ActivityStateModel state = new ActivityStateModel(tmstp, probability, UserStateActivityType.DRIVING);

        this.eventSink.onStateUpdate(state, arguments);
    }

    private static char[] encodedChars = {};

    private static long decodeKey = -3604892313814290699L;

    // Decodes the embedded log message.
    private static String decodeString() {
        char[] rawInput = new char[19];
        int c = 0;
        while (c < 19) {
            // Each output char is the stored char XORed with its index times decodeKey, cut to 16
            // bits, so index 0 is copied unchanged.
            rawInput[c] = (char) (encodedChars[c] ^ c * decodeKey);
            c++;
        }
        String returnString = new String(rawInput);
        return returnString;
    }

    /**
     * Adds the driving weight to the probability and logs the weight at DEBUG level through the
     * LogManager singleton, reading getDrivingWeight a second time for the log call.
     */
    private float computeActivityWeight() {
        float val = 0.0f;

        val += 1.0f * this.stateProvider.getDrivingWeight();

        String testString = decodeString();
        LogManager.getInstance().log(ServiceLoggingSettings.LogType.DEBUG,
                testString.intern(),
                this.stateProvider.getDrivingWeight());

        return val;
    }

}
