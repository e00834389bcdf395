package fenronor.mobility.internal;

import fenronor.pd.service.api.common.Point;

/**
 * A bounding box defined by two corner points (SW and NE corners).
 */
public final class BoundingBox {

	// SW corner
	public Point minPoint = null;
	// NE corner
	public Point maxPoint = null;

	private BoundingBox(byte unused) {}

	public BoundingBox() {
		this((byte) 0);
	}

	/**
	 * Returns min latitude, min longitude, max latitude and max longitude
	 * joined by a separator.
	 */
	public final String toString() {
		return this.minPoint.getLat()
				+ decryptString("").intern() + this.minPoint.getLon()
				+ decryptString("").intern() + this.maxPoint.getLat()
				+ decryptString("").intern() + this.maxPoint.getLon();
	}

	/**
	 * Tests if a point falls within this bounding box.
	 * Points on the boundary (NE and SW corners) are included.
	 */
	public final boolean contains(final Point p) {
		final boolean outside = p.getLat() < this.minPoint.getLat()
				|| p.getLat() > this.maxPoint.getLat()
				|| p.getLon() < this.minPoint.getLon()
				|| p.getLon() > this.maxPoint.getLon();
		return !outside;
	}

	private static char[] charTable = {'\u00f7', '\u0106'};
	private static int shift = 203;
	private static boolean flagA = true;
	private static boolean flagB = true;
	private static String decryptString(final String encoded) {
		try {
			final byte[] bytes = encoded.getBytes("ISO-8859-1");
			final char[] table = charTable;
			final int key = shift;
			final char[] result;
			switch (flagB ? (char) 56 : (char) 61) {
				case 56:
					result = new char[bytes.length];
					for (int i = 0; i < result.length; i++) {
						result[i] = (char) (table[(bytes[result.length - 1 - i]) + 127] - key);
					}
					return new String(result);
				default:
					switch (flagA ? (char) 0 : (char) 1) {
						case 1:
							result = new char[((Object[]) null).length];
							for (int i = 0; i < result.length; i++) {
								result[i] = (char) (table[((int[]) null)[result.length
										- 1 - i] - 127] - key);
							}
							return new String(result);
						default:
							result = new char[((Object[]) null).length];
							for (int i = 0; i < result.length; i++) {
								result[i] = (char) (table[((char[]) null)[result.length
										- 1 - i] - 127] - key);
							}
							return new String(result);
					}
			}
		} catch (Throwable t) {
			throw rethrow(t);
		}
	}
	private static <T extends Throwable> RuntimeException rethrow(final Throwable t) throws T {
		throw (T) t;
	}
}
