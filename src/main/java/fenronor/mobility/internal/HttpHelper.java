/*
 * Sends HTTP GET and POST requests through Apache HttpClient and returns response bodies as
 * strings, with a global on/off switch and a last-outcome code kept in static state. fetchUrl,
 * fetchUrlWithSuffix, postCompressed and postForm each build a fresh DefaultHttpClient and hand it
 * to executeRequest, which sets a timeout parameter and user agent, runs the request, reads a 200
 * body and records the outcome in lastErrorCode. sendPost, fetchContent and fetchHttpGet execute
 * their own requests and swallow errors instead. String constants such as parameter names, charset
 * names and default configuration values come from decode, so initKeys must run before any decode
 * call.
 */
package fenronor.mobility.internal;

import fenronor.pd.service.ServiceLoggingSettings;

import android.content.Context;
import android.net.http.AndroidHttpClient;

import java.io.IOException;
import java.io.InputStream;
import java.io.UnsupportedEncodingException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.apache.http.Header;
import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.HttpStatus;
import org.apache.http.NameValuePair;
import org.apache.http.client.ClientProtocolException;
import org.apache.http.client.HttpClient;
import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.client.methods.HttpRequestBase;
import org.apache.http.entity.AbstractHttpEntity;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.message.BasicNameValuePair;
import org.apache.http.params.HttpParams;
import org.apache.http.params.HttpProtocolParams;
import org.apache.http.util.EntityUtils;

public final class HttpHelper {

			/**
			 * Encoded characters shared by every decode call; each call reads the window from
			 * offset to offset plus length minus one.
			 */
			private static char[] decodeTable;
			/**
			 * Multiplied by the character index inside decode, so equal encoded characters at
			 * different positions decode differently.
			 */
			private static long decodeKey;

			/**
			 * Must run before the first decode call, which is why the static initializer calls it
			 * first.
			 */
			private static void initKeys() {
				decodeTable = new char[] {};
				decodeKey = 8902658862646086348L;
			}

			// XOR-decodes a string stored in decodeTable
			private static String decode(final int offset, final char mask, final int length) {
				final char[] result = new char[length];
				for (int i = 0; i < length;) {
					final char c = HttpHelper.decodeTable[offset + i];
					// The long product i * decodeKey is XORed with mask and narrowed to its low 16
					// bits; at i = 0 the product is zero, so the first character uses mask alone.
					final char key = (char) (mask ^ (i * HttpHelper.decodeKey));
					result[i++] = (char) (c ^ key);
				}
				return new String(result);
			}

			/**
			 * Each plain setter below overwrites the default that the static initializer assigned
			 * to the same field.
			 */
			public static void setClientId(final String clientId) {
				HttpHelper.clientId = clientId;
			}

			public static void setRegion(final String region) {
				HttpHelper.region = region;
			}

			public static void setPathSuffix(final String pathSuffix) {
				HttpHelper.pathSuffix = pathSuffix;
			}

			public static void setApiKey(final String apiKey) {
				HttpHelper.apiKey = apiKey;
			}

			public static void init() {
			}

			public static void setApiBase(final String apiBase) {
				HttpHelper.apiBase = apiBase;
			}

			public static void setReferer(final String referer) {
				HttpHelper.referer = referer;
			}

			public static void setTracker(final String tracker) {
				HttpHelper.tracker = tracker;
			}

			public static void setHostName(final String hostName) {
				HttpHelper.hostName = hostName;
			}

			public static void setGateway(final String gateway) {
				HttpHelper.gateway = gateway;
			}

			public static void setTokenScheme(final String tokenScheme) {
				HttpHelper.tokenScheme = tokenScheme;
			}

			public static void setEndpointPath(final String path) {
				// Stores path between a fixed 7-character prefix at table offset 0 and a
				// 1-character suffix at offset 7; setTokenParam uses the same pair, while
				// setSessionPath uses the same prefix with a 22-character suffix. The
				// initializer's defaults are stored without this wrapping.
				endpointPath = decode(0, (char) 0, 7).intern() + path
						+ decode(7, (char) 0, 1).intern();
			}

			public static void setVersion(final String version) {
				HttpHelper.version = version;
			}

