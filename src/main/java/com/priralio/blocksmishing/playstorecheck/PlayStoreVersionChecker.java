/*
 * Fetches the Play Store details page for a package and passes the version text found there to a
 * VersionCheckCallback. There are two static entry points. checkStoreVersionJsoup parses the page
 * with Jsoup and reports only when it finds a match. checkStoreVersion reads the raw HTML over
 * HttpURLConnection and cuts the version out after a fixed markup string; on any exception it
 * reports the installed version from getCurrentVersion instead. Both block the calling thread for
 * the request, and results arrive only through the callback.
 */
package com.priralio.blocksmishing.playstorecheck;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;

import com.priralio.blocksmishing.util.FlkLogger;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.net.HttpURLConnection;
import java.net.URL;

import org.jsoup.Jsoup;
import org.jsoup.nodes.Document;
import org.jsoup.nodes.Element;
import org.jsoup.select.Elements;

public class PlayStoreVersionChecker {

	/**
	 * 플레이스토어의 최신버전명을 얻어온다.
	 * Exception 발생할 경우 CallBack 함수를 호출하지 않는다. 즉, 최신버전명을 알 수 없으므로 버전체크를 하지 않고 보통의 행동을 한다.
	 */
	public static void checkStoreVersionJsoup(Context context, String packageName, VersionCheckCallback callback) {
		FlkLogger.logTrace("packageName : " + packageName);	
		try {
			Document v_doc = null;
			// get() blocks until the page is downloaded and parsed; network and HTTP errors
			// surface as an IOException handled below.
			v_doc = Jsoup.connect("https://play.google.com/store/apps/details?id=" + packageName).get();
			Elements v_elements = v_doc.select(".content");
			for (Element v_content : v_elements) {
				FlkLogger.logTrace(v_content.toString());
				// Every element with class content whose itemprop is softwareVersion triggers its
				// own callback, so the callback may run zero, one or several times.
				if (v_content.attr("itemprop").equals("softwareVersion")) {
					String lv_strStoreVersion = v_content.text().trim();
					callback.onAfterGooglePlayStoreCheck(lv_strStoreVersion);
				}
			}
		} catch (IOException e) {
			// Nothing is reported to the callback here, so the caller proceeds without a store
			// version.
			FlkLogger.logError(e.getMessage());
		}		
	}
	
	/**
	 * 플레이스토어의 최신버전명을 얻어온다.
	 * 실패할 경우 현재 설치된 버전명을 CallBack으로 넘긴다.
	 */
	public static void checkStoreVersion(Context context, String packageName, VersionCheckCallback callback){
		
        // Stays null when the marker is not found, and that null is then passed to the callback.
        String  lv_strStoreVersion = null;
		final String url = "https://play.google.com/store/apps/details?id="+packageName;
		try {
			
			HttpURLConnection mConnection = (HttpURLConnection) new URL(url).openConnection();
			final int responseCode = mConnection.getResponseCode();
			if(mConnection == null){
				callback.onAfterGooglePlayStoreCheck( getCurrentVersion(context) );
			}else{
				FlkLogger.logTrace("mConnection success!! : " + responseCode);
			}
			
			String mData = "";
			// Any status other than 200 leaves mData empty, so the marker search fails and the
			// callback receives null.
			if (responseCode == 200) {
				
				BufferedReader reader = new BufferedReader(new InputStreamReader(mConnection.getInputStream()));
				
				while (true) {
					String line = reader.readLine();
					if (line == null) {
						break;
					}
					mData += line;
				}
				
				reader.close();
			}
			
			mConnection.disconnect();
			FlkLogger.logTrace("mData :" + mData.length());

			// HTML파일에서 버전을 뽑아옴.
			String mVersionTag = "<div class=\"BgcNfc\">Current Version</div><span class=\"htlgb\"><div class=\"IQ1z0d\"><span class=\"htlgb\">";
			
			int mVersionTagIndex = mData.indexOf(mVersionTag);

			// The version is read from the 100 characters after the marker and cut at the first
			// "</span></div>". If fewer than 100 characters follow, or that closing markup is
			// absent, substring throws and the catch block reports the installed version instead.
			if(mVersionTagIndex == -1)
		    	lv_strStoreVersion = null;
		    else{
		    	// 태그 뒤 100자 안에서 버전을 찾는다.
		    	String subVersionTag = mData.substring(mVersionTagIndex + mVersionTag.length(), mVersionTagIndex + mVersionTag.length() + 100);
		    	subVersionTag = subVersionTag.substring(0, subVersionTag.indexOf("</span></div>")).trim();
		    	lv_strStoreVersion = subVersionTag;
		    }
			FlkLogger.logTrace("STORE VERSION : " + lv_strStoreVersion);

			// With a null callback the result is only logged.
			if(callback != null){
				FlkLogger.logTrace("CALL BACK 호출");
				callback.onAfterGooglePlayStoreCheck(lv_strStoreVersion);			
			}else{
				FlkLogger.logTrace("CALL BACK 호출 하지 않음");
			}

		} catch (Exception e) {
			e.printStackTrace();
			if(callback != null){
				// Any exception from connecting, reading or parsing falls back to the installed
				// version name.
				callback.onAfterGooglePlayStoreCheck( getCurrentVersion(context) );
			}
		} 
	}
	
	/**
	 * Reads versionName for the package that owns context, not for the packageName being checked.
	 * Returns an empty string if the lookup fails.
	 */
	private static String getCurrentVersion(Context context){
		PackageInfo pinfo = null;
		String pkgName = context.getPackageName();
		try {
			pinfo = context.getPackageManager().getPackageInfo(pkgName, 0);
			return pinfo.versionName;
		} catch (PackageManager.NameNotFoundException e) {
			e.printStackTrace();
			FlkLogger.logTrace("현재버전: 리턴에러!!!");
			return "";
		}
	}
}
