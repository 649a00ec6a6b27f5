/*
 * Gathers the static helpers the app shares for device, network, time, file, dialog and cookie
 * work. Connectivity checks take the NetworkCapabilities path on newer API levels and NetworkInfo
 * below them; the model-group and operator checks match exact Build.MODEL and operator-name
 * strings. The three alarm helpers differ only in the broadcast action sent to AlarmReceiver, and
 * setDateTime, getTimeAfterHours and getTimeAfterHoursAndMinutes produce the epoch times they
 * take. The phone-number helpers feed KeyedHexAesCipher to get encrypted identifiers. Cookie state
 * lives in a static map that is loaded from and saved to the "COOKIE_INFO" preferences, so the
 * order of calls decides what gets persisted.
 */
package com.priralio.blocksmishing.util;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.ActivityManager;
import android.app.AlarmManager;
import android.app.AlertDialog;
import android.app.PendingIntent;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.ConnectivityManager;
import android.net.Network;
import android.net.NetworkCapabilities;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.BatteryManager;
import android.os.Build;
import android.os.Environment;
import android.os.StatFs;
import android.provider.Settings;
import android.telephony.TelephonyManager;
import android.text.Html;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.TextView;

import com.priralio.blocksmishing.AESCipher.KeyedHexAesCipher;
import com.priralio.blocksmishing.R;
import com.priralio.blocksmishing.BuildConfig;
import com.priralio.blocksmishing.network.SimInfo;
import com.priralio.blocksmishing.receiver.AlarmReceiver;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.StringTokenizer;
import java.util.UUID;

import org.json.JSONObject;

public class AppUtils
{
	/**
	 * Parses both strings as longs and gives the sign of their difference as 1, 0 or -1, for
	 * example ("12", "9") gives 1 and ("007", "7") gives 0. The value -100 marks input that is
	 * null, empty or not parsable, so callers must check for -100 before using the result as an
	 * ordering.
	 */
	public static int compareNumericStrings(String n1, String n2)
	{
		// Starts at the -100 marker so both early returns can hand it back unchanged.
		int result = -100;
		if (n1 == null || n1.length() == 0 || n2 == null || n2.length() == 0)
		{
			return result;
		}

		long num1 = 0;
		long num2 = 0;

		try
		{
			num1 = Long.parseLong(n1);
			num2 = Long.parseLong(n2);
		} catch (NumberFormatException e)
		{
			return result;
		}

		long diff = num1 - num2;

		if (diff > 0)
		{
			result = 1;
		}
		else if (diff < 0)
		{
			result = -1;
		}
		else
		{
			result = 0;
		}

		return result;
	}

	// 비행기 탑승모드 체크
	public static boolean isAirplaneModeOn(Context context)
	{
		// Only a stored value of exactly 1 counts as on. If the setting is missing, the exception
		// is swallowed and the result stays false.
		boolean isOn = false;
		try
		{
			int airplane = Settings.System.getInt(context.getContentResolver(), Settings.System.AIRPLANE_MODE_ON);
			if (airplane == 1)
			{
				isOn = true;
			}
		} catch (Settings.SettingNotFoundException e)
		{
		}
		return isOn;
	}

	// 로밍 체크
	public static boolean isRoaming(Context context)
	{
		// Reports roaming on the current registered network, as TelephonyManager sees it, not on
		// the SIM's home network.
		TelephonyManager telManager = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
		return telManager.isNetworkRoaming();
	}

	/**
	 * Returns true only when the active network uses a Wi-Fi transport. A cellular network, no
	 * network, or a missing ConnectivityManager all give false, so the empty cellular branches
	 * have no effect on the result.
	 */
	public static boolean isWifiConnected(Context context)
	{
		ConnectivityManager connectivityManager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);