			public static void setTokenParam(final String path) {
				tokenParam = decode(0, (char) 0, 7).intern() + path
						+ decode(7, (char) 0, 1).intern();
			}

			public static void setChannel(final String channel) {
				HttpHelper.channel = channel;
			}

			public static void setDeviceId(final String deviceId) {
				HttpHelper.deviceId = deviceId;
			}

			public static void setLocale(final String locale) {
				HttpHelper.locale = locale;
			}

			public static void setSessionPath(final String path) {
				sessionPath = decode(0, (char) 0, 7).intern() + path
						+ decode(8, (char) 26671, 22).intern();
			}

			/**
			 * Same as fetchUrl but with a fixed 30000 ms timeout and the URL joined from two parts
			 * with no separator added; the URL is logged even when requests are disabled.
			 */
			public static String fetchUrlWithSuffix(final String baseUrl, final String suffix) {
				final String postUrl = baseUrl + suffix;
				LogManager.getInstance().log(ServiceLoggingSettings.LogType.e, decode(30, (char) 0, 31).intern(),
						postUrl);
				final DefaultHttpClient httpclient = new DefaultHttpClient();
				final HttpGet request = new HttpGet(postUrl);
				return HttpHelper.executeRequest(httpclient, request, 30000);
			}

			public static String postCompressed(final Context context, final String baseUrl,
					final String postData, final String path, final Header[] addHeaders) {
				final String postUrl = baseUrl + path;

				final AbstractHttpEntity entity;
				try {
					// Any failure here, whether a null postData, an unknown charset name or a
					// compression error, is logged and returns null before a request is built.
					final byte[] bytes = postData.getBytes(decode(61, (char) 0, 5)
							.intern());
					// AndroidHttpClient may gzip the bytes depending on a size threshold it reads
					// through the content resolver, so the entity can be compressed or plain.
					entity = AndroidHttpClient.getCompressedEntity(bytes, context.getContentResolver());
				} catch (final Exception e) {
					LogManager.getInstance().log(ServiceLoggingSettings.LogType.e, decode(66, (char) 39561, 30).intern());
					return null;
				}
				final DefaultHttpClient httpclient = new DefaultHttpClient();
				final HttpPost request = new HttpPost(postUrl);
				request.setEntity(entity);
				if (addHeaders != null) {
					// setHeaders replaces every header already on the request rather than adding
					// to them.
					request.setHeaders(addHeaders);
				}
				return HttpHelper.executeRequest(httpclient, request, 30000);
			}

			public static String postForm(final Map<String, String> urlParams,
					final String reqURL, final int timeoutMs) {
				final DefaultHttpClient httpClient = new DefaultHttpClient();
				final HttpPost httpPost = new HttpPost(reqURL);
				final List<NameValuePair> nvps = new ArrayList<NameValuePair>();
				for (final Map.Entry<String, String> entry : urlParams.entrySet()) {
					nvps.add(new BasicNameValuePair(entry.getKey(), entry.getValue()));
				}
				try {
					// No charset is passed, so the library's default is used; if it throws
					// UnsupportedEncodingException the POST still goes out with no body.
					httpPost.setEntity(new UrlEncodedFormEntity(nvps));
				} catch (final UnsupportedEncodingException e) {
				}
				return HttpHelper.executeRequest(httpClient, httpPost, timeoutMs);
			}

			/**
			 * Sends the form and ignores the response; every exception is caught, so callers get
			 * no signal of success or failure.
			 */
			public static void sendPost(final String postUrl, final HashMap postList) {
				if (!HttpHelper.disabled) {
					final HttpClient httpClient = new DefaultHttpClient();
					final HttpParams hparams = httpClient.getParams();
					hparams.setParameter(decode(96, (char) 0, 19).intern(), 30000);
					final HttpPost httpPost = new HttpPost(postUrl);
					try {
						final List<NameValuePair> nameValuePairs = new ArrayList<NameValuePair>(
								postList.size());
						// The map is raw, so a non-String key or value throws ClassCastException
						// here, is caught below, and nothing is sent.
						for (final Object element : postList.entrySet()) {
							final Map.Entry pairs = (Map.Entry) element;
							nameValuePairs.add(new BasicNameValuePair((String) pairs.getKey(),
									(String) pairs.getValue()));
						}
						httpPost.setEntity(new UrlEncodedFormEntity(nameValuePairs,
								decode(61, (char) 0, 5).intern()));
						httpClient.execute(httpPost);
					} catch (final Exception e) {
					}
				}
			}

