package fenronor.mobility.internal;

import static org.junit.Assert.fail;

import java.lang.reflect.Proxy;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * The upload stops at hidden text before any request: the queue's DbHelper cannot be built (its database
 * name is hidden) and uploadPending's first query names the hidden upload table. What runs before it:
 */
@RunWith(RobolectricTestRunner.class)
public class UploadQueueTest {

    @Test
    public void nothingIsReadOrSentBeforeTheServiceIsReady() {
        ServiceSettings notReady = (ServiceSettings) Proxy.newProxyInstance(ServiceSettings.class.getClassLoader(),
                new Class<?>[]{ServiceSettings.class}, (proxy, method, args) -> false);
        // no DbHelper: a queue that touched its database would throw
        new UploadQueue(RuntimeEnvironment.getApplication(), null, (format, vars) -> fail(), notReady).uploadPending();
    }
}
