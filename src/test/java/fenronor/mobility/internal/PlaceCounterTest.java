package fenronor.mobility.internal;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;

import org.junit.Before;
import org.junit.Test;

public class PlaceCounterTest {

    private final PlaceCounter counter = PlaceCounter.getInstance();

    @Before
    public void clearCounts() {
        counter.counts = new HashMap();
    }

    @Test
    public void selectBestAddsEarlierScoresAndKeepsTheFirstOnTies() {
        ScoredCandidate a = new ScoredCandidate("a", 5);
        ScoredCandidate b = new ScoredCandidate("b", 10);
        assertSame(b, counter.selectBest(new ArrayList<>(Arrays.asList(a, b))));
        assertEquals(105, counter.counts.get("a"));
        assertEquals(110, counter.counts.get("b"));

        // a: 5 + 100 + 105 = 210, b: 0 + 100 + 110 = 210
        ScoredCandidate b2 = new ScoredCandidate("b", 0);
        assertSame(a, counter.selectBest(new ArrayList<>(Arrays.asList(a, b2))));
        assertEquals(210, counter.counts.get("a"));
        assertEquals(210, counter.counts.get("b"));

        assertNull(counter.selectBest(new ArrayList()));
    }
}