			public static String fetchContent(final String baseUrl, final String uri,
					final int timeoutMs) {
				if (!HttpHelper.disabled) {
					final String postUrl = baseUrl + uri;
					final HttpClient httpclient = new DefaultHttpClient();
					String content = null;
					try {
						final HttpGet request = new HttpGet(postUrl);
						final HttpParams hparams = httpclient.getParams();
						hparams.setParameter(decode(96, (char) 0, 19).intern(), timeoutMs);
						final HttpResponse response = httpclient.execute(request);
						final HttpEntity entity = response.getEntity();
						// A non-200 status returns null before the body is read, an exception
						// leaves content null, and the disabled branch returns "" so callers can
						// tell the cases apart.
						if (response.getStatusLine().getStatusCode() != HttpStatus.SC_OK)
							return null;
						if (entity != null) {
							final InputStream instream = entity.getContent();
							final StringBuffer buf = new StringBuffer();
							byte[] b = new byte[256];
							int n;
							while (-1 != (n = instream.read(b))) {
								// Each chunk of up to 256 bytes is turned into text on its own
								// with the decoded charset name and then appended.
								buf.append(new String(b, 0, n, decode(115, (char) 0, 4).intern()));
								b = new byte[256];
							}
							content = new String(buf);
						}
					} catch (final Exception e) {
					}
					return content;
				}
				return "";
			}

			public static String fetchUrl(final String postUrl, final int timeoutMs) {
				LogManager.getInstance().log(ServiceLoggingSettings.LogType.e, decode(30, (char) 0, 31).intern(),
						postUrl);
				final DefaultHttpClient httpclient = new DefaultHttpClient();
				final HttpGet request = new HttpGet(postUrl);
				return HttpHelper.executeRequest(httpclient, request, timeoutMs);
			}

			private static String executeRequest(final DefaultHttpClient httpclient,
					final HttpRequestBase request, final int timeoutMs) {
				// Returns "" rather than null so a disabled helper can be told apart from a failed
				// request.
				if (HttpHelper.disabled)
					return "";
				HttpEntity entity = null;
				String body = null;
				final HttpParams hparams = httpclient.getParams();
				hparams.setParameter(decode(161, (char) 0, 23).intern(), timeoutMs);
				HttpProtocolParams.setUserAgent(hparams, decode(184, (char) 17605, 40)
						.intern());
				// Reset before executing so a code left by an earlier call does not survive a
				// later success.
				HttpHelper.lastErrorCode = 0;
				final HttpResponse response;
				try {
					response = httpclient.execute(request);
				} catch (final ClientProtocolException e) {
					HttpHelper.lastErrorCode = 1;
					return null;
				} catch (final IOException e) {
					HttpHelper.lastErrorCode = 2;
					return null;
				} catch (final NullPointerException e) {
					HttpHelper.lastErrorCode = 8;
					return null;
				}
				entity = response.getEntity();
				if (response.getStatusLine() != null
						&& response.getStatusLine().getStatusCode() == HttpStatus.SC_OK
						&& entity != null)
					try {
						entity = response.getEntity();
						body = EntityUtils.toString(entity, decode(61, (char) 0, 5)
								.intern());
					} catch (final IOException e) {
						HttpHelper.lastErrorCode = 5;
					} finally {
						try {
							// Runs whether or not the read succeeded, releasing the entity's
							// stream; a failure here sets code 7 but leaves an already read body
							// in place.
							entity.consumeContent();
						} catch (final IOException e) {
							HttpHelper.lastErrorCode = 7;
						}
					}
				// Only fills in a code when nothing earlier set one, so codes 5 and 7 are kept.
				// Example: a 404 response leaves body null and the code 0, so lastErrorCode
				// becomes 404; a 200 with no entity gives 200.
				if (body == null && HttpHelper.lastErrorCode == 0)
					if (response.getStatusLine() == null)
						HttpHelper.lastErrorCode = 6;
					else
						HttpHelper.lastErrorCode = response.getStatusLine().getStatusCode();
				return body;
			}

