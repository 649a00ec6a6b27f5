/*
 * Supplies threshold-filtered logging, hex conversion, and a version check for the package named
 * by TSM_PROXY_PKG_NAME. requestVersionCheck starts an AsyncTask whose background step builds a
 * GET URL from the static server type and the installed agent version and reads the reply. Its
 * main-thread step compares the server's agent_version with the installed version name and hands a
 * resultCode JSON to the listener. LOG_LEVEL, LOG_TAG and mServerType are static state shared by
 * every caller, so setVersionCheckServerType must run before requestVersionCheck to take effect.
 */
package com.priralio.usimlib;

import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.util.Log;

import java.io.BufferedReader;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.net.HttpURLConnection;
import java.net.URL;

import org.json.JSONException;
import org.json.JSONObject;

public class TsmUtil {

	/**
	 * Messages below this level are dropped; with the default ERROR only error-level messages
	 * pass. Levels compare as android.util.Log's integer constants.
	 */
	static int LOG_LEVEL = Log.ERROR;
	static String LOG_TAG = "UsimLib";

	/**
	 * Every message that passes is written with Log.v under LOG_TAG whatever its level, the level
	 * only deciding whether it is written; the caller's tag becomes a prefix of the text.
	 */
	static void log(int level, String tag, String msg) {
		if (level >= LOG_LEVEL) {
			Log.v(LOG_TAG, tag + ", " + msg);
		}
	}


	static void log(int level, String tag, String msg, Throwable t) {
		if (level >= LOG_LEVEL) {
			Log.v(LOG_TAG, tag + ", " + msg, t);
		}
	}

	static void logv(String tag, String msg) {
		log(Log.VERBOSE, tag, msg);
	}

	static void logv(String tag, String msg, Throwable t) {
		log(Log.VERBOSE, tag, msg, t);
	}

	static void logd(String tag, String msg) {
		log(Log.DEBUG, tag, msg);
	}

	static void logd(String tag, String msg, Throwable t) {
		log(Log.DEBUG, tag, msg, t);
	}

	static void logi(String tag, String msg) {
		log(Log.INFO, tag, msg);
	}

	static void logi(String tag, String msg, Throwable t) {
		log(Log.INFO, tag, msg, t);
	}

	static void logw(String tag, String msg) {
		log(Log.WARN, tag, msg);
	}

	static void logw(String tag, String msg, Throwable t) {
		log(Log.WARN, tag, msg, t);
	}

	static void loge(String tag, String msg) {
		log(Log.ERROR, tag, msg);
	}

	static void loge(String tag, String msg, Throwable t) {
		log(Log.ERROR, tag, msg, t);
	}

	public static void setLogTag(String tag) {
		LOG_TAG = tag;
	}

	public static void setLogLevel(int level) {
		LOG_LEVEL = level;
	}

	final static char[] hexDigits = { '0', '1', '2', '3', '4', '5', '6', '7', '8', '9', 'A', 'B', 'C', 'D', 'E', 'F' };

	/**
	 * Reads len bytes starting at offset and emits two uppercase digits per byte, e.g. {0x1F,
	 * 0xA0} gives "1FA0"; offset + len must lie within rawData. A null array gives an empty
	 * string.
	 */
	static String bytesToHex(byte[] rawData, int offset, int len) {
		if (rawData == null) {
			return "";
		}
		StringBuilder buffer = new StringBuilder((len)*2);
		for (int i = offset; i < offset + len; i++) {
			int value = (rawData[i] & 0xFF);
			buffer.append(hexDigits[value >>> 4]).append(hexDigits[value & 0x0F]);
		}
		return buffer.toString();
	}

	static String bytesToHex(byte[] rawData) {
		return bytesToHex(rawData, 0, rawData.length);
	}

	/**
	 * Parses digit pairs of either case into bytes, skipping a space, tab or newline where a pair
	 * would start, e.g. "1f a0" gives {0x1F, 0xA0}. Any other character throws RuntimeException,
	 * and an odd trailing digit throws ArrayIndexOutOfBoundsException.
	 */
	static byte[] hexToBytes(String hexStr) {
		char[] chars = hexStr.toCharArray();
		byte[] bytes = new byte[chars.length / 2];
		int byteCount = 0;
		for (int i = 0; i < chars.length; i++) {
			int newByte = 0x00;
			char ch = chars[i];
			if (ch == ' ' || ch == '\t' || ch == '\n') {
				continue;
			} else if (48 <= ch && ch <= 57) {
				ch -= 48;
			} else if (97 <= ch && ch <= 102) {
				ch -= 97;
				ch += 10;
			} else if (65 <= ch && ch <= 70) {
				ch -= 65;
				ch += 10;
			} else {
				throw new RuntimeException("invalid digit");
			}
			newByte |= ch;
			// The first digit is shifted into the high nibble before the second digit is ORed into
			// the low one.
			newByte <<= 4;

			i++;
			ch = chars[i];
			if (ch == ' ' || ch == '\t' || ch == '\n') {
				continue;
			} else if (48 <= ch && ch <= 57) {
				ch -= 48;
			} else if (97 <= ch && ch <= 102) {
				ch -= 97;
				ch += 10;
			} else if (65 <= ch && ch <= 70) {
				ch -= 65;
				ch += 10;
			} else {
				throw new RuntimeException("invalid digit");
			}
			newByte |= ch;
			bytes[byteCount++] = (byte) (newByte & 0xFF);
		}
		// The buffer was sized for chars.length / 2 bytes; skipped whitespace leaves it partly
		// filled, so only byteCount bytes are copied out.
		byte[] newBytes = new byte[byteCount];
		System.arraycopy(bytes, 0, newBytes, 0, byteCount);
		return newBytes;
	}

