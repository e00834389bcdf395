package fenronor.mobility.internal;

/**
 * Condition checker.
 */
public interface Checkable {
	public static final long[] ids = new long[] { 1, 2 }; //NOPMD

	/**
	 *
	 * @return boolean state
	 */
	boolean isActive();
}
