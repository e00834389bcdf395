package fenronor.mobility.internal;

import org.json.JSONArray;

/** A cell location as JSON (CellLocationFactory.wrap gives one per cell type). */
public interface CellLocationJson {
    JSONArray toJsonArray();
}