		// From API 23 the active Network's capabilities are inspected. Below that level, only the
		// legacy NetworkInfo type is available.
		if (Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.M)
		{
			if (connectivityManager !=null){
				// Wi-Fi 연결 여부 확인
				final Network network = connectivityManager.getActiveNetwork();
				NetworkCapabilities networkCapabilities = connectivityManager.getNetworkCapabilities(network);
				if (networkCapabilities !=null){
					if (networkCapabilities.hasTransport(NetworkCapabilities.TRANSPORT_WIFI)){
						return true;
					}
					else if (networkCapabilities.hasTransport(NetworkCapabilities.TRANSPORT_CELLULAR)){
					}
				}
			}
		}
		else
		{
			if (connectivityManager !=null){
				NetworkInfo networkInfo = connectivityManager.getActiveNetworkInfo();
				if (networkInfo != null) {
					if (networkInfo.getType () == ConnectivityManager.TYPE_WIFI){
						return true;
					}
					else if (networkInfo.getType () == ConnectivityManager.TYPE_MOBILE){
					}
				}
			}
		}
		return false;
	}

	/**
	 * True only for an active network that is cellular and not Wi-Fi. A network that reports both
	 * transports counts as not mobile.
	 */
	public static boolean isMobileDataConnected(Context context)
	{
		ConnectivityManager connectivityManager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);

		if (Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.M)
		{
			// Wi-Fi 가 아닌 모바일 데이터 연결 여부 확인
			final Network network = connectivityManager.getActiveNetwork();
			NetworkCapabilities networkCapabilities = connectivityManager.getNetworkCapabilities(network);

			if (networkCapabilities != null)
			{
				Boolean WifiAvailable = networkCapabilities.hasTransport(


						NetworkCapabilities.TRANSPORT_WIFI);
				Boolean Cellularcap = networkCapabilities.hasTransport(


						NetworkCapabilities.TRANSPORT_CELLULAR);

				// Both flags are needed: a network that carries Wi-Fi alongside cellular is
				// rejected here.
				if (!WifiAvailable && Cellularcap)
				{
					return true;
				}
			}
		}
		else if (connectivityManager != null)
		{
			NetworkInfo networkInfo = connectivityManager.getActiveNetworkInfo();

			if (networkInfo != null)
			{
				if (networkInfo.getType() != ConnectivityManager.TYPE_WIFI)
				{
					if (networkInfo.getType() == ConnectivityManager.TYPE_MOBILE)
					{
						return true;
					}
				}
			}
		}

		return false;
	}

	/**
	 * Writes the availability and connection state of the Wi-Fi and mobile network types to the
	 * debug log. It does not affect any return value.
	 */
	public static void logNetworkInfo(Context context)
	{
		ConnectivityManager connectivityManager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);

		NetworkInfo wifiInfo = connectivityManager.getNetworkInfo(ConnectivityManager.TYPE_WIFI);
		FlkLogger.k("WIFI isAvailable => " + wifiInfo.isAvailable() + ", isConnected => "
				+ wifiInfo.isFailover() + ", isConnectedOrConnecting => " + wifiInfo.isConnectedOrConnecting());

		NetworkInfo mobileInfo = connectivityManager.getNetworkInfo(ConnectivityManager.TYPE_MOBILE);
		FlkLogger.k("MOBILE isAvailable => " + mobileInfo.isAvailable() + ", isConnected => "
				+ mobileInfo.isFailover() + ", isConnectedOrConnecting => " + mobileInfo.isConnectedOrConnecting());
	}

	/**
	 * On API 29 and above, a network counts as online only if it has both the VALIDATED and
	 * INTERNET capabilities. Below that level, NetworkInfo.isConnected alone decides. The version
	 * cut-off here is Q, unlike the M cut-off in the Wi-Fi and mobile checks.
	 */
	public static boolean isInternetConnected(Context context)
	{
		boolean result = false;
		ConnectivityManager connectivityManager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
		if (connectivityManager != null)
		{
			if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q)
			{
				Network network = connectivityManager.getActiveNetwork();
				NetworkCapabilities networkCapabilities = connectivityManager.getNetworkCapabilities(network);
				if (networkCapabilities != null)
				{
					FlkLogger.k("NET_CAPABILITY_VALIDATED=" + networkCapabilities.hasCapability(NetworkCapabilities.NET_CAPABILITY_VALIDATED));
					FlkLogger.k("NET_CAPABILITY_INTERNET=" + networkCapabilities.hasCapability(NetworkCapabilities.NET_CAPABILITY_INTERNET));
					if (networkCapabilities.hasCapability(NetworkCapabilities.NET_CAPABILITY_VALIDATED)
							&& networkCapabilities.hasCapability(NetworkCapabilities.NET_CAPABILITY_INTERNET))
					{
						result = true;
					}
				}
			}
			else
			{
				NetworkInfo networkInfo = connectivityManager.getActiveNetworkInfo();
				if (networkInfo != null && networkInfo.isConnected())
				{
					result = true;
				}
			}
		}
		return result;
	}

	/**
	 * Each isModelGroup method is an exact, case-sensitive match of Build.MODEL against a fixed
	 * list of model strings. The groups overlap: for example, every model in group B is also in
	 * group A, and group G lists the same two models as group B.
	 */
	public static boolean isModelGroupA()
	{
		String model = Build.MODEL;
		if (model != null && model.length() > 0)
		{
			if (model.equals("IM-A850L") || model.equals("IM-A860L") || model.equals("IM-A870L")
					|| model.equals("LG-F100L") || model.equals("LG-F200L") || model.equals("LG-F320L"))
			{
				return true;
			}
		}
		return false;
	}

	public static boolean isModelGroupB()
	{
		String model = Build.MODEL;
		if (model != null && model.length() > 0)
		{
			if (model.equals("LG-F100L") || model.equals("LG-F200L"))
			{
				return true;
			}
		}
		return false;
	}

	public static boolean isModelGroupC()
	{
		String model = Build.MODEL;
		if (model != null && model.length() > 0)
		{
			if (model.equals("IM-A850L") || model.equals("IM-A860L") || model.equals("LG-F300L"))
			{
				return true;
			}
		}
		return false;
	}

	public static boolean isModelGroupD()
	{
		String model = Build.MODEL;
		if (model != null && model.length() > 0)
		{
			if (model.equals("IM-A690L") || model.equals("IM-A720L") || model.equals("IM-A725L") || model.equals("IM-A780L")
					|| model.equals("IM-A820L") || model.equals("IM-A830L") || model.equals("IM-A850L")
					|| model.equals("IM-A860L") || model.equals("IM-A870L") || model.equals("IM-A890L")
					|| model.equals("IM-A900L") || model.equals("IM-A910L")
					|| model.equals("LG-F160L") || model.equals("LG-F160LV")
					|| model.equals("LG-F350L") || model.equals("LG-F400L")
					|| model.equals("LG-LU3700") || model.equals("LG-LU6500")
					|| model.equals("SHW-M130L") || model.equals("SHW-M180L") || model.equals("SHW-M220L")
					|| model.equals("SM-G900L") || model.equals("SM-G906L"))
			{
				return true;
			}
		}
		return false;
	}

	/**
	 * Any model string not in the list, including variants with an extra suffix, gives false,
	 * because equals is used rather than a prefix test.
	 */
	public static boolean isModelGroupE()
	{
		String model = Build.MODEL;
		if (model != null && model.length() > 0)
		{
			if (model.equals("LG-F100L") || model.equals("LG-F120L") || model.equals("LG-F180L") || model.equals("LG-F200L")
					|| model.equals("LG-F240L") || model.equals("LG-F300L") || model.equals("LG-F310L") || model.equals("LG-F320L")
					|| model.equals("LG-F430L") || model.equals("LG-F500L") || model.equals("LG-F510L") || model.equals("LG-F540L")
					|| model.equals("LG-LU5400") || model.equals("LG-LU6200") || model.equals("LG-LU6500") || model.equals("LG-LU6800")
					|| model.equals("LG-LU8300"))
			{
				return true;
			}
		}
		return false;
	}

	/**
	 * Besides its own use, this group is the fallback in the operator check below: a model listed
	 * here counts as a match when the SIM is not ready.
	 */
	public static boolean isModelGroupF()
	{
		String model = Build.MODEL;
		if (model != null && model.length() > 0)
		{
			if ((model.equals("LG-LU3700") || model.equals("LG-LU5400") || model.equals("LG-LU6500") || model.equals("LG-LU6800")
					|| model.equals("IM-A690L") || model.equals("IM-A720L") || model.equals("IM-A725L") || model.equals("IM-A780L")
					|| model.equals("SHW-M130L") || model.equals("SHW-M180L") || model.equals("SHW-M220L") || model.equals("SHW-M250L"))
					)
			{
				return true;
			}
		}
		return false;
	}

	public static boolean isModelGroupG()
	{
		String model = Build.MODEL;
		if (model != null && model.length() > 0)
		{
			if ((model.equals("LG-F100L") || model.equals("LG-F200L")))
			{
				return true;
			}
		}
		return false;
	}

	/**
	 * Compares the SIM operator name and the network operator name against two accepted spellings,
	 * both matched exactly. When the SIM is ready, the SIM name is checked first. Otherwise a
	 * model in group F passes at once, and then the network name is checked before the SIM name.
	 */
	public static boolean isLguUplusNetwork(Context context)
	{
		TelephonyManager telManager = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);

		if (telManager.getSimState() == TelephonyManager.SIM_STATE_READY)
		{
			if (telManager.getSimOperatorName() != null
					&& (telManager.getSimOperatorName().equals("LGU+") || telManager.getSimOperatorName().equals("LG U+")))
			{
				return true;
			}
			else if (telManager.getNetworkOperatorName() != null
					&& (telManager.getNetworkOperatorName().equals("LGU+") || telManager.getNetworkOperatorName().equals("LG U+")))
			{
				return true;
			}
		}
		else
		{
			// With no ready SIM, the SIM operator name may not be reliable, which is why the model
			// list and the network name are tried first.
			if (isModelGroupF())
			{
				return true;
			}

			if (telManager.getNetworkOperatorName() != null
					&& (telManager.getNetworkOperatorName().equals("LGU+") || telManager.getNetworkOperatorName().equals("LG U+")))
			{
				return true;
			}
			else if (telManager.getSimOperatorName() != null
					&& (telManager.getSimOperatorName().equals("LGU+") || telManager.getSimOperatorName().equals("LG U+")))
			{
				return true;
			}
		}

		return false;
	}

	//----------------------------------------------------------------
	// SIM 시리얼 조회
	//----------------------------------------------------------------
	public static String getSimSerial(Context context)
	{
		// On API 29 and above this returns null without querying TelephonyManager. Below that
		// level, the serial is read and logged.
		TelephonyManager telManager = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
		String simSerial = null;

		if (Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.Q)
		{
			return simSerial;
		}
		else
		{
			simSerial = telManager.getSimSerialNumber();
			FlkLogger.k(simSerial);
		}
		return simSerial;
	}

	/**
	 * 배터리 잔량(%)
	 */
	public static int lowBatteryLevel = 5;

	/**
	 * 사용 가능한 스토리지 용량(%)
	 */
	public static long minFreeStoragePercent = 5;

	/**
	 * 사용 가능한 스토리지 용량(byte)
	 */
	public static long minFreeStorageBytes = 5 * 1024 * 1024;

	// '`' 구분으로 연결된 값중에서 두번째 값을 반환 ( ex)
	// A`B`C`D`E => "B"
	public static String getSecondField(String str)
	{
		// StringTokenizer merges consecutive delimiters, so empty fields are skipped. For example,
		// "A``C`D" gives "C", not an empty string. Input with fewer than two non-empty fields
		// makes nextToken throw NoSuchElementException.
		if (str == null || str.length() <= 0)
		{
			return null;
		}

		String delims = "`";
		StringTokenizer tokenizer = new StringTokenizer(str, delims);

		tokenizer.nextToken();
		return tokenizer.nextToken();
	}

	// '`' 구분으로 연결된 값중에서 세번째 값을 반환
	public static String getThirdField(String str)
	{
		// Works like getSecondField but discards two tokens first, so "A`B`C`D" gives "C". The
		// input needs at least three non-empty fields.
		if (str == null || str.length() <= 0)
		{
			return null;
		}
		String delims = "`";
		StringTokenizer tokenizer = new StringTokenizer(str, delims);

		tokenizer.nextToken();
		tokenizer.nextToken();
		return tokenizer.nextToken();

	}

	// '`' 구분으로 연결된 값중에서 네번째 값을 정수로 반환
	public static int getFourthFieldAsInt(String str)
	{
		// Callers must pass at least four non-empty fields and a numeric fourth field. Null or
		// empty input leaves temp null, and Integer.parseInt then throws NumberFormatException.
		// For example, "A`B`C`42" gives 42.
		String temp = null;
		if (str != null && str.length() > 0)
		{
			String delims = "`";
			StringTokenizer tokenizer = new StringTokenizer(str, delims);

			tokenizer.nextToken();
			tokenizer.nextToken();
			tokenizer.nextToken();

			temp = tokenizer.nextToken();
		}
		return Integer.parseInt(temp);
	}

	/**
	 * Drops a single trailing 'f' or 'F', so "1234F" gives "1234" and "ff" gives "f". Null or
	 * empty input gives "" rather than null.
	 */
	public static String removeTrailingF(String in)
	{
		if (in == null || in.isEmpty())
		{
			return "";
		}
		char last = in.charAt(in.length() - 1);
		if (last == 'f' || last == 'F')
		{
			return in.substring(0, in.length() - 1);
		}
		return in;
	}

	/**
	 * Any nonzero setting counts as on here, which is looser than isAirplaneModeOn, where only 1
	 * counts. This is an instance method, so it needs an AppUtils object.
	 */
	public boolean isAirplaneModeCheck(Context context, int option)
	{
		try
		{
			return Settings.System.getInt(context.getContentResolver(), Settings.System.AIRPLANE_MODE_ON) != 0;
		} catch (Settings.SettingNotFoundException e)
		{
			e.printStackTrace();
			return false;
		}
	}

	public static String getPhoneNumber(Context context)
	{
		// On API 30 and above, an eSIM number is taken from SimInfo, and the TelephonyManager path
		// below is skipped completely.
		if (Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.R)
		{
			SimInfo simInfo = new SimInfo(context);
			if (simInfo.isEsim())
			{
				String number = simInfo.getPhoneNumberOnData();

				if (number != null)
				{
					// Converts the country-code form to the domestic form, for example
					// "+821012345678" becomes "01012345678".
					if (number.startsWith("+82"))
					{
						return "0" + number.substring(3);
					}
				}
				return number;
			}
		}

		String userPhoneNumber = null;
		try
		{
			TelephonyManager telManager = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
			// Any exception here, such as a missing permission, is printed and leaves
			// userPhoneNumber null.
			userPhoneNumber = telManager.getLine1Number();

			if (userPhoneNumber != null)
			{
				if (userPhoneNumber.startsWith("+82"))
					userPhoneNumber = "0" + userPhoneNumber.substring(3);
			}
		}
		catch (Exception e)
		{
			e.printStackTrace();
		}
		// In builds with the NO_USIM flag, a real number is still preferred, and the fixed
		// placeholder is used only when none was read.
		if (BuildConfig.NO_USIM)
		{
			if (!TextUtils.isEmpty(userPhoneNumber))
			{
				return userPhoneNumber;
			}
			return "01000000000";
		}
		return userPhoneNumber;
	}

	/**
	 * Encrypts the phone number with the cipher's shared key. In NO_USIM builds it always encrypts
	 * the placeholder and never reads the device. A missing number or a cipher failure gives ""
	 * rather than null, unlike encryptString.
	 */
	public static String getEncryptedPhoneNumber(Context context)
	{		String userPhoneNumber;
		if (BuildConfig.NO_USIM)
		{
			userPhoneNumber = "01000000000";
		} else
		{
			userPhoneNumber = getPhoneNumber(context);
		}

		String result = null;
		if (userPhoneNumber != null && userPhoneNumber.length() > 0)
		{
			try
			{
				result = KeyedHexAesCipher.encrypt(userPhoneNumber, KeyedHexAesCipher.key);
			} catch (Exception e)
			{
				e.printStackTrace();
			}
		}

		if (result == null)
		{
			return "";
		}
		return result;
	}

	/**
	 * Returns the ciphertext of msg under the shared key, or null when msg is null or empty or
	 * when encryption throws.
	 */
	public static String encryptString(Context context, String msg)
	{
		if (msg != null && msg.length() > 0)
		{
			try
			{
				return KeyedHexAesCipher.encrypt(msg, KeyedHexAesCipher.key);
			} catch (Exception e)
			{
				e.printStackTrace();
			}
		}

		return null;
	}

	/**
	 * Schedules or cancels the broadcast action V3_ALARM on AlarmReceiver. The three alarm helpers
	 * share AppConstants.REQUEST_CODE, but their actions differ, so each has its own PendingIntent
	 * and cancelling one leaves the others in place.
	 */
	public static void registerV3Alarm(Context context, long setDate, boolean check)
	{
		FlkLogger.j("registerV3Alarm");
		Intent _intent = new Intent(context, AlarmReceiver.class);
		_intent.setAction("com.priralio.blocksmishing.V3_ALARM");
		PendingIntent pendingIntent=null;
		// API 23 and above pass FLAG_IMMUTABLE, which newer platforms require for PendingIntents.
		// FLAG_UPDATE_CURRENT reuses an existing matching PendingIntent.
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M){
			pendingIntent = PendingIntent.getBroadcast(context, AppConstants.REQUEST_CODE, _intent, PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE);
		}else {
			pendingIntent = PendingIntent.getBroadcast(context, AppConstants.REQUEST_CODE, _intent, 0);
		}
		AlarmManager alarmManager = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);
		if (!check)
		{
			alarmManager.cancel(pendingIntent);
		}
		else
		{
			// Any earlier alarm for this action is cancelled before the new one is set, so at most
			// one is pending for it.
			alarmManager.cancel(pendingIntent);
			if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M)
			{
				// setExactAndAllowWhileIdle lets the RTC_WAKEUP alarm fire at setDate even in Doze
				// mode. The plain set on older levels may be delivered late.
				alarmManager.setExactAndAllowWhileIdle(AlarmManager.RTC_WAKEUP, setDate, pendingIntent);
			}
			else
			{
				alarmManager.set(AlarmManager.RTC_WAKEUP, setDate, pendingIntent);
			}
		}
	}

	/**
	 * Same scheduling as registerV3Alarm, but for the BLACKLIST_ACTION broadcast.
	 */
	public static void registerBlackListAlarm(Context context, long setDate, boolean check)
	{
		FlkLogger.j("time=" + setDate + " check=" + check);
		Intent _intent = new Intent(context, AlarmReceiver.class);
		_intent.setAction("com.priralio.blocksmishing.BLACKLIST_ACTION");
		PendingIntent pendingIntent =null;
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M){
			pendingIntent = PendingIntent.getBroadcast(context, AppConstants.REQUEST_CODE, _intent, PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE);
		}else {
			pendingIntent = PendingIntent.getBroadcast(context, AppConstants.REQUEST_CODE, _intent, 0);
		}
		AlarmManager alarmManager = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);

		if (!check)
		{
			alarmManager.cancel(pendingIntent);
		}
		else
		{
			alarmManager.cancel(pendingIntent);
			if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M)
			{
				try
				{
					FlkLogger.d("trace01 알람 setExactAndAllowWhileIdle 진입함 111");
					// Any exception from exact scheduling is only logged. The earlier cancel has
					// already run, so after a failure no alarm for this action is pending.
					alarmManager.setExactAndAllowWhileIdle(AlarmManager.RTC_WAKEUP, setDate, pendingIntent);
				}
				catch (Exception e)
				{
					FlkLogger.d("trace01 알람 setExactAndAllowWhileIdle 진입함 222 에러 : " + e.getMessage());
				}
			}
			else
			{
				alarmManager.set(AlarmManager.RTC_WAKEUP, setDate, pendingIntent);
			}
		}
	}

	// KISA 알람 등록 (check 가 false 이면 취소)
	public static void scheduleKisaAlarm(Context context, long setDate, boolean check)
	{
		// Same scheduling as registerV3Alarm, but for the KISA_ALARM_ACTION broadcast, without the
		// exception guard used in registerBlackListAlarm.
		FlkLogger.j("time=" + setDate + " check=" + check);
		Intent _intent = new Intent(context, AlarmReceiver.class);
		_intent.setAction("com.priralio.blocksmishing.KISA_ALARM_ACTION");
		PendingIntent pendingIntent =null;
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M){
			pendingIntent = PendingIntent.getBroadcast(context, AppConstants.REQUEST_CODE, _intent, PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE);
		}else {
			pendingIntent = PendingIntent.getBroadcast(context, AppConstants.REQUEST_CODE, _intent, 0);
		}
		AlarmManager alarmManager = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);

		if (!check)
		{
			alarmManager.cancel(pendingIntent);
		}
		else
		{
			alarmManager.cancel(pendingIntent);
			if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M)
			{
				alarmManager.setExactAndAllowWhileIdle(AlarmManager.RTC_WAKEUP, setDate, pendingIntent);
			}
			else
			{
				alarmManager.set(AlarmManager.RTC_WAKEUP, setDate, pendingIntent);
			}
		}
	}

	/**
	 * Returns the next occurrence of normalizeHour(setTime):00:00 in local time. For example, at
	 * 14:30 with setTime 9, today's 09:00 has already passed, so tomorrow's 09:00 is returned; at
	 * 08:10 it would be today's 09:00.
	 */
	public static long setDateTime(int setTime)
	{
		Date currentDate = new Date(System.currentTimeMillis());
		@SuppressLint("SimpleDateFormat") SimpleDateFormat format = new SimpleDateFormat("yyyyMMddHHmmss");
		long date = currentDate.getTime();
		Date setDate = new Date(System.currentTimeMillis());
		setDate.setHours(normalizeHour(setTime));
		setDate.setMinutes(0);
		setDate.setSeconds(0);
		long setDateLong = setDate.getTime();

		FlkLogger.j("currentDate  :  " + date);
		FlkLogger.j("setDate  :  " + setDateLong);

		FlkLogger.j("currentDate date  :  " + format.format(currentDate));
		FlkLogger.j("setDate date  :  " + format.format(setDate));

		Date cDate = null;
		Date sDate = null;

		try
		{
			// The format-then-parse round trip cuts both times to whole seconds before they are
			// compared, dropping the milliseconds the current time carries.
			cDate = format.parse(format.format(currentDate));
			sDate = format.parse(format.format(setDate));
		} catch (ParseException e)
		{
			e.printStackTrace();
		}

		int resultCompare = cDate.compareTo(sDate);
		// A target equal to the current second also counts as passed, so the result is always in
		// the future.
		if (resultCompare >= 0)
		{
			// Adds a fixed 24 hours in milliseconds rather than a calendar day.
			setDate.setTime(setDate.getTime() + (24 * 60 * 60 * 1000));
			FlkLogger.j("setDate  :  " + format.format(setDate));
			return setDate.getTime();
		}
		else
		{
			FlkLogger.j("setDate  :  " + format.format(setDate));
			return setDate.getTime();
		}
	}

	/**
	 * Maps 1 to 22 to themselves and 0 to 12, so midnight input schedules noon. Every other value,
	 * including 23 and negatives, becomes 0. For example, 23 gives 0, and 0 gives 12.
	 */
	public static int normalizeHour(int setTime)
	{
		switch (setTime)
		{
			case 1:
				return 1;
			case 2:
				return 2;
			case 3:
				return 3;
			case 4:
				return 4;
			case 5:
				return 5;
			case 6:
				return 6;
			case 7:
				return 7;
			case 8:
				return 8;
			case 9:
				return 9;
			case 10:
				return 10;
			case 11:
				return 11;
			case 0:
			case 12:
				return 12;
			case 13:
				return 13;
			case 14:
				return 14;
			case 15:
				return 15;
			case 16:
				return 16;
			case 17:
				return 17;
			case 18:
				return 18;
			case 19:
				return 19;
			case 20:
				return 20;
			case 21:
				return 21;
			case 22:
				return 22;
			default:
				return 0;
		}
	}

	public static long getTimeAfterHours(int hours)
	{
		/*
		 * 08시 ~ (21 - hours)시 사이면 현재 시간으로부터 hours 만큼 뒤의 시간을,
		 * 그 외에는 8시로 설정한 시간을 반환
		 */
		long currentTimeInMS = System.currentTimeMillis();
		Date currentDate = new Date(currentTimeInMS);
		Date setDate = new Date(currentTimeInMS);

		FlkLogger.k("currentDate  :  " + setDate);
		// The window is 08:00 up to but not including (21 - hours):00. For hours = 3, 10:15
		// becomes 13:15 the same day. At 19:00, or at 06:00, only the hour is set to 8, on the
		// same calendar day with minutes and seconds kept, so the result can be earlier than now.
		if (currentDate.getHours() >= 8 && currentDate.getHours() < (21 - hours))
		{
			setDate.setHours(currentDate.getHours() + hours);
		}
		else
		{
			setDate.setHours(8);
		}

		long setDateInMS = setDate.getTime();
		FlkLogger.k("setDate  :  " + setDateInMS);
		return setDateInMS;
	}

	/**
	 * Here hours only narrows the time window, and minutes is the offset that is added. For
	 * example, (2, 30) at 10:40 gives 11:10, because Date carries the minute overflow into the
	 * hour. Outside the window, the hour is set to 8 on the same day, as in getTimeAfterHours.
	 */
	public static long getTimeAfterHoursAndMinutes(int hours, int minutes)
	{
		long currentTimeInMS = System.currentTimeMillis();
		Date currentDate = new Date(currentTimeInMS);
		Date setDate = new Date(currentTimeInMS);

		FlkLogger.k("currentDate  :  " + currentTimeInMS);
		if (currentDate.getHours() >= 8 && currentDate.getHours() < (21 - hours))
		{
			setDate.setMinutes(currentDate.getMinutes() + minutes);
		}
		else
		{
			setDate.setHours(8); // 8시로 설정
		}

		long setDateInMS = setDate.getTime();
		FlkLogger.k("setDate  :  " + setDateInMS);
		return setDateInMS;
	}

	/**
	 * Does nothing when either argument is null. The window token is taken from the EditText, so
	 * the field must be attached to a window.
	 */
	public static void hideKeyboard(EditText et, InputMethodManager inputMethodManager)
	{
		FlkLogger.k("CALL");
		if (et == null || inputMethodManager == null)
		{
			return;
		}

		inputMethodManager.hideSoftInputFromWindow(et.getWindowToken(), 0);
	}

	public static void showKeyboard(EditText et, InputMethodManager inputMethodManager)
	{
		FlkLogger.k("CALL");
		if (et == null || inputMethodManager == null)
		{
			return;
		}

		inputMethodManager.showSoftInput(et, 0);
	}

	/**
	 * Removes every '-', for example "010-1234-5678" becomes "01012345678". Null is returned
	 * unchanged.
	 */
	public static String removeDashes(String str)
	{
		if (str != null)
		{
			return str.replaceAll("-", "");
		}

		return str;
	}

	/**
	 * Compares the raw EXTRA_LEVEL value with lowBatteryLevel. A level of -1, meaning the extra is
	 * missing, also counts as low.
	 */
	public static boolean isBatteryLow(Context context)
	{
		if (getBatteryLevel(context) <= lowBatteryLevel)
		{
			return true;
		}

		return false;
	}

	public static int getBatteryLevel(Context context)
	{
		// Registering a null receiver only returns the current sticky ACTION_BATTERY_CHANGED
		// broadcast and leaves nothing registered that would need unregistering.
		Intent batteryIntent = context.registerReceiver(null, new IntentFilter(Intent.ACTION_BATTERY_CHANGED));
		return batteryIntent.getIntExtra(BatteryManager.EXTRA_LEVEL, -1);
	}

	/**
	 * Compares the free bytes on the data partition with minFreeStorageBytes, which is 5 * 1024 *
	 * 1024 = 5,242,880.
	 */
	public static boolean isStorageLow()
	{
		if (getAvailableStorageBytes() < minFreeStorageBytes)
		{
			return true;
		}

		return false;
	}

	public static boolean isStorageLowByPercent()
	{
		long availableStorageBytes = getAvailableStorageBytes();
		long storageBytes = getTotalStorageBytes();

		// Integer division rounds down. For example, 3 GB free of 64 GB gives 300 / 64 = 4, which
		// is at most 5, so storage counts as low.
		long freeStoragePercent = availableStorageBytes * 100 / storageBytes;

		if (freeStoragePercent <= minFreeStoragePercent)
		{
			return true;
		}

		return false;
	}

	/**
	 * Sizes come from StatFs on the data directory as block size times block count, with
	 * multiplication done in long.
	 */
	public static long getTotalStorageBytes()
	{
		File path = Environment.getDataDirectory();

		@SuppressWarnings("deprecation")
		StatFs stat = new StatFs(path.getPath());
		@SuppressWarnings("deprecation")
		long blockSize = stat.getBlockSize();
		@SuppressWarnings("deprecation")
		long totalBlocks = stat.getBlockCount();

		long size = blockSize * totalBlocks;

		return size;
	}

	public static long getAvailableStorageBytes()
	{
		File path = Environment.getDataDirectory();

		@SuppressWarnings("deprecation")
		StatFs stat = new StatFs(path.getPath());
		@SuppressWarnings("deprecation")
		long blockSize = stat.getBlockSize();
		@SuppressWarnings("deprecation")
		long availableBlocks = stat.getAvailableBlocks();

		// Uses the blocks available to apps, which can be fewer than the free blocks reserved by
		// the system.
		long size = blockSize * availableBlocks;

		return size;
	}

	/**
	 * Despite the parameter name, name is matched against the package name of each running
	 * service, so any service from that package counts. Only the first 100 entries returned are
	 * examined.
	 */
	public static boolean isServiceRunning(Context context, String name)
	{
		if (context == null || name == null)
		{
			return false;
		}

		ActivityManager manager = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
		if (manager == null)
		{
			return false;
		}

		boolean isRunning = false;
		List<ActivityManager.RunningServiceInfo> runningServices = manager.getRunningServices(100);

		if (runningServices != null)
		{
			try
			{
				Iterator<ActivityManager.RunningServiceInfo> i = runningServices.iterator();
				while (i.hasNext())
				{
					String packageName = i.next().service.getPackageName();
					if (name.equals(packageName))
					{
						isRunning = true;
						break;
					}
				}
			} catch (Exception e)
			{
				FlkLogger.k(e.toString());
			}
			// The list is cleared once scanning ends; the result is kept in isRunning.
			runningServices.clear();
		}

		return isRunning;
	}

	/**
	 * Returns true at the first character that is neither an ASCII digit nor '#'. For example,
	 * "123#" gives false and "12a" gives true. Null or empty input gives false.
	 */
	public static boolean containsNonDigitOrHash(String str)
	{
		boolean result = false;

		if (str != null)
		{
			int len = str.length();
			for (int i = 0; i < len; i++)
			{
				char ch = str.charAt(i);
				if (ch >= '0' && ch <= '9')
				{
					continue;
				}

				if (ch == '#')
				{
					continue;
				}

				result = true;
				break;
			}
		}

		return result;
	}

	public static boolean endsWithHash(String str)
	{
		if (str != null)
		{
			return str.endsWith("#");
		}

		return false;
	}

	/**
	 * Strips one trailing '#', so "123#" gives "123". A string without a trailing '#', null or
	 * empty input all give "" rather than the input.
	 */
	public static String removeTrailingHash(String str)
	{
		if (str == null || str.length() == 0)
		{
			return "";
		}

		if (str.endsWith("#"))
		{
			return str.substring(0, str.length() - 1);
		}

		return "";
	}

	// CHECKSTYLE:OFF
	public static String escapeSingleQuotes(String in)
	{
		// Doubles each single quote, so "it's" becomes "it''s". Null or empty input gives "".
		StringBuffer sb = new StringBuffer();
		if (in != null && in.length() > 0)
		{
			int bound = in.length();
			int index = 0;
			for (; index < bound; ++index)
			{
				if (in.charAt(index) == '\'')
				{
					sb.append('\'');
				}
				sb.append(in.charAt(index));
			}
		}
		return sb.toString();
	}

	// CHECKSTYLE:ON
	public static boolean isAllDigits(String sequence)
	{
		// Null and empty input count as all digits. Character.isDigit also accepts non-ASCII
		// Unicode digits.
		if (sequence == null || sequence.length() == 0)
		{
			return true;
		}
		for (int i = 0; i < sequence.length(); i++)
		{
			if (!Character.isDigit(sequence.charAt(i)))
			{
				return false;
			}
		}
		return true;
	}

	/**
	 * Compares the installed versionName with newVersion in full. The log line's substring(0, 5)
	 * throws when either string is shorter than five characters, or when newVersion is null; the
	 * catch then returns false.
	 */
	public static boolean isVersionChanged(Context context, String newVersion)
	{
		boolean isChanged = false;

		try
		{
			PackageManager pm = context.getPackageManager();
			PackageInfo info = pm.getPackageInfo(context.getPackageName(), 0);

			String version = info.versionName;

			FlkLogger.k("Version => " + version + ", newVersion => " + newVersion);
			FlkLogger.k("Version => " + version.substring(0, 5) + ", newVersion => " + newVersion.substring(0, 5));
			if (!version.equals(newVersion))
			{
				isChanged = true;
			}
		}
		catch (Exception e)
		{
			FlkLogger.k("Exception => " + e);
		}

		return isChanged;
	}

	public static boolean isMajorVersionChanged(Context context, String newVersion)
	{
		boolean isChanged = false;
		PackageManager pm = null;
		PackageInfo info = null;

		try
		{
			pm = context.getPackageManager();
			info = pm.getPackageInfo(context.getPackageName(), 0);

			String version = info.versionName;

			FlkLogger.k("Version => " + version + ", newVersion => " + newVersion);
			FlkLogger.k("Version => " + version.substring(0, 5) + ", newVersion => " + newVersion.substring(0, 5));
			if (!version.substring(0, 5).equals(newVersion.substring(0, 5)))
			{
				isChanged = true;
			}
		}
		catch (PackageManager.NameNotFoundException e)
		{
			FlkLogger.k("Exception => " + e);
		}

		return isChanged;
	}

	// Fix utf-8 encoding problem
	public static String fixUtf8Encoding(String str)
	{
		// ISO-8859-1 turns each character from U+0000 to U+00FF back into its original byte. Text
		// whose UTF-8 bytes were decoded as Latin-1 is therefore rebuilt by decoding those bytes
		// as UTF-8. Characters above U+00FF become '?' and cannot be recovered.
		if (str == null)
		{
			return null;
		}

		try
		{
			return new String(str.getBytes("iso-8859-1"), "utf-8");
		}
		catch (UnsupportedEncodingException e)
		{
			FlkLogger.k("utf-8 is not Supported");
		}

		return null;
	}

	// Fix euc-kr encoding problem
	public static String fixEucKrEncoding(String str)
	{
		// Same byte round trip as fixUtf8Encoding, but the bytes are decoded as EUC-KR.
		if (str == null)
		{
			return null;
		}

		try
		{
			return new String(str.getBytes("iso-8859-1"), "euc-kr");
		}
		catch (UnsupportedEncodingException e)
		{
			FlkLogger.k("euc-kr is not Supported");
		}

		return null;
	}

	/**
	 * Returns AppConstants.MMS_ERRORNOTI_MEMORY when free space is below data.length + 1024 bytes,
	 * MMS_ERRORNOTI_WRITE on an I/O failure, and MMS_ERRORNOTI_SUCCESS otherwise. An existing file
	 * of the same name is overwritten.
	 */
	public static int writeFile(byte[] data, String outputDir, String fileName)
	{
		// 스토리지 용량이 부족한지 확인 (데이터 크기 + 여유분 1024 바이트)
		long availableStorage = getAvailableStorageBytes();
		long th = 1024;
		if (availableStorage < data.length + th)
		{
			return AppConstants.MMS_ERRORNOTI_MEMORY;
		}

		// 저장할 디렉토리가 없으면 생성
		File file = new File(outputDir);
		if (!file.exists())
		{
			// mkdir creates only the last directory level, so the parent of outputDir must already
			// exist.
			file.mkdir();
		}

		// The regex strips the characters : \ / * ? | < >, so "a/b:c.jpg" becomes "abc.jpg" and
		// the name cannot point into another directory.
		fileName = fileName.replaceAll("[:\\\\/*?|<>]", "");
		FlkLogger.k("Filename => " + fileName);
		String path = outputDir + "/" + fileName;

		FileOutputStream fos = null;

		try
		{
			fos = new FileOutputStream(path);
			fos.write(data);
		}
		catch (IOException e)
		{
			// The finally block still syncs and closes the stream before this code is returned.
			return AppConstants.MMS_ERRORNOTI_WRITE;
		}
		finally
		{
			if (fos != null)
			{
				// The data is synced to storage before close, so a written file survives a sudden
				// power loss. The boolean result is not used here.
				flushAndSync(fos);
				try
				{
					fos.close();
				}
				catch (IOException e)
				{
				} // ignore
			}
		}

		return AppConstants.MMS_ERRORNOTI_SUCCESS;
	}

	/**
	 * Same checks and write as writeFile, but returns the written path, or null when space is
	 * short or the write fails.
	 */
	public static String writeFileToPath(Context context, byte[] data, String outputDir, String fileName)
	{
		// 스토리지 용량이 부족한지 확인 (데이터 크기 + 여유분 1024 바이트)
		long availableStorage = getAvailableStorageBytes();
		long th = 1024;
		if (availableStorage < data.length + th)
		{
			return null;
		}

		// 저장할 디렉토리가 없으면 생성
		File file = new File(outputDir);
		if (!file.exists())
		{
			file.mkdir();
		}

		fileName = fileName.replaceAll("[:\\\\/*?|<>]", "");
		FlkLogger.k("Filename => " + fileName);
		String path = outputDir + "/" + fileName;

		FileOutputStream fos = null;

		try
		{
			fos = new FileOutputStream(path);
			fos.write(data);
		}
		catch (IOException e)
		{
			return null;
		}
		finally
		{
			if (fos != null)
			{
				flushAndSync(fos);
				try
				{
					fos.close();
				}
				catch (IOException e)
				{
				} // ignore
			}
		}
		return path;
	}

	/**
	 * Flushes the file descriptor to storage through FileDescriptor.sync. Null counts as success,
	 * and an I/O failure gives false.
	 */
	public static boolean flushAndSync(FileOutputStream outFile)
	{
		if (outFile != null)
		{
			try
			{
				outFile.getFD().sync();
			}
			catch (IOException ex)
			{
				return false;
			}
		}
		return true;
	}

	/**
	 * Deletes only the direct entries of dir. A non-empty subdirectory is not removed, yet it is
	 * still counted, because every listed entry that exists adds one whatever delete() returns.
	 */
	public static int deleteFilesInDir(String dir)
	{
		int numberOfDeletedFiles = 0;

		File file = new File(dir);

		if (file.exists())
		{
			String[] files = file.list();
			if (files != null)
			{
				for (int i = 0; i < files.length; i++)
				{
					String filename = files[i];

					File deleteFile = new File(dir + "/" + filename);
					if (deleteFile.exists())
					{
						deleteFile.delete();
						++numberOfDeletedFiles;
					}
				}
			}
		}

		return numberOfDeletedFiles;
	}

	/**
	 * Returns null when the directory is missing, and a list, possibly empty, when it exists.
	 * BitmapFactory.decodeFile gives null for a file that is not an image, and that null is added
	 * to the list.
	 */
	public static ArrayList<Bitmap> loadBitmapsFromDir(String dirPath)
	{
		ArrayList<Bitmap> bitmaps = null;

		File dir = new File(dirPath);

		if (dir.exists())
		{
			String files[] = dir.list();
			bitmaps = new ArrayList<Bitmap>();

			if (files != null)
			{
				for (int i = 0; i < files.length; i++)
				{
					String filename = files[i];

					File file = new File(dirPath + "/" + filename);
					if (file.exists())
					{
						Bitmap bitmap = BitmapFactory.decodeFile(dirPath + "/" + filename);
						bitmaps.add(bitmap);
					}
				}
			}
		}

		return bitmaps;
	}

	/**
	 * MD5 of the stored or created UUID followed by "xxx", given as 32 lowercase hex characters,
	 * so the same stored UUID always gives the same id.
	 */
	public static String getHashedDeviceId(Context context)
	{
		return md5Hex(getOrCreateUuid(context) + "xxx");
	}

	/** The SIM's subscriber id (IMSI), or null where the device does not give it out. */
	public static String getSubscriberId(Context context)
	{
		try
		{
			return ((TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE)).getSubscriberId();
		}
		catch (SecurityException e)
		{
			return null;
		}
	}

	/**
	 * The first call stores the UUID under "gcm_uuid", and later calls return the stored string
	 * unchanged. The name-based UUID built from ANDROID_ID stays the same as long as ANDROID_ID
	 * does.
	 */
	public static String getOrCreateUuid(Context context)
	{
		UUID ts;

		if (PreferenceUtil.containsSP(context, "gcm_uuid"))
		{
			String uuidStr = PreferenceUtil.getSPString(context, "gcm_uuid", null);

			if (uuidStr != null && uuidStr.length() > 0)
			{
				return uuidStr;
			}
		}

		String androidId = Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);

		try
		{
			// For ANDROID_ID equal to this fixed value, a random UUID is used instead of a
			// name-based one.
			if (!"9774d56d682e549c".equals(androidId))
			{
				ts = UUID.nameUUIDFromBytes(androidId.getBytes("utf8"));
				FlkLogger.d("UUID:", ts.toString());
			}
			else
			{
				ts = UUID.randomUUID();
			}

			PreferenceUtil.putSPString(context, "gcm_uuid", ts.toString());
		}
		catch (UnsupportedEncodingException e)
		{
			// On this path nothing is stored, so the next call tries again and may return a
			// different id.
			ts = UUID.randomUUID();
			FlkLogger.e("UnsupportedEncodingException =>" + e);
		}

		return ts.toString();
	}

	public static int getRandomInt(int count, int min)
	{
		// Returns one of count values starting at min, e.g. (7, 1) gives 1 to 7.
		return (int) (Math.random() * count) + min;
	}

	/**
	 * Encrypts the phone number with the key stored under "OTP_CODE" rather than the shared cipher
	 * key. It returns null when no number is available or encryption throws.
	 */
	public static String getEncryptedOtpCode(Context context)
	{
		String userPhoneNumber = getPhoneNumber(context);
		String result = null;
		String key = PreferenceUtil.getSPString(context, "OTP_CODE", "");


		if (userPhoneNumber != null && userPhoneNumber.length() > 0)
		{
			try
			{
				result = KeyedHexAesCipher.encrypt(userPhoneNumber, key);
			} catch (Exception e)
			{
				e.printStackTrace();
			}
		}

		return result;
	}

	/**
	 * The digest uses the platform default charset for the message bytes. A null message throws
	 * NullPointerException.
	 */
	public static String md5Hex(String message)
	{
		String digest = null;

		try
		{
			MessageDigest md = MessageDigest.getInstance("MD5");
			md.update(message.getBytes());

			byte[] hash = md.digest();
			StringBuffer hex = new StringBuffer();
			for (int i = 0; i < hash.length; i++)
			{
				// Adding 0x100 forces three hex digits, and substring(1) keeps the last two, so
				// the byte 0x0a becomes "10a" and then "0a", keeping leading zeros.
				hex.append(Integer.toString((hash[i] & 0xff) + 0x100, 16).substring(1));
			}
			digest = hex.toString();
		}
		catch (NoSuchAlgorithmException e)
		{
			e.printStackTrace();
		}

		return digest;
	}

	/**
	 * Shows a non-cancellable dialog whose title reads essential or optional according to
	 * isEssential. Name and description are rendered as HTML, and the positive button is the only
	 * way out, passing control to onClickListener.
	 */
	public static void showPermissionDialog(Context context, boolean isEssential, String permissionName, String permissionDesc, DialogInterface.OnClickListener onClickListener)
	{
		AlertDialog.Builder builder = new AlertDialog.Builder(context);
		LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		View view = inflater.inflate(R.layout.permission_dlg, null);

		TextView pgTitle = view.findViewById(R.id.pg_title);
		if (isEssential)
		{
			pgTitle.setText("필수적 접근권한");
		}
		else
		{
			pgTitle.setText("선택적 접근권한");
		}
		TextView pgMessage = view.findViewById(R.id.pg_message);
		TextView pgMessage2 = view.findViewById(R.id.pg_message2);
		pgMessage.setText(Html.fromHtml(permissionName));
		pgMessage2.setText(Html.fromHtml(permissionDesc));

		builder.setView(view);
		builder.setCancelable(false);
		builder.setPositiveButton("다음", onClickListener);
		builder.create().show();
	}

	public static void showAppPermissionDialog(final Activity activity, String permission, String reason)
	{
		// The app label is inserted into the message, and the appName, reason and permission parts
		// are appended with the "#ff0000" color argument.
		String appName = activity.getPackageManager().getApplicationLabel(activity.getApplicationInfo()).toString();
		HtmlBuilder builder = new HtmlBuilder();
		builder.append(appName, "#ff0000");
		builder.append("이 ");
		builder.append(reason, "#ff0000");
		builder.append(" 위해 ");
		builder.append(permission, "#ff0000");
		builder.append("에 접근하려고 합니다.'앱 정보 > 권한'에서 ");
		builder.append(permission, "#ff0000");
		builder.append("권한을 허용해 주세요.");

		AlertDialog.Builder alertBuilder = new AlertDialog.Builder(activity);
		alertBuilder.setCustomTitle(null);
		alertBuilder.setMessage(Html.fromHtml(builder.toString()));
		alertBuilder.setNegativeButton("닫기", new DialogInterface.OnClickListener()
		{
			@Override
			public void onClick(DialogInterface dialog, int whichButton)
			{
				dialog.dismiss();
			}
		});

		alertBuilder.setPositiveButton("설정", new DialogInterface.OnClickListener()
		{
			@Override
			public void onClick(DialogInterface dialog, int which)
			{
				dialog.dismiss();

				// The positive "설정" button opens the app's settings page. The negative "닫기"
				// button only dismisses the dialog.
				Intent intent = new Intent()
						.setAction(Settings.ACTION_APPLICATION_DETAILS_SETTINGS)
						.setData(Uri.fromParts("package", "com.priralio.blocksmishing", null));

				activity.startActivity(intent);
			}
		});
		AlertDialog alert = alertBuilder.create();
		alert.show();
	}

	/**
	 * Both buttons finish the calling activity, so that screen closes whatever the user picks. The
	 * positive button first opens the app's details settings for the fixed package name.
	 */
	public static void showPermissionRequiredDialog(final Activity activity, final String permission)
	{
		AlertDialog.Builder builder = new AlertDialog.Builder(activity);
		builder.setCustomTitle(null);

		String appName = activity.getPackageManager().getApplicationLabel(activity.getApplicationInfo()).toString();

		HtmlBuilder htmlBuilder = new HtmlBuilder();
		htmlBuilder.append(permission, "#ff0000");
		htmlBuilder.append("권한에 접근을 허용해야\n\r");
		htmlBuilder.append(appName, "#ff0000");
		htmlBuilder.append("을 이용할 수 있습니다\n\r");
		htmlBuilder.append("'앱 정보 > 권한'에서 허용 여부를 확인해 주세요.");

		builder.setMessage(Html.fromHtml(htmlBuilder.toString()));
		builder.setPositiveButton("설정", new DialogInterface.OnClickListener()
		{
			@Override
			public void onClick(DialogInterface dialog, int which)
			{
				Intent intent = new Intent()
						.setAction(Settings.ACTION_APPLICATION_DETAILS_SETTINGS)
						.setData(Uri.fromParts("package", "com.priralio.blocksmishing", null));
				activity.startActivity(intent);
				dialog.dismiss();
				activity.finish();
			}
		});

		builder.setNegativeButton("닫기", new DialogInterface.OnClickListener()
		{
			@Override
			public void onClick(DialogInterface dialog, int which)
			{
				dialog.dismiss();
				activity.finish();
			}
		});
		AlertDialog alert = builder.create();
		alert.show();
	}

	/**
	 * The cookie map is shared across calls. getCookieString replaces it with the stored set, and
	 * storeCookie adds to it and saves the whole map.
	 */
	private static HashMap<String, String> cookies = new HashMap<String, String>();
	/**
	 * The token and key are held only in memory; they start as "" in each process and are never
	 * persisted.
	 */
	private static String authToken = "";
	private static String authKey = "";

	/**
	 * Reloads the map from preferences and joins it as "key=value;" pairs, for example
	 * {"JSESSIONID":"abc"} gives "JSESSIONID=abc;". HashMap order is not defined, so the pair
	 * order can vary.
	 */
	public static String getCookieString(Context context)
	{
		cookies = new HashMap<String, String>();
		cookies = (HashMap<String, String>) loadCookies(context);

		StringBuilder cookieBuilder = new StringBuilder();
		for (String key : cookies.keySet()) {
			cookieBuilder.append(key + "=" + cookies.get(key) + ";"); }

		return cookieBuilder.toString();
	}

	/**
	 * Uses the second ';' segment of the header, not the first, and cuts it at any '?'. For
	 * example, "a=1; JSESSIONID=xyz?x; Path=/" stores JSESSIONID=xyz. A header without ';' stores
	 * nothing, and a null header is caught.
	 */
	public static void parseSetCookieHeader(Context context, String header)
	{
		try
		{
			String[] headerArray = header.split(";");

			if (headerArray.length > 1)
			{
				String cookieData = headerArray[1];
				if (cookieData.contains("?"))
				{
					cookieData = cookieData.split("\\?")[0];
				}
				storeCookie(context, cookieData);
			}
		}
		catch (Exception e)
		{
			e.printStackTrace();
		}
	}

	/**
	 * Splits at '=' and keeps the first two parts, so a value that itself contains '=' is cut at
	 * the second '='. Input without '=' throws ArrayIndexOutOfBoundsException, which is caught, so
	 * nothing is saved. The whole in-memory map is saved, so calling getCookieString first keeps
	 * the stored cookies from earlier runs.
	 */
	public static void storeCookie(Context context, String cookieData)
	{
		try
		{
			String key = cookieData.split("=")[0].trim();
			String value = cookieData.split("=")[1].trim();

			// Path attributes are dropped in any letter case. "jsessionid=abc" is stored under the
			// upper-case key "JSESSIONID", so all spellings replace one entry.
			if (!key.toUpperCase().equals("PATH"))
			{
				if (key.toUpperCase().equals("JSESSIONID"))
				{
					cookies.put("JSESSIONID", value.trim());
				}
				else
				{
					cookies.put(key.trim(), value.trim());
				}
			}

			saveCookies(context, cookies);
		}
		catch (Exception e)
		{
			e.printStackTrace();
		}
	}

	/**
	 * Serializes the map to JSON under "Cookie" in the private "COOKIE_INFO" preferences. The
	 * remove and the put are committed separately, so two synchronous writes happen.
	 */
	private static void saveCookies(Context context, Map<String, String> cookies)
	{
		SharedPreferences preferences = context.getSharedPreferences("COOKIE_INFO", Context.MODE_PRIVATE);

		if (preferences != null)
		{
			JSONObject jObject = new JSONObject(cookies);
			String json = jObject.toString();

			SharedPreferences.Editor preferencesEditor = preferences.edit();

			preferencesEditor.remove("Cookie").commit();
			preferencesEditor.putString("Cookie", json);
			preferencesEditor.commit();
		}
	}

	/**
	 * A missing entry defaults to "{}", which gives an empty map. Values are cast to String, so a
	 * non-string value throws ClassCastException; it is caught, and the pairs read before it are
	 * kept.
	 */
	private static Map<String, String> loadCookies(Context context)
	{
		Map<String, String> cookies = new HashMap<String, String>();

		SharedPreferences preferences = context.getSharedPreferences("COOKIE_INFO", Context.MODE_PRIVATE);
		if (preferences != null)
		{
			try
			{
				String json = preferences.getString("Cookie", new JSONObject().toString());

				JSONObject jObject = new JSONObject(json);

				for (Iterator<String> iter = jObject.keys(); iter.hasNext(); )
				{
					String key = iter.next();
					String value = (String) jObject.get(key);

					cookies.put(key, value);
				}
			}
			catch (Exception e)
			{
				e.printStackTrace();
			}
		}
		return cookies;
	}

	public static String getAuthToken()
	{
		return authToken;
	}

	public static void setAuthToken(String authToken)
	{
		AppUtils.authToken = authToken;
	}

	public static String getAuthKey()
	{
		return authKey;
	}

	public static void setAuthKey(String authKey)
	{
		AppUtils.authKey = authKey;
	}
}
