/*
 * Detects which market app is installed once, at construction, and later opens that market's page
 * for a fixed product id. detectMarketVersion scans the installed package list for two known
 * package names and keeps one of the int constants in marketVersion. update switches on that
 * stored value to choose the launch intent, so a market installed or upgraded after construction
 * is not seen by an existing instance.
 */
package com.priralio.blocksmishing.util;

import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.net.Uri;

import java.util.List;

public class MarketUpdater {
	public static final int NOT_INSTALLED = 0;
	public static final int OLD_VERSION_INSTALLED = 1;
	public static final int NEW_VERSION_INSTALLED = 2;
	public static final int ONESTORE_VERSION_INSTALLED = 3;

	private static final String PRE_PACKAGENAME = "android.lgt.appstore";
	private static final String NEW_PACKAGENAME = "com.priralio.appstore";

	private Context m_Context = null;
	private int marketVersion;

	public MarketUpdater(Context context) {
		m_Context = context;
		// The result is computed once here; getMarketVersion and update only read the cached
		// value.
		marketVersion = detectMarketVersion();
	}

	public int getMarketVersion() {
		return marketVersion;
	}

	/** 설치된 마켓 앱의 버전을 확인한다. */
	private int detectMarketVersion() {
		int result = NOT_INSTALLED;
		try {
			PackageManager pm = m_Context.getPackageManager();
			List<PackageInfo> packInfos = pm.getInstalledPackages(0);

			for (int i = 0; i < packInfos.size(); i++) {
				PackageInfo pck = packInfos.get(i);

				// The first package that matches either name ends the scan.
				if (pck.packageName.equals(NEW_PACKAGENAME)) {
					result = ONESTORE_VERSION_INSTALLED;
					break;
				}

				if (pck.packageName.equals(PRE_PACKAGENAME)) {
					// Above 11 counts as ONESTORE_VERSION_INSTALLED, and 11 or less as
					// OLD_VERSION_INSTALLED.
					if (pck.versionCode > 11) {
						result = ONESTORE_VERSION_INSTALLED;
					} else {
						result = OLD_VERSION_INSTALLED;
					}
					break;
				}
			}
		} catch (Exception e) {
			// Any failure while listing packages reports NOT_INSTALLED, so update then launches
			// nothing.
			result = NOT_INSTALLED;
		}

		return result;
	}

	public void update(int tabNumber, boolean isAutoUpdate) {
		FlkLogger.logTrace("마켓버전 : " + marketVersion);

		switch (marketVersion) {
		case OLD_VERSION_INSTALLED: {
			FlkLogger.logTrace("OLD_VERSION_INSTALLED");
			Intent intent = new Intent();
			intent.setClassName(PRE_PACKAGENAME,
					"android.lgt.appstore.ExternalUpdate");
			// phone 에 설치된 특정 앱에 대한 상세 페이지 요청 :
			intent.putExtra("PID", "Q25010709638");
			// NEW_TASK lets the activity start from a context that is not an Activity.
			intent.setFlags(Intent.FLAG_ACTIVITY_MULTIPLE_TASK
					| Intent.FLAG_ACTIVITY_NEW_TASK);
			m_Context.startActivity(intent);
			break;
		}
		case NEW_VERSION_INSTALLED: {
			FlkLogger.logTrace("ONE STORE 상세 페이지 이동");
			Intent newMarket = new Intent("ozstore.external.linked");
			newMarket.setData(Uri
					.parse("onestore://uplusstore/product/Q25010709638?view_type=3"));
			newMarket.setFlags(Intent.FLAG_ACTIVITY_MULTIPLE_TASK
					| Intent.FLAG_ACTIVITY_NEW_TASK);
			m_Context.startActivity(newMarket);
		}
			// falls through
		case ONESTORE_VERSION_INSTALLED: {
			// Launches by the custom action with a store URI rather than by an explicit class
			// name.
			FlkLogger.logTrace("ONE STORE 상세 페이지 이동");
			Intent newMarket = new Intent("ozstore.external.linked");
			newMarket.setData(Uri
					.parse("onestore://uplusstore/product/Q25010709638?view_type=3"));
			newMarket.setFlags(Intent.FLAG_ACTIVITY_MULTIPLE_TASK
					| Intent.FLAG_ACTIVITY_NEW_TASK);
			m_Context.startActivity(newMarket);
			break;
		}
		case NOT_INSTALLED:
			// No market was found, so nothing is launched and only a log line is written.
			FlkLogger.logTrace("Do not reach here. marketVersion=" + marketVersion);
			break;
		default:
			FlkLogger.logTrace("Do not reach here. marketVersion=" + marketVersion);
			break;
		}
	}
}
