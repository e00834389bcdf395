package fenronor.mobility.internal;

import fenronor.pd.service.ServiceLoggingSettings;
import fenronor.pd.service.api.common.Point;
import fenronor.pd.service.api.common.Polygon;
import fenronor.pd.service.api.poi.POI;

import android.text.TextUtils;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * @exclude Parse the JSON returned by POI service.
 */
public final class PoiParser {
	private static char[] cipherTable = {};
	private static long cipherSeed = 84976218879999675L;

	/**
	 * Parse the given string for a service response, and return a list of POIs.
	 * <p>
	 * When a malformed response is parsed, this method returns an empty list,
	 * not an error. When the response is null or empty, it returns null.
	 * </p>
	 */
	public static List<POI> parse(String response) {
		List<POI> retVal = null;
		switch (TextUtils.isEmpty(response) ? 0 : 1) {
		case 1:
			try {
				retVal = new ArrayList<POI>();
				final JSONArray areasJSONArray = (new JSONObject(response))
						.getJSONArray(decode(0, '\u0000', 9)
								.intern());
				for (int i = 0; i < areasJSONArray.length(); i++) {
					long id = areasJSONArray.getJSONObject(i).getLong(
							decode(9, '\u0000', 2)
									.intern());
					String name = areasJSONArray.getJSONObject(i).getString(
							decode(11, '\u0000', 4)
									.intern());
					String type = areasJSONArray.getJSONObject(i).getString(
							decode(15, '\u0000', 4)
									.intern());
					String category = areasJSONArray.getJSONObject(i)
							.getString(decode(19, '\u0000', 4).intern());
					Point center = parsePoint(areasJSONArray.getJSONObject(i)
							.getJSONObject(decode(23, '\uAF6F', 6).intern()));
					Polygon area = parsePolygon(areasJSONArray.getJSONObject(i)
							.getJSONArray(decode(29, '\u0000', 4).intern()));
					int priority = areasJSONArray.getJSONObject(i).getInt(
							decode(33, '\u0000', 8).intern());
					int isAccurate = areasJSONArray.getJSONObject(i).getInt(
							decode(41, '\u2ACB', 7).intern());
					String uniqueId = areasJSONArray.getJSONObject(i)
							.getString(decode(48, '\uE1B4', 3).intern());
					String address = areasJSONArray.getJSONObject(i).getString(
							decode(51, '\uB6AE', 5).intern());
					retVal.add(new POI(id, name, type, category, uniqueId,
							address, area, center, isAccurate == 1, priority));
				}
			} catch (JSONException e) {
				LogManager.getInstance().log(
						ServiceLoggingSettings.LogType.POI,
						decode(56, '\uA90D', 20)
								.intern());
				retVal = Collections.<POI> emptyList();
			}
			break;
		}
		return retVal;

	}

	private static Point parsePoint(final JSONObject pntJSON)
			throws JSONException {
		double lat = pntJSON.getDouble(decode(76, '\uE321', 3)
				.intern());
		double lon = pntJSON.getDouble(decode(79, '\u0000', 4)
				.intern());
		return new Point(lat, lon);
	}

	private static Polygon parsePolygon(final JSONArray pntArray)
			throws JSONException {
		List<Point> vertices = new ArrayList<Point>();
		for (int i = 0; i < pntArray.length(); i++) {
			vertices.add(parsePoint(pntArray.getJSONObject(i)));
		}
		Polygon area = Polygon.Builder().addVerticesArray(vertices).close()
				.build();
		return area;
	}

	private static String decode(int offset, char key, int len) {
		final char bf[] = new char[len];
		int i = 0;
		while (i < len) {
			bf[i] = (char) (cipherTable[offset + i] ^ i * cipherSeed ^ key);
			i++;
		}
		return new String(bf);
	}
}
