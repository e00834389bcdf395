/*
 * Holds the program's settings as string key-value pairs in one shared Properties object, reached
 * through a singleton. Typed getters parse the stored text and fall back to the caller's default,
 * while getObject turns a Base64 value back into a serialized object. The save and load methods
 * write and read the whole set to one private app file, and fileExists checks for that file; all
 * three derive the same file name through decrypt. Values saved earlier are only seen by the
 * getters after load has run.
 */
package fenronor.mobility.internal;

import fenronor.pd.internal.ReportSession;
import fenronor.pd.service.MobilityService;
import fenronor.pd.service.ServiceLoggingSettings;
import fenronor.pd.service.errorsreport.Error;

import android.content.Context;
import android.util.Base64;

import java.io.ByteArrayInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.Serializable;
import java.io.UnsupportedEncodingException;
import java.util.Properties;

public final class SettingsStore {
	private static SettingsStore instance = null;

	private SettingsStore() {
	}

	/**
	 * The instance is created on the first call and reused by every later call.
	 */
	public static SettingsStore getInstance() {
		if (instance == null) {
			instance = new SettingsStore();
		}
		return instance;
	}
	
	/**
	 * It is mixed into every output character, and the char cast keeps only its low 16 bits.
	 */
	private static long decryptKey = -1292574392843556408L;

	/**
	 * This is public, so callers can change entries directly, and save persists whatever it holds
	 * at that moment.
	 */
	public Properties properties = new Properties();

	/**
	 * A missing key returns the default as text, which parses back to defVal; text such as "abc"
	 * throws, and the catch returns defVal.
	 */
	public final int getInt(final String key, final int defVal) {
		String val = properties.getProperty(key, Integer.toString(defVal));
		try {
			return Integer.parseInt(val);
		} catch (Exception e) {
		}
		return defVal;
	}

	/**
	 * key0 needs at least four characters, because (i + 3) % 4 reaches indexes 0 to 3, and key2
	 * needs at least three. For example, character 0 reads seedBlock[3] and character 1 reads
	 * seedBlock[0], each after CharBlockMixer has advanced the blocks for that index.
	 */
	public static String decrypt(char seed, String key0, String key2, String data, int rnd) {
		char[] dataA = data.toCharArray();
		char[] key2A = key2.toCharArray();
		char[] seedBlock = key0.toCharArray().clone();
		char[] keyA = key2A.clone();
		
		seedBlock[0] = (char)(seedBlock[0] ^ seed);
		keyA[2] = (char)(keyA[2] + rnd);

		char[] dataEA = new char[dataA.length];
		for (int i = 0; i < dataA.length; ++i) {
			// advances the key blocks before each character
			CharBlockMixer.mix(seedBlock, keyA, i);
			dataEA[i] = (char)(dataA[i] ^ seedBlock[(i + 3) % 4] ^ decryptKey);
		}

		return new String(dataEA);
	}

	public final Double getDouble(final String key, final double defVal) {
		String val = properties.getProperty(key, Double.toString(defVal));
		try {
			return Double.parseDouble(val);
		} catch (Exception e) {
		}

		return defVal;
	}

	public final long getLong(final String key, final long defVal) {
		String val = properties.getProperty(key, Long.toString(defVal));
		try {
			return Long.parseLong(val);
		} catch (Exception e) {
		}

		return defVal;
	}

	public final Float getFloat(final String key, final float defVal) {
		String val = properties.getProperty(key, Float.toString(defVal));
		try {
			return Float.parseFloat(val);
		} catch (Exception e) {
		}

		return defVal;
	}

	/**
	 * parseBoolean does not throw, so any stored text other than "true" in any letter case gives
	 * false rather than defVal.
	 */
	public final boolean getBoolean(final String key, final boolean defVal) {
		String val = properties.getProperty(key, Boolean.toString(defVal));
		try {
			return Boolean.parseBoolean(val);
		} catch (Exception e) {
		}

		return defVal;
	}

