/*
 * Tracks one Measurement request per listener for a single ProviderBase and keeps listeners in a
 * ListenerGroup that receives the source's output. The Combiner merges the stored requests with a
 * new or removed one into a single request. The first registration starts the source. When a later
 * combined request satisfies isEqualTo against the current one, the source is started again. A
 * true result from sink.unregister stops the source and clears every request.
 */
package fenronor.mobility.internal;

import fenronor.pd.service.ServiceLoggingSettings;

import android.support.annotation.NonNull;

import java.io.UnsupportedEncodingException;
import java.util.HashMap;

// performs the selection of the driving measurement for a source. The driving measurement controls
// the underlying source.
public final class ListenerRegistry<T> {

    /**
     * The request the source was last started with or last accepted; null after the source is
     * stopped through unregister.
     */
    private Measurement currentRequest;
    private final ProviderBase source;
    private final ListenerGroup<T> sink;
    /**
     * Keyed by listener, so registering the same listener twice replaces its earlier request.
     */
    private final HashMap requestsByListener = new HashMap<T, Measurement>();
    private Combiner selector;

    public ListenerRegistry(ProviderBase provider, ListenerGroup group, Combiner selectionPolicy) {
        source = provider;
        sink = group;
        selector = selectionPolicy;
    }

    public final boolean register(@NonNull T listener, Measurement measurement) throws UnsupportedEncodingException {
        Measurement updateRequest;
        boolean result = true;
        LogManager.getInstance().log(ServiceLoggingSettings.LogType.SENSORS, source.getName(), decodeString(new int[]{}, 20).intern(), measurement);
        // combine sees only the stored requests plus the new one, because the new listener is not
        // put in the map until the registration succeeds.
        updateRequest = selector.combine(requestsByListener.values(), measurement);
        if (sink.size() == 0) {
            // the first listener starts the source
            if (!source.start(updateRequest)) {
                // A failed start records nothing: the listener is not added and currentRequest
                // keeps its old value.
                result = false;
            } else {
                currentRequest = updateRequest;
                sink.register(listener);
                requestsByListener.put(listener, measurement);
            }
        } else {
            // When isEqualTo holds, the listener is recorded only if restarting the source
            // succeeds. The other branch records it without calling the source, and result stays
            // true.
            if (currentRequest.isEqualTo(updateRequest)) {
                LogManager.getInstance().log(ServiceLoggingSettings.LogType.SENSORS, source.getName(), decodeString(new int[]{}, 23).intern(), currentRequest, decodeString(new int[]{}, 2).intern(), updateRequest);
                if (!source.start(updateRequest)) {
                    result = false;
                } else {
                    currentRequest = updateRequest;
                    sink.register(listener);
                    requestsByListener.put(listener, measurement);
                }
            } else {
                currentRequest = updateRequest;
                sink.register(listener);
                requestsByListener.put(listener, measurement);
            }
        }
        return result;
    }

    public final boolean unregister(@NonNull T listener) throws UnsupportedEncodingException {
        LogManager.getInstance().log(ServiceLoggingSettings.LogType.SENSORS, source.getName(), decodeString(new int[]{}, 22).intern());
        boolean result = true;
        // null when the listener has no stored request, since HashMap.get returns null for a
        // missing key.
        Measurement removed = (Measurement) requestsByListener.get(listener);
        // false keeps the source running with a recomputed request, while true goes to the branch
        // that stops the source.
        if (!sink.unregister(listener)) {
            if (currentRequest != null) {
                // The map still holds the removed listener's entry here, so combineExcluding gets
                // all values and is told separately which one to leave out.
                Measurement updateRequest = selector.combineExcluding(requestsByListener.values(), removed);
                if (currentRequest.isEqualTo(updateRequest)) {
                    LogManager.getInstance().log(ServiceLoggingSettings.LogType.SENSORS, source.getName(), decodeString(new int[]{}, 23).intern(), currentRequest, decodeString(new int[]{}, 2).intern(), updateRequest);
                    if (!source.start(updateRequest)) {
                        result = false;
                    } else {
                        currentRequest = updateRequest;
                        requestsByListener.remove(listener);
                    }
                } else {
                    currentRequest = updateRequest;
                    requestsByListener.remove(listener);
                }
            }
        } else {
            // The state is reset before stop runs, so a failed stop still leaves this registry
            // empty and returns false.
            currentRequest = null;
            requestsByListener.clear();
            result = source.stop();
        }
        return result;

    }

    /**
     * Splits each pair of ints into four 16-bit chars, high half first, runs each block through
     * BlockCipher.encryptBlock with a fresh copy of emptyKeys, and cuts the joined text to l
     * characters.
     */
    private static String decodeString(int[] s, int l) {
        int i;
        StringBuilder decrypted = new StringBuilder(s.length * 2);
        char[] chars = new char[4];
        int[] keys = emptyKeys.clone();
        for (i = 0; i < s.length; i += 2) {
            chars[0] = (char) ((int) (s[i] >>> 16));
            chars[1] = (char) ((int) (s[i]));
            chars[2] = (char) ((int) (s[i + 1] >>> 16));
            chars[3] = (char) ((int) (s[i + 1]));
            BlockCipher.encryptBlock(chars, keys);
            decrypted.append(chars);
        }
        return decrypted.toString().substring(0, l);
    }

    /**
     * Cloned on every call, so any change BlockCipher makes to the key array stays within that
     * call.
     */
    private static int[] emptyKeys = new int[]{};


}
