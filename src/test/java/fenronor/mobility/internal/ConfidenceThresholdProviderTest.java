package fenronor.mobility.internal;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import fenronor.pd.service.api.userstate.ConfidenceLevelThresholds;
import fenronor.pd.service.api.userstate.UserStateConfig;
import fenronor.pd.service.api.userstate.activity.UserStateActivityType;
import fenronor.pd.service.api.userstate.location.UserStateLocationType;

import java.util.Collections;

import org.junit.Test;

public class ConfidenceThresholdProviderTest {

    @Test
    public void thresholdsComeFromTheTypeThenAllThenTheDefault() {
        ConfidenceLevelThresholds walking = new ConfidenceLevelThresholds(0.9f, 0.2f);
        ConfidenceLevelThresholds anyPlace = new ConfidenceLevelThresholds(0.7f, 0.1f);
        UserStateSource source = new UserStateSource(null);
        source.updateConfig(new UserStateConfig(Collections.singletonMap(UserStateActivityType.WALKING, walking),
                Collections.singletonMap(UserStateLocationType.ALL, anyPlace)));
        ConfidenceThresholdProvider provider = new ConfidenceThresholdProvider(source);

        assertSame(walking, provider.getActivityThresholds(UserStateActivityType.WALKING));
        assertSame(anyPlace, provider.getLocationThresholds(UserStateLocationType.HOME));
        ConfidenceLevelThresholds fallback = provider.getActivityThresholds(UserStateActivityType.DRIVING);
        assertEquals(0.8f, fallback.getEnterConfidence(), 0f);
        assertEquals(0.3f, fallback.getExitConfidence(), 0f);

        assertTrue(provider.isActivityEnabled(UserStateActivityType.WALKING));
        assertFalse(provider.isActivityEnabled(UserStateActivityType.CYCLING));
        assertTrue(provider.isLocationEnabled(UserStateLocationType.GYM));
    }
}