	/**
	 * Returns null when the key is absent, the Base64 is invalid or deserialization fails; each
	 * failure is logged with the key appended.
	 */
	public final Serializable getObject(final String key) {
		String val = properties.getProperty(key, null);

		Serializable result = null;
		if(val != null) {
			byte[] data = null;
			try{
				data = Base64.decode(val, Base64.DEFAULT);
			}
			catch(Exception e) {
				LogManager.getInstance().log(ServiceLoggingSettings.LogType.SETTINGS,
						decrypt('\0', "", "", "", 0).intern() + key,
						e.getMessage());
				return result; //avoid throwing exceptions
			}

			ByteArrayInputStream bais = null;
			ObjectInputStream ois = null;
			try {
				bais = new ByteArrayInputStream(data);
				ois = new ObjectInputStream(bais);
				result = (Serializable) ois.readObject();
			}
			catch(Exception e) {
				LogManager.getInstance().log(ServiceLoggingSettings.LogType.SETTINGS,
						decrypt('\0', "", "", "", 0).intern() + key,
						e.getMessage());
			}
			finally {
				// Each stream is closed in its own try block, so a failure closing one still lets
				// the other close.
				if(bais != null) {
					try {
						bais.close();
					}
					catch(Exception e) {
						LogManager.getInstance().log(ServiceLoggingSettings.LogType.SETTINGS,
								decrypt('\0', "", "", "", 0).intern() + key,
								e.getMessage());
					}
				}

				if(ois != null) {
					try {
						ois.close();
					}
					catch(Exception e) {
						LogManager.getInstance().log(ServiceLoggingSettings.LogType.SETTINGS,
								decrypt('\0', "", "", "", 0).intern() + key,
								e.getMessage());
					}
				}
			}
		}

		return result;
	}

	/**
	 * The file is opened in MODE_PRIVATE and replaced on each save. The method returns false on
	 * any caught I/O failure.
	 */
	public final boolean save(MobilityService service) {
		boolean status = true;
		try {
			final FileOutputStream fos = service.openFileOutput(
					decrypt(
							'\u148d',
							"",
							"",
							"",
							-739181795).intern(),
					Context.MODE_PRIVATE);
			try {
				// Properties.store writes a header comment and a timestamp line before the
				// entries.
				properties.store(fos, "");
				LogManager.getInstance().log(ServiceLoggingSettings.LogType.SETTINGS,
						decrypt('\0', "", "", "", -1196811988).intern());
			}
			finally {
				fos.close();
			}
		}
		catch (UnsupportedEncodingException e) {
			status = false;
		}
		catch (FileNotFoundException e) {
			ReportSession.getInstance();
			ReportSession.report(Error.SETTINGS_SAVE_FAILED,
					decrypt('\0', "", "", "", 92292960).intern());
			status = false;
		}
		catch (IOException e) {
			ReportSession.getInstance();
			ReportSession.report(Error.SETTINGS_SAVE_FAILED,
					decrypt('\u553e', "", "", "", 0).intern() + e.getMessage());
			status = false;
		}
		return status;
	}

	/**
	 * Properties.load adds to the entries already held and does not clear them. If the file is
	 * missing, the outer catch swallows the error and the current values stay as they are.
	 */
	public final void load(MobilityService service) {
		try {
			FileInputStream fis = service
					.openFileInput(
							decrypt(
									'\u148d',
									"",
									"",
									"",
									-739181795).intern());
			try {
				try
				{
					properties.load(fis);
				}
				catch (IOException e) {
					// A file that cannot be parsed is deleted, so the next load finds no file
					// instead of failing again.
					service.deleteFile(
							decrypt(
									'\u148d',
									"",
							"",
							"",
							-739181795).intern());
				}
				catch(Exception e) {
					ReportSession.getInstance();
					ReportSession.report(Error.SETTINGS_LOAD_FAILED,
							decrypt('\u5bc5', "", "", "", -1365619192).intern() + e.getMessage());
				}

				// The finally block still closes the stream after this return.
				return;
			} finally {
				if (null != fis) {
					try {
						fis.close();
					}
					catch (IOException e) {
						ReportSession.getInstance();
						ReportSession.report(Error.STREAM_CLOSE_FAILED,
								decrypt('\u5bc5', "", "", "", -1365619192).intern() + e.getMessage());
					}
				}
			}
		} catch (Exception e) {
		}
	}

	/**
	 * This uses the same derived name as save and load, so it reports whether a save has left a
	 * file.
	 */
	public static boolean fileExists(MobilityService service) {
		final File file = service
				.getFileStreamPath(
						decrypt(
								'\u148d',
								"",
								"",
								"",
								-739181795).intern());
		return null != file && file.exists();
	}
}
