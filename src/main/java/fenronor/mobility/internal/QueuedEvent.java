/*
 * Wraps one event string as a URL-encoded value together with a source and an integer priority,
 * and renders the three either as one separator-joined string or as a JSON object. compareTo
 * orders events by ascending priority, so sorting or a priority queue puts lower numbers first.
 * Every literal charset, key and log message is built at run time by decryptString.
 */
package fenronor.mobility.internal;

import fenronor.pd.service.ServiceLoggingSettings;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * A URL-encoded event with a source and a priority.
 * Instances are ordered by priority.
 */
public final class QueuedEvent implements Comparable {

	@Override
	public final int compareTo(Object other) {
		// The cast throws ClassCastException for anything but a QueuedEvent; a priority of 5
		// against another's 3 returns 1, and equal priorities return 0.
		QueuedEvent another = (QueuedEvent) other;
		return (another.priority == this.priority) ? 0
				: (another.priority < this.priority) ? 1 : -1;
	}

	String encodedValue;
	private String source;
	private int priority;

	public QueuedEvent(String event, String src, int prio) {
		try {
			encodedValue = URLEncoder.encode(event,
					decryptString(-1177751441, "", "", '\ua265', "")
							.intern());
		} catch (UnsupportedEncodingException e) {
			// The failure is only logged, so encodedValue stays null and both toString and toJson
			// then carry null for it.
			LogManager
					.getInstance()
					.log(ServiceLoggingSettings.LogType.e,
							decryptString(0, "", "", '\0', "").intern());
		}
		source = src;
		priority = prio;
	}

	@Override
	public final String toString() {
		return encodedValue
				+ decryptString(-1827471351, "", "", '\ue0b4', "").intern()
				+ source
				+ decryptString(-1827471351, "", "", '\ue0b4', "").intern()
				+ priority;
	}

	public final JSONObject toJson() {
		JSONObject json = new JSONObject();

		try {
			json.put(decryptString(0, "", "", '\u4e20', "").intern(),
					encodedValue);
			json.put(decryptString(-1007420695, "", "", '\uf327', "")
					.intern(), source);
			json.put(decryptString(1452197364, "", "", '\u56b1', "")
					.intern(), priority);
		} catch (JSONException e) {
			// A failed put is logged and the partly filled object is still returned.
			LogManager
					.getInstance()
					.log(ServiceLoggingSettings.LogType.e,
							decryptString(0, "", "", '\u8dcd', "").intern());
		}

		return json;
	}

	private static char xorKey = '\uf81a';
	private static int counterA = 0, counterB = 1;
	/**
	 * Clones the key and mix blocks, XORs the first key char with keyMask and adds seed to the
	 * third mix char, then for each data char advances both blocks through CharBlockMixer and XORs
	 * the char with key[(i + 3) % 4] and xorKey; counterA and counterB are static and rewritten on
	 * each call.
	 */
	private static String decryptString(int seed, String mixBlock, String data, char keyMask,
			String keyBlock) {
		char[] keyChars = keyBlock.toCharArray();
		int step = counterB + 67;
		counterA = step % 128;
		if (step % 2 != 0) {}
		char[] dataChars = data.toCharArray();
		int step2 = counterA + 73;
		counterB = step2 % 128;
		if (step2 % 2 == 0) {}
		char[] mixChars = mixBlock.toCharArray();
		char[] key = (char[]) keyChars.clone();
		char[] mix = (char[]) mixChars.clone();
		key[0] ^= keyMask;
		mix[2] += (char) seed;
		int len = dataChars.length;
		final char[] result = new char[len];
		for (int i = 0; i < len; i++) {
			CharBlockMixer.mix(key, mix, i);
			result[i] = (char) (int) ((long) (dataChars[i] ^ key[(i + 3) % 4]) ^ xorKey);
		}
		return new String(result);
	}
}
