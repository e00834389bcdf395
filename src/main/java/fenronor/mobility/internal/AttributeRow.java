package fenronor.mobility.internal;

/** One row of the attribute table: its key and its type, read by position (0 = name, 1 = attributeType). */
public final class AttributeRow {

    /** The column names are not in the tree (the attribute store is the service's); null selects all columns. */
    public static String[] columns = null;

    public String name;
    public String attributeType;
}
