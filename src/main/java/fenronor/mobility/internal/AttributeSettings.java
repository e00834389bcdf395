package fenronor.mobility.internal;

import android.database.Cursor;

import java.util.ArrayList;

/** The attribute store the profile reads (handed in by the service): whether it is open, and its queries. */
public final class AttributeSettings {

    public boolean isOpen;
    public Store db;

    /** Queries on the attribute table; each returns the rows with the given columns. */
    public interface Store {
        Cursor queryAll(String[] columns);

        Cursor queryByIds(String[] columns, ArrayList<Integer> ids);

        Cursor query(String[] columns, String[] selectionArgs);
    }

    /** Told the ids of the configurations whose attribute rows changed. */
    public interface QueryListener {
        void onQueryResult(ArrayList<Integer> configIds);
    }
}
