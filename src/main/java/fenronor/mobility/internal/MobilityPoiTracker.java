package fenronor.mobility.internal;

import fenronor.pd.service.api.poi.POI;

import java.util.ArrayList;
import java.util.List;

/** Tracks the POI the user is at; its listeners hear of score updates and of the POI being left. */
public class MobilityPoiTracker {

    public interface PoiListener {
        void onPoiScoreUpdated(POI poi, float score);

        void onPoiRemoved(POI poi);
    }

    public final List<PoiListener> listeners = new ArrayList<PoiListener>();
}
