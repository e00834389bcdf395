package fenronor.mobility.internal;

/** The substitution tables BlockCipher reads (sboxes[0..3]); emptied like the other hidden tables. */
final class SboxTables {

    static final SboxTables tables = new SboxTables();

    final int[][] sboxes = {{}, {}, {}, {}};

    private SboxTables() {
    }
}
