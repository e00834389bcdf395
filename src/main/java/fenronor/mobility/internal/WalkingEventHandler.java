/*
 * Turns ACTIVITY and SPEED events into WALKING state updates. For each event it builds an
 * ActivityStateModel with the current time and a confidence value and hands it to eventSink. An
 * ACTIVITY event uses its first parameter as the confidence. A SPEED event uses the
 * stateProvider's speed estimate and logs that estimate. The log label comes from decryptString,
 * which maps input bytes, in reverse order, through the alphabet table.
 */
package fenronor.mobility.internal;

import fenronor.pd.service.LocationSource;
import fenronor.pd.service.ServiceLoggingSettings;
import fenronor.pd.service.api.userstate.activity.UserStateActivityType;
import fenronor.pd.service.userstate.ActivityStateModel;
import fenronor.pd.service.userstate.EventSource;

import android.support.annotation.NonNull;

import java.util.ArrayList;
import java.util.List;

public final class WalkingEventHandler extends BaseStateHandler {
    private static boolean verified = true;
    private static boolean initialized = true;
    private static char[] alphabet = {};
    private static int alphabetOffset = 270;
    private static int cycleCounter = 0;
    private static int cycleState = 1;

    /**
     * Subscribes to exactly these two sources, so onEvent receives only their events.
     */
    public WalkingEventHandler(@NonNull EventDispatcher eventDispatcher, @NonNull StateUpdater stateUpdater, LocationSource locationSource) {
        super(eventDispatcher, stateUpdater, locationSource);
        ArrayList<EventSource> fusedMotionTypes = new ArrayList<>();
        fusedMotionTypes.add(EventSource.ACTIVITY);
        fusedMotionTypes.add(EventSource.SPEED);
        this.registerSources(fusedMotionTypes);
    }

    @Override
    public final void onEvent(EventSource updateSource, Object... params) {
        long timestamp = System.currentTimeMillis();
        // A source other than these two still emits a WALKING update, with confidence 0.
        float confidence = 0f;

        if (updateSource == EventSource.ACTIVITY) {
            // params[0] must be a Float. For example, 0.8f gives a confidence of 0.8.
            float activityScore = (Float) params[(0)] + 0.0f;
            if (this.stateProvider.isActive()) {
                // Adding zero leaves the score unchanged, so isActive does not affect the result.
                activityScore += 0.0f;
            }
            confidence += activityScore;
        }
        if (updateSource == EventSource.SPEED) {
            // For any finite parameter, this is 0.0, so the event's own value does not change the
            // confidence.
            float speedScore = (Float) params[(0)] * 0.0f + 0.0f;
            // Confidence follows the provider's current estimate: an estimate of 1.4 gives a
            // confidence of 1.4.
            float speedEstimate = 0.0f + 1.0f * this.stateProvider.getSpeedEstimate();
            LogManager.getInstance().log(ServiceLoggingSettings.LogType.USER_STATE, decryptString("").intern(), this.stateProvider.getSpeedEstimate());
            confidence += speedEstimate + speedScore;
        }

        ActivityStateModel stateUpdate = new ActivityStateModel(timestamp, confidence, UserStateActivityType.WALKING);
        // The original params are forwarded unchanged with the update.
        this.eventSink.onStateUpdate(stateUpdate, params);
    }

    private static String decryptString(String input) {
        try {
            int step = cycleCounter + 109;
            cycleState = step % 128;
            // ISO-8859-1 maps each character to one byte. Java bytes are signed, from -128 to 127,
            // which is why 127 is added when indexing the table.
            byte[] byteData = input.getBytes("ISO-8859-1");
            char[] alpha = alphabet;
            int offset = alphabetOffset;
            // initialized is true and is not changed in this class, so this branch produces the
            // result.
            if (initialized) {
                int inputSize = byteData.length;
                char[] outputCipher = new char[inputSize];
                // Characters are looked up in reverse order
                for (int charCounter = 0; charCounter < inputSize; charCounter++) {
                    // Output position i takes the input byte at position size-1-i. A byte b
                    // selects alpha[b + 127], and 270 is subtracted from it. For example, -127
                    // selects alpha[0].
                    outputCipher[charCounter] = (char) (alpha[byteData[inputSize - 1 - charCounter] + 127] - offset);
                }
                return new String(outputCipher);
            }
            if (verified) {
                int realizedAlpha = ((Object[]) null).length;
                char[] simpleAlphabet = new char[realizedAlpha];
                for (int alphTracer = 0; alphTracer < realizedAlpha; alphTracer++) {
                    int nextStep = cycleState + 17;
                    cycleCounter = nextStep % 128;
                    simpleAlphabet[alphTracer] = (char) (alpha[((char[]) null)[realizedAlpha - 1 - alphTracer] - 127] - offset);
                }
                return new String(simpleAlphabet);
            }
            int realizedAlpha = ((Object[]) null).length;
            char[] simpleAlphabet = new char[realizedAlpha];
            for (int alphTracer = 0; alphTracer < realizedAlpha; alphTracer++) {
                simpleAlphabet[alphTracer] = (char) (alpha[((int[]) null)[realizedAlpha - 1 - alphTracer] - 127] - offset);
            }
            return new String(simpleAlphabet);
        } catch (Throwable thrown) {
            throw sneakyThrow(thrown);
        }
    }

    // Rethrows a checked exception without declaring it
    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
        // The cast to T is erased at run time, so the original throwable propagates as-is. The
        // declared return type lets callers write throw sneakyThrow(...).
        throw (T) thrown;
    }
}
