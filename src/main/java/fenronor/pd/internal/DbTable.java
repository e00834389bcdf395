package fenronor.pd.internal;

/** Marks a database table (DatabaseTable). */
public interface DbTable {
}
