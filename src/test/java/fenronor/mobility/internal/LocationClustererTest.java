package fenronor.mobility.internal;

import static org.junit.Assert.assertSame;

import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;

import org.junit.Test;

/**
 * The clustering of Wi-Fi trails into home and work, on trails and hourly counts handed to it.
 * resolveClusters reaches hidden text at its first line (LocationStore's prune-time key), and
 * LocationCache, which holds the trails and counts, at its construction (its database name).
 */
public class LocationClustererTest {

    static Trail trail(int id, String... keys) {
        return new Trail(id, new ArrayList<String>(Arrays.asList(keys)));
    }

    static HashMap<Integer, Integer> hours(int... hourAndCount) {
        HashMap<Integer, Integer> counts = new HashMap<Integer, Integer>();
        for (int i = 0; i < 24; i++) {
            counts.put(i, 0);
        }
        for (int i = 0; i < hourAndCount.length; i += 2) {
            counts.put(hourAndCount[i], hourAndCount[i + 1]);
        }
        return counts;
    }

    /** The trail seen most at night is home, the one seen most around midday is work; a commute is neither. */
    @Test
    public void nightCountsMakeHomeAndMiddayCountsMakeWork() throws Exception {
        Trail home = trail(1, "a", "b");
        Trail work = trail(2, "c");
        Trail commute = trail(3, "d");
        HashMap<String, HashMap<Integer, Integer>> counts = new HashMap<String, HashMap<Integer, Integer>>();
        counts.put("a", hours(2, 3, 23, 9));
        counts.put("b", hours(5, 2));
        counts.put("c", hours(11, 1, 15, 3));
        counts.put("d", hours(8, 40, 17, 40));

        Method pick = LocationClusterer.class.getDeclaredMethod("pickBestClusters", HashMap.class, ArrayList.class);
        pick.setAccessible(true);
        ArrayList<?> places = (ArrayList<?>) pick.invoke(null, counts, new ArrayList<Trail>(Arrays.asList(commute, work, home)));

        assertSame(home, places.get(0));
        assertSame(work, places.get(1));
    }
}