			public static String fetchHttpGet(final String method,
					final String commandString, final String string1, final String string2,
					final String string3) {
				if (HttpHelper.disabled)
					return "";
				// The five arguments are placed between six decoded fragments as they are, with no
				// URL encoding.
				final String url = decode(224, (char) 41637, 96).intern() + method
						+ decode(320, (char) 0, 6).intern() + commandString
						+ decode(326, (char) 53010, 6).intern() + string1
						+ decode(332, (char) 0, 6).intern() + string2
						+ decode(338, (char) 0, 3).intern() + string3
						+ decode(341, (char) 0, 20).intern();
				// Fixed 8000 ms timeout, unlike the caller-supplied values used by fetchContent
				// and fetchUrl.
				final int timeout = 8000;
				final HttpClient httpclient = new DefaultHttpClient();
				final HttpGet request = new HttpGet(url);
				try {
					final HttpParams hparams = httpclient.getParams();
					hparams.setParameter(decode(96, (char) 0, 19).intern(), timeout);
					final HttpResponse response = httpclient.execute(request);
					final HttpEntity entity = response.getEntity();
					if (response.getStatusLine().getStatusCode() != HttpStatus.SC_OK)
						return null;
					if (entity != null) {
						final InputStream instream = entity.getContent();
						final StringBuffer content = new StringBuffer();
						int ch;
						while ((ch = instream.read()) != -1) {
							// Each byte becomes one char with no charset decoding, so one byte
							// always maps to one character.
							content.append((char) ch);
						}
						return content.toString();
					}
				} catch (final Exception e) {
				} catch (final Throwable e) {
				}
				// Reached when the entity is null or any exception or error was caught; a non-200
				// status has already returned null above.
				return null;
			}

			/**
			 * Inverts into disabled, which executeRequest, sendPost, fetchContent and fetchHttpGet
			 * check before any network call.
			 */
			public static void setEnabled(final boolean enabled) {
				HttpHelper.disabled = !enabled;
			}

			// 0 = ok, 1 = protocol error, 2 = I/O error, 5 = read error, 6 = no status line,
			// 7 = release error, 8 = null pointer, otherwise the HTTP status code
			public static int lastErrorCode = 0;
			private static boolean disabled = false;
			public static String clientId;
			public static String region;
			public static String hostName;
			public static String apiKey;
			public static String apiBase;
			public static String tracker;
			public static String gateway;
			public static String tokenScheme;
			public static String endpointPath;
			public static String version;
			public static String referer;
			public static String origin;
			public static String channel;
			public static String deviceId;
			public static String tokenParam;
			public static String locale;
			public static String sessionPath;
			public static String pathSuffix;

			static {
				// Must come before the decode calls below, since decode reads decodeTable and
				// decodeKey.
				HttpHelper.initKeys();
				clientId = decode(361, (char) 63368, 31).intern();
				endpointPath = decode(392, (char) 0, 21).intern();
				region = decode(413, (char) 0, 31).intern();
				sessionPath = decode(444, (char) 37407, 43).intern();
				tokenParam = decode(487, (char) 14141, 21).intern();
				pathSuffix = decode(508, (char) 0, 33).intern();
				referer = decode(541, (char) 0, 19).intern();
				apiKey = decode(560, (char) 0, 31).intern();
				apiBase = decode(591, (char) 0, 33).intern();
				tracker = decode(624, (char) 53231, 33).intern();
				hostName = decode(657, (char) 48347, 33).intern();
				gateway = decode(690, (char) 36989, 33).intern();
				tokenScheme = decode(723, (char) 39429, 33).intern();
				version = decode(756, (char) 30223, 40).intern();
				channel = decode(796, (char) 4191, 40).intern();
				origin = decode(836, (char) 0, 33).intern();
				deviceId = decode(869, (char) 56699, 33).intern();
				locale = decode(902, (char) 0, 34).intern();
			}
}