	public static final int SERVER_PRODUCTION = 0; // 실서버
	public static final int SERVER_VERIFICATION = 1; // 검증서버
	public static final int SERVER_DEVELOPMENT = 2; // 개발서버
	/**
	 * Read by getServerVersionCheckUrl on every check, so a change affects later checks only.
	 */
	private static int mServerType = SERVER_PRODUCTION;

	public static final int VERSION_CODE_ERROR = 1000; // 기타 오류
	public static final int VERSION_CODE_LATEST = 1001; // 최신버전 사용 중
	public static final int VERSION_CODE_REQUIRE = 1002; // 필수업데이트
	public static final int VERSION_CODE_SELECTION = 1003; // 선택적 업데이트
	public static final int VERSION_CODE_NOT_INSTALLED = 1004; // 패키지 설치되지 않음

	/**
	 * 버전 체크 서버 타입 설정
	 * @param serverType SERVER_PRODUCTION, SERVER_VERIFICATION, SERVER_DEVELOPMENT 설정 가능
	 */
	public static void setVersionCheckServerType(int serverType) {
		mServerType = serverType;
	}

	/**
	 * Returns at once; the result arrives later through versionCheckListener on the main thread.
	 * The argument order matches the casts in doInBackground.
	 */
	public static void requestVersionCheck(Context context, VersionCheckListener versionCheckListener) {
		new VersionCheckAsyncTask().execute(context, versionCheckListener);
	}

	public static void installUsimAgent(Context context) {
		// Opens the market details page for TSM_PROXY_PKG_NAME through an ACTION_VIEW intent.
		context.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=" + TSM_PROXY_PKG_NAME)));
	}

	public interface VersionCheckListener {
		public void onVersionCheck(JSONObject result);
	}

	static class VersionCheckAsyncTask extends AsyncTask<Object, Integer, Object> {

		/**
		 * Both fields are filled from params in doInBackground and read in onPostExecute, which
		 * runs after it.
		 */
		Context mContext;
		VersionCheckListener mVersionCheckListener;

		@Override
		protected Object doInBackground(Object... params) {

			HttpURLConnection conn = null;
			InputStream is = null;
			BufferedReader reader = null;

			try {
				mContext = (Context) params[0];
				mVersionCheckListener = (VersionCheckListener) params[1];

				String urlString = getServerVersionCheckUrl(mContext);
				logd(LOG_TAG, "model: " + Build.MODEL);
				logd(LOG_TAG, "version: " + Build.VERSION.RELEASE);
				logd(LOG_TAG, "url: " + urlString);

				URL url = new URL(urlString);
				conn = (HttpURLConnection) url.openConnection();
				conn.setRequestMethod("GET");
				// Connect and read each give up after 10 seconds; a timeout throws and the task
				// returns null.
				conn.setConnectTimeout(10000);
				conn.setReadTimeout(10000);

				StringBuilder sb = new StringBuilder();
				// Any status other than 200 leaves sb empty, so an empty string is returned rather
				// than null.
				if (conn.getResponseCode() == HttpURLConnection.HTTP_OK) {
					is = conn.getInputStream();
					reader = new BufferedReader(new InputStreamReader(is, "UTF-8"));
					String line = null;
					while ((line = reader.readLine()) != null) {
						sb.append(line);
					}
				}
				return sb.toString();
			} catch (Exception e) {
				TsmUtil.loge(LOG_TAG, "error: " + e.getMessage(), e);
				return null;
			} finally {
				if (conn != null) {
					conn.disconnect();
				}
				if (is != null) {
					try {
						is.close();
					} catch (Exception ex) {
						//ignore exception;
					}
				}
				if (reader != null) {
					try {
						reader.close();
					} catch (Exception ex) {
						//ignore exception;
					}
				}
			}
		}

