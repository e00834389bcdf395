package fenronor.mobility.internal;

import fenronor.pd.service.MobilityService;
import fenronor.pd.service.api.poi.POI;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * Tracks the POI the user is at: takes the scores of each location against the POIs (PoiMatchTask) and keeps the
 * best scored POI with its score (TrackedPoiStore). Its listeners hear of score updates and of the POI being left.
 */
public class MobilityPoiTracker implements PoiMatchTask.ResultListener {

    public interface PoiListener {
        void onPoiScoreUpdated(POI poi, float score);

        void onPoiRemoved(POI poi);
    }

    public final List<PoiListener> listeners = new ArrayList<PoiListener>();

    private final TrackedPoiStore store;

    public MobilityPoiTracker(MobilityService service) {
        this.store = new TrackedPoiStore(service);
    }

    /** Keeps the best scored POI; the one tracked before has been left when it is no longer the best. */
    @Override
    public void onResult(Map<POI, Float> scores, long time) {
        POI best = null;
        float bestScore = 0;
        for (Map.Entry<POI, Float> entry : scores.entrySet()) {
            if (entry.getValue() > bestScore) {
                best = entry.getKey();
                bestScore = entry.getValue();
            }
        }
        if (store.poi != null && !store.poi.equals(best)) {
            for (PoiListener listener : listeners) {
                listener.onPoiRemoved(store.poi);
            }
        }
        store.poi = best;
        store.score = bestScore;
        store.save();
        if (best != null) {
            for (PoiListener listener : listeners) {
                listener.onPoiScoreUpdated(best, bestScore);
            }
        }
    }
}
