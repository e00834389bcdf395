/*
 * Holds one session's details in static fields and sends error reports that carry them. update
 * overwrites all the fields, and report builds a form map from them. The map holds a local
 * timestamp, three elapsed times, the error ordinal and the info text. report passes the map to a
 * ReportTask together with the device id and a one-minute timeout. getInstance creates a single
 * object under a lock, but every field is static, so that object adds no state of its own.
 */
package fenronor.pd.internal;

import fenronor.mobility.internal.HttpHelper;
import fenronor.mobility.internal.LogManager;
import fenronor.pd.service.ServiceLoggingSettings;

import java.util.HashMap;
import java.util.Locale;
import java.util.Map;
import java.util.TimeZone;

public final class ReportSession {


  /**
   * Writes the static fields rather than instance fields, so when getInstance passes the current
   * values they are just reassigned to themselves.
   */
  private ReportSession(
          String sessionId, 
          String userId, 
          int appVersion,
          String platform, 
          String osVersion, 
          long startedAt,
          long lastSentAt, 
          long lastUpdatedAt) 
  {
    ReportSession.sessionId = sessionId;
    ReportSession.userId = userId;
    ReportSession.appVersion = appVersion;
    ReportSession.platform = platform;
    ReportSession.osVersion = osVersion;
    ReportSession.startedAt = startedAt;
    ReportSession.lastSentAt = lastSentAt;
    ReportSession.lastUpdatedAt = lastUpdatedAt;
  }


  /**
   * Replaces every session field at once, and report later reads them without locking.
   */
  public static void update(String sessionId, String userId, int appVersion, String platform, String osVersion, long startedAt, long lastSentAt, long lastUpdatedAt) 
  {
    ReportSession.sessionId = sessionId;
    ReportSession.userId = userId;
    ReportSession.appVersion = appVersion;
    ReportSession.platform = platform;
    ReportSession.osVersion = osVersion;
    ReportSession.startedAt = startedAt;
    ReportSession.lastSentAt = lastSentAt;
    ReportSession.lastUpdatedAt = lastUpdatedAt;
  } 


  public static void report(fenronor.pd.service.errorsreport.Error error, String info){
    LogManager.getInstance().log(ServiceLoggingSettings.LogType.ERROR, decodeString(0,'\u3419',9).intern(), decodeString(9,'\uf4b7',7).intern(), error, decodeString(16,'\u140f',7).intern(), info);

    String timestamp;
    Number timeNow; /* local wall-clock time in seconds */
    long milliseconds = System.currentTimeMillis();
    // Adding the default zone's offset at this instant gives local wall-clock seconds; for
    // example, 1000 ms with an offset of +3600000 gives 3601.0.
    timeNow = Double.valueOf((milliseconds + TimeZone.getDefault().getOffset(milliseconds))/1000.0);
    timestamp = String.format(Locale.US, decodeString(23,'\0',4).intern(), timeNow);

    // Each gap reads the clock separately, and while a field is still 0 its gap equals the full
    // current epoch time in milliseconds.
    long sessionUptime = System.currentTimeMillis() - startedAt ;
    long sessionLag = System.currentTimeMillis() - lastSentAt ;
    long sessionAge = System.currentTimeMillis() - lastUpdatedAt ;

    String uuid = HttpHelper.deviceId;

    Map<String, String> param = new HashMap<>();

    param.put(decodeString(27,'\u621a',6).intern(), sessionId);
    param.put(decodeString(33,'\uc8e8',7).intern(), userId);
    param.put(decodeString(40,'\0',5).intern(), String.valueOf(appVersion));
    param.put(decodeString(45,'\u355d',11).intern(), platform);
    param.put(decodeString(56,'\0',9).intern(), osVersion);
    param.put(decodeString(65,'\u4fc6',10).intern(), timestamp);
    param.put(decodeString(75,'\u643e',16).intern(), String.valueOf(sessionUptime));
    param.put(decodeString(91,'\u3763',16).intern(), String.valueOf(sessionLag));
    param.put(decodeString(107,'\0',17).intern(), String.valueOf(sessionAge));
    // The ordinal is sent, so reordering the Error constants changes the reported codes.
    param.put(decodeString(124,'\uac2e',9).intern(), String.valueOf(error.ordinal()));
    param.put(decodeString(133,'\uae93',9).intern(), info);
    final int requestTimeoutMs = 60*1000;

    // The map, device id and timeout go in as params 0 to 2, which is the order ReportTask casts
    // them in.
    new ReportTask().execute(param, uuid, requestTimeoutMs, null);
  }

  public static ReportSession getInstance() {
    // The lock makes creation happen once even when several threads call at the same time.
    synchronized (__lock) {
      if (__instance == null)
        __instance = new ReportSession(
                sessionId,
                userId,
                appVersion,
                platform,
                osVersion,
                startedAt,
                lastSentAt,
                lastUpdatedAt);
      return __instance;
    }
  }


  private static ReportSession __instance = null;

  private static Object __lock = new Object();

  /**
   * The four string fields start with the same decoded value until update replaces them.
   */
  private static String sessionId = decodeString(142, '\0', 4).intern();

  private static String userId = decodeString(142, '\0', 4).intern();

  private static int appVersion = 0;

  private static String platform = decodeString(142, '\0', 4).intern();

  private static String osVersion
      = decodeString(142, '\0', 4).intern();

  private static long startedAt = 0;

  private static long lastSentAt = 0;

  private static long lastUpdatedAt = 0;

  // XORs a slice of the char table with a position-dependent key and the given mask.
  private static String decodeString(int offset, char mask, int end){
    char[] str = new char[end];
    long k = -7148431561010226469L;
    char[] table = {};
    for(int i = 0; i < end; i++)
      str[i] = (char) (table[offset + i] ^ i * k ^ mask);
    return new String(str);
  }
}