		@Override
		protected void onPostExecute(Object object) {
			super.onPostExecute(object);
			String res = (String) object;
			logd(LOG_TAG, "res: " + res);

			JSONObject resultJson = new JSONObject();

			try {
				// Any exception in this block, including unparsable text from an empty or null
				// reply, is caught below and reported as VERSION_CODE_ERROR with its message.
				JSONObject jsonObject = new JSONObject(res);
				final String currentVersionName = getPackageVersionName(mContext, TSM_PROXY_PKG_NAME);
				// An agent that is not installed is reported before the reply is inspected, even
				// when the server answered.
				if(currentVersionName.isEmpty()) {
					resultJson.put("resultCode", VERSION_CODE_NOT_INSTALLED);
				}else if (jsonObject.has("header") && jsonObject.has("body")) {
					final JSONObject header = (JSONObject) jsonObject.get("header");
					JSONObject body = (JSONObject) jsonObject.get("body");
					if (header.has("result_code") && body.has("agent_version")) {
						final String resultCode = header.getString("result_code");
						// Only result_code 0000 counts as success; any other code is passed back
						// in resultMsg.
						if (!resultCode.equals("0000")) {
							resultJson.put("resultCode", VERSION_CODE_ERROR);
							resultJson.put("resultMsg", "server result code: " + resultCode);
						} else {
							final String serverVersionName = body.getString("agent_version");
							//Server versionName을 토큰으로 분리하여 비교연산
							if(Integer.parseInt(serverVersionName.split("\\.")[0]) > Integer.parseInt(currentVersionName.split("\\.")[0])) {
								resultJson.put("resultCode", VERSION_CODE_REQUIRE);
							}else if(Integer.parseInt(serverVersionName.split("\\.")[0]) < Integer.parseInt(currentVersionName.split("\\.")[0])
									|| Integer.parseInt(serverVersionName.split("\\.")[1]) < Integer.parseInt(currentVersionName.split("\\.")[1])) {
								resultJson.put("resultCode", VERSION_CODE_LATEST);
							}else if( Integer.parseInt(serverVersionName.split("\\.")[1]) > Integer.parseInt(currentVersionName.split("\\.")[1])) {
								resultJson.put("resultCode", VERSION_CODE_SELECTION);
							} else if(Integer.parseInt(serverVersionName.split("\\.")[2]) > Integer.parseInt(currentVersionName.split("\\.")[2])) {
								resultJson.put("resultCode", VERSION_CODE_SELECTION);
							} else {
								resultJson.put("resultCode", VERSION_CODE_LATEST);
							}
						}
					} else {
						resultJson.put("resultCode", VERSION_CODE_ERROR);
						resultJson.put("resultMsg", "require value empty");
					}
				} else {
					resultJson.put("resultCode", VERSION_CODE_ERROR);
					resultJson.put("resultMsg", "require value empty");
				}
			} catch (Exception e) {
				TsmUtil.loge(LOG_TAG, "version check failed: " + e.getMessage(), e);
				try {
					resultJson.put("resultCode", VERSION_CODE_ERROR);
					resultJson.put("resultMsg", e.getMessage());
				} catch (JSONException je) {
					TsmUtil.loge(LOG_TAG, "version check failed: " + je.getMessage(), e);
				}
			}

			// Called on the main thread with exactly one resultCode key, plus resultMsg on the
			// error paths.
			mVersionCheckListener.onVersionCheck(resultJson);
		}
	}

	static final String TSM_PROXY_PKG_NAME = "com.priralio.tsmproxy";

	private static String getServerVersionCheckUrl(Context context) {
		String serverUrl;
		switch (mServerType) {
			// default sits above SERVER_PRODUCTION, so any mServerType other than the three
			// constants uses the production server.
			default:
			case SERVER_PRODUCTION:
				serverUrl = "https://tsm.usimlib.example:13443";
				break;
			case SERVER_VERIFICATION:
				serverUrl = "https://203.0.113.36:13443";
				break;
			case SERVER_DEVELOPMENT:
				serverUrl = "http://203.0.113.93:12443";
				break;
		}

		String callerPackageName = context.getPackageName(); // caller package name
		// Dots are removed, so an installed 1.3.5 is sent as 135; when the agent is not installed
		// the parameter is empty.
		final String agentVersionName = getPackageVersionName(context, TSM_PROXY_PKG_NAME).replace(".", "");
		serverUrl += ("/tsm/common/version" +
						"?tsm_agent=PHONE;9999;com.priralio.tsmlibtest;YOUR_AGENT_ID" +
						"&agent_version=" + agentVersionName +
						"&package=" + callerPackageName);
		return serverUrl;
	}

	/**
	 * Returns null, after logging, when packageName is not installed.
	 */
	private static PackageInfo getPackageInfo(Context context, final String packageName) {
		PackageInfo packageInfo;
		try {
			packageInfo = context.getPackageManager().getPackageInfo(packageName, 0);
		} catch (PackageManager.NameNotFoundException e) {
			TsmUtil.loge(LOG_TAG, "NameNotFoundException", e);
		 	return null;
		}
		return packageInfo;
	}

	/**
	 * A missing package maps to an empty string, which onPostExecute treats as not installed and
	 * the URL sends as an empty agent_version.
	 */
	private static String getPackageVersionName(Context context, final String packageName) {
		PackageInfo packageInfo = TsmUtil.getPackageInfo(context, packageName);
		if(packageInfo == null) {
			return "";
		}
		return packageInfo.versionName;
	}
}
