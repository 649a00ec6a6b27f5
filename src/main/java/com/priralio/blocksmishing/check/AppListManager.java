/*
 * Keeps content-provider tables about installed non-system apps, built from a spam-check table
 * whose rows carry a type from 1 to 4 and from an infection list. getSpamStatus reduces a
 * package's spam-check rows to one number, and the populate methods use that number to choose what
 * to store while walking getInstalledPackages and skipping apps flagged FLAG_SYSTEM. App and
 * package names pass through HexAesCipher.encrypt before they are written, so every lookup
 * encrypts the package name before it matches. The refresh methods clear their table before they
 * fill it again; the populate methods are private, so refreshing is the only way to fill those
 * tables.
 */
package com.priralio.blocksmishing.check;

import android.content.ContentResolver;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.database.Cursor;

import com.priralio.blocksmishing.AESCipher.HexAesCipher;
import com.priralio.blocksmishing.provider.AppListField;
import com.priralio.blocksmishing.util.FlkLogger;

import java.util.ArrayList;
import java.util.List;

public class AppListManager {
	/**
	 * Removes rows of types 1 and 2 in one call and leaves rows of types 3 and 4 in place.
	 */
	public static void deleteSpamcopTypes12(ContentResolver resolver) {
		//delete spamcop list.						
		int nCount = resolver.delete(AppListField.AppList.SPAMCOP_CONTENT_URI, "type IN (1,2) ", null);			
		FlkLogger.logTrace("nCount => " + nCount);		
	}
	
	/**
	 * Removes only type 3 rows, so rows of types 1, 2 and 4 are kept.
	 */
	public static void deleteSpamcopType3(ContentResolver resolver){
		 int nCount = resolver.delete(AppListField.AppList.SPAMCOP_CONTENT_URI, "type IN (3) ", null);
		FlkLogger.logTrace("nCount => " + nCount);
	}
	
	/**
	 * The name is encrypted before it matches, because insertSpamcopEntry stores the encrypted
	 * name; a plain name would match no row.
	 */
	public static void deleteSpamcopEntry(ContentResolver resolver, String packageName) {
		int nCount = resolver.delete(AppListField.AppList.SPAMCOP_CONTENT_URI
				,"package_name = '"+HexAesCipher.encrypt(packageName) + "' ", null);
		FlkLogger.logTrace("nCount => " + nCount);
	}
	
	public static void insertSpamcopEntry(ContentResolver resolver
			,int nType, String packageName, String appName){
		FlkLogger.logTrace("Type => "+nType+", packagename => "+packageName);
		
		ContentValues values = new ContentValues();
		// The type is stored unencrypted, so getSpamStatus and hasSpamcopHighRisk can filter on it
		// directly in their conditions.
		values.put("type", nType);
		values.put("app_name", HexAesCipher.encrypt(appName));
		values.put("package_name", HexAesCipher.encrypt(packageName));
		
		resolver.insert(AppListField.AppList.SPAMCOP_CONTENT_URI, values);
	}
	
	public static void refreshAppList(PackageManager pm, ContentResolver resolver) {
		// Order matters: without the delete first, rows for uninstalled apps would stay and apps
		// still installed would get a second row.
		clearAppList(resolver);
		populateAppList(pm, resolver);
	}

	public static void queryAppList(PackageManager pm, ContentResolver resolver) {
		FlkLogger.logTrace("CALL");
		// The cursor is closed without being read, so any effect of this call comes from the
		// provider answering the query.
		Cursor cursor = resolver.query(AppListField.AppList.SEARCH_APPLIST_CONTENT_URI, null, null, null, null);
		if(cursor != null) {
			cursor.close();
		}
	}
	
	private static void clearAppList(ContentResolver resolver) {
		int nCount = resolver.delete(AppListField.AppList.APPLIST_CONTENT_URI, null, null);
		FlkLogger.logTrace("nCount => " + nCount);
	}
	
	/**
	 * Like the spam-check delete, the name is encrypted before matching, because rows written by
	 * insertAppListEntry hold the encrypted name.
	 */
	public static void deleteAppListEntry(ContentResolver resolver, String packageName) {
		int nCount = resolver.delete(AppListField.AppList.APPLIST_CONTENT_URI
				,"package_name = ? ", new String[] { HexAesCipher.encrypt(packageName) });
		FlkLogger.logTrace("nCount => " + nCount);
	}
	

	/**
	 * Works in two passes: first it collects the packages whose receivers resolve the SMS_RECEIVED
	 * broadcast, with their priorities, then it walks the installed non-system apps. For example,
	 * an app with a receiver at priority 999 and spam status 0 gets a row with priority 999 and
	 * intent 1, while an app without a receiver gets priority 0 and no intent value.
	 */
	private static void populateAppList(PackageManager pm, ContentResolver resolver) {
		// Collect SMS broadcast receivers with their priorities
		List<PackageEntry> beforeSpamcopPush = new ArrayList<PackageEntry>();
		Intent intent = new Intent("android.provider.Telephony.SMS_RECEIVED");
		List<ResolveInfo> list = pm.queryBroadcastReceivers(intent, 0);
		
		for (ResolveInfo info : list) {
			int nStatus = getSpamStatus(resolver, info.activityInfo.packageName);
			// Status 2 is left out here and again in the second pass. getSpamStatus also returns 2
			// when its lookup throws, so a failed lookup leaves the app out as well.
			if (nStatus != 2) {
				beforeSpamcopPush.add(new PackageEntry(info.activityInfo.packageName, info.priority));
			}
		}

		List<PackageInfo> packs = pm.getInstalledPackages(PackageManager.GET_PERMISSIONS);
		int sizePack = packs.size();
		FlkLogger.logTrace("AppListCheck/LoadList Count => " + sizePack);

		for (int i=0; i<sizePack; i++) {
			PackageInfo pi = packs.get(i);
			FlkLogger.logTrace("AppListCheck/LoadList pi.applicationInfo.flags => " + pi.applicationInfo.flags);
			// ignore system apps
			if ((pi.applicationInfo.flags & ApplicationInfo.FLAG_SYSTEM) == 0) {
				int nStatus = getSpamStatus(resolver, pi.packageName);
				if(nStatus != 2){
					boolean exists = false;
					int priority = 0;
	
					for (int k=0; k<beforeSpamcopPush.size(); k++) {
						PackageEntry info = beforeSpamcopPush.get(k);
						if (pi.packageName.equals(info.getPackageName())) {
							exists = true;
							priority = info.getPriority();
							// The matched entry is removed and the loop stops, so only the first
							// matching receiver's priority is used.
							beforeSpamcopPush.remove(k);
							break;
						}
					}
	
					// The level counts RECEIVE_SMS and RECEIVE_MMS grants and ranges from 0 to 2;
					// insertAppListEntry drops level 0.
					int sms = AppListManager.getSmsPermissionLevel(pm, pi.packageName);
					insertAppListEntry(resolver, pi.applicationInfo.loadLabel(pm).toString(),
									pi.packageName, nStatus , sms, priority, exists);
				}				
			}
		}
	}

	private static void insertAppListEntry(ContentResolver resolver, String strAppName, String strPackageName, int black_list, int permission, int priority, boolean intent){
		// Apps granted neither RECEIVE_SMS nor RECEIVE_MMS are not written, so this table only
		// lists apps that can receive messages.
		if(permission > 0){
			ContentValues values = new ContentValues();
			values.put("app_name", HexAesCipher.encrypt(strAppName));
			values.put("package_name", HexAesCipher.encrypt(strPackageName));
			values.put("black_list", black_list);
			values.put("priority", priority);
			values.put("permission", permission);						
			// The intent column is only set for apps that had an SMS receiver; otherwise it is
			// left out of the insert.
			if (intent == true) {
				values.put("intent", 1);
			}
			resolver.insert(AppListField.AppList.APPLIST_CONTENT_URI, values);			
		}
	}
	
	/**
	 * Returns 1 if a type 1 row exists, otherwise 2 if a row of type 2, 3 or 4 exists, otherwise
	 * 0. Type 1 is checked first, so a package with both type 1 and type 3 rows gets 1. If
	 * anything throws, the initial 2 is returned.
	 */
	public static int getSpamStatus(ContentResolver resolver, String packageName){
		int nRes = 2;		
		try{
			FlkLogger.logTrace(packageName);
			
			String encPackageName = HexAesCipher.encrypt(packageName);
			String strCondition = "package_name"
					+ "= '" + encPackageName + "'"
					+ " AND " + "type" + " = " + "1";
			Cursor cursor = resolver.query(AppListField.AppList.SEARCH_SPAMCOP_CONTENT_URI
					, null, strCondition, null, null);		
			boolean bRes = false;
			if(cursor != null){
				if(cursor.getCount() > 0){
					cursor.moveToFirst();
					// Getting a row back is not enough: the first column of the first row must
					// also be greater than zero.
					if(cursor.getInt(0) > 0)
						bRes = true;
				}
				cursor.close();
			}
			
			if(bRes){
				nRes = 1;
			}
			else{
				// This query runs only when the type 1 check found nothing, and it reuses the same
				// encrypted name.
				strCondition = "package_name" 
						+ "= '" + encPackageName + "'"
						+ " AND " + "type" + " IN (2, 3, 4)";
				cursor = resolver.query(AppListField.AppList.SEARCH_SPAMCOP_CONTENT_URI
						, null, strCondition, null, null);			
			
				bRes = false;
				if(cursor != null){
					if(cursor.getCount() > 0){
						cursor.moveToFirst();
						if(cursor.getInt(0) > 0)
							bRes = true;
					}
					cursor.close();
				}
				
				if(bRes)
					nRes = 2;
				else
					nRes = 0;
			}
		}
		catch(Exception e){
			e.printStackTrace();
			FlkLogger.logTrace("Exception => " + e);
		}
	
		FlkLogger.logTrace("packageName => " + packageName + ", res => " + nRes);
		return nRes;
	}
	
	/**
	 * For example, both permissions granted gives 2, and only RECEIVE_SMS granted gives 1.
	 */
	public static int getSmsPermissionLevel(PackageManager pm, String packageName) {
		int level = 0;
		if (AppListManager.hasPermission(pm, packageName, "android.permission.RECEIVE_SMS")) {
			level ++;
		}
		if (AppListManager.hasPermission(pm, packageName, "android.permission.RECEIVE_MMS")) {
			level ++;
		}
		
		return level;
	}
	
	private static boolean hasPermission(PackageManager pm, String packageName, String permStr) {
		return (pm.checkPermission(permStr, packageName) == PackageManager.PERMISSION_GRANTED);
	}
	
	public static boolean isPackageInstalled(PackageManager pm, String packageName){
		FlkLogger.logTrace("packageName => " + packageName);
		boolean appInstalled = false;
		try{
		    // getPackageInfo throws NameNotFoundException for a package that is not installed; the
		    // catch turns that into false.
		    pm.getPackageInfo(packageName, PackageManager.GET_ACTIVITIES);
		    appInstalled = true;
		}
		catch(PackageManager.NameNotFoundException e){
			FlkLogger.logTrace("message => " + e);
		}
	    
	    return appInstalled;
	}
	
	/**
	 * Returns true only if at least one row was inserted after the clear.
	 */
	public static boolean refreshPushBlacklist(PackageManager pm, ContentResolver resolver) {
		clearPushBlacklist(resolver);
		int count = populatePushBlacklist(pm, resolver);
		return count>0;
	}

	private static void clearPushBlacklist(ContentResolver resolver) {
		int nCount = resolver.delete(AppListField.AppList.PUSH_BLACKLIST_CONTENT_URI, null, null);
		FlkLogger.logTrace("nCount => " + nCount);
	}

	/**
	 * Only status 1 is stored, so every black_list value written here is 1, priority is 0 and
	 * intent is never set. Unlike populateAppList, a permission level of 0 is still stored.
	 */
	private static int populatePushBlacklist(PackageManager pm, ContentResolver resolver) {
		List<PackageInfo> packs = pm.getInstalledPackages(PackageManager.GET_PERMISSIONS);
		int sizePack = packs.size();
		FlkLogger.logTrace("getInstalledPackages(PackageManager.GET_PERMISSIONS) Count => " + sizePack);
		int count = 0;
		for (int i = 0; i < sizePack; i++) {
			PackageInfo pi = packs.get(i);

			FlkLogger.logTrace("pi.applicationInfo.flags: " + pi.packageName + " " + (pi.applicationInfo.flags & ApplicationInfo.FLAG_SYSTEM) );
			
			// ignore system apps; only spam status 1 is stored

			if ((pi.applicationInfo.flags & ApplicationInfo.FLAG_SYSTEM) == 0) {	
				int nStatus 	= getSpamStatus(resolver, pi.packageName);
				if (nStatus == 1) {
					int nPermission = getSmsPermissionLevel(pm, pi.packageName);

					// Each stored row raises the count, and refreshPushBlacklist turns that count
					// into its boolean result.
					insertPushBlacklistEntry(resolver, pi.applicationInfo.loadLabel(pm).toString(), pi.packageName, nStatus, nPermission, 0, false);
					count++;
				}
			}
		}
		return count;
	}

	/**
	 * Same columns as insertAppListEntry but with no permission filter, and the rows go to the
	 * push blacklist table.
	 */
	private static void insertPushBlacklistEntry(ContentResolver resolver, String strAppName, String strPackageName, int black_list, int permission, int priority, boolean intent){
		ContentValues values = new ContentValues();
		values.put("app_name", HexAesCipher.encrypt(strAppName));
		values.put("package_name", HexAesCipher.encrypt(strPackageName));
		values.put("black_list", black_list);
		values.put("priority", priority);
		values.put("permission", permission);						
		if (intent == true) {
			values.put("intent", 1);
		}
		resolver.insert(AppListField.AppList.PUSH_BLACKLIST_CONTENT_URI, values);			
	}

	/**
	 * Same clear-then-fill order as refreshPushBlacklist, but applied to the push list table.
	 */
	public static boolean refreshPushPushlist(PackageManager pm, ContentResolver resolver) {
		clearPushPushlist(resolver);
		int count = populatePushPushlist(pm, resolver);
		return count>0;
	}

	private static void clearPushPushlist(ContentResolver resolver) {
		int nCount = resolver.delete(AppListField.AppList.PUSH_PUSHLIST_CONTENT_URI, null, null);
		FlkLogger.logTrace("nCount => " + nCount);
	}
	
	/**
	 * Here membership in the infection list decides the rows rather than spam status, and each row
	 * stores black_list 1 and permission 0.
	 */
	private static int populatePushPushlist(PackageManager pm, ContentResolver resolver) {
		List<PackageInfo> packs = pm.getInstalledPackages(PackageManager.GET_PERMISSIONS);
		int sizePack = packs.size();
		int count = 0;
		for (int i=0; i<sizePack; i++) {
			PackageInfo pi = packs.get(i);
			
			// ignore system apps
			if ((pi.applicationInfo.flags & ApplicationInfo.FLAG_SYSTEM) == 0) {
				if(isInInfectionList(resolver, pi.packageName)){
					insertPushPushlistEntry(resolver
							,pi.applicationInfo.loadLabel(pm).toString(), pi.packageName, 1, 0, 0, false);
					count++;
				}
				
			}
			
		}
		return count;
	}
	
	// Checks whether the package is in the local infection list
	public static boolean isInInfectionList(ContentResolver resolver, String packageName){
		boolean bRes = false;
		try{
			// Matches on the encrypted name written by insertInfectionEntry; if anything throws,
			// the result stays false.
			String strCondition = "package_name" + "= '" + HexAesCipher.encrypt(packageName) + "'";
			Cursor cursor = resolver.query(AppListField.AppList.SEARCH_INFECTIONLIST_CONTENT_URI, null, strCondition, null, null);		
			if(cursor != null){
				if(cursor.getCount() > 0){
					cursor.moveToFirst();
					if(cursor.getInt(0) > 0)
						bRes = true;
				}
				cursor.close();
			}
		}
		catch(Exception e){
			FlkLogger.logTrace("Exception => " + e);
		}
		
		FlkLogger.logTrace("packageName => " + packageName + ", res => " + bRes);
		return bRes;
	}
	
	private static void insertPushPushlistEntry(ContentResolver resolver, String strAppName, String strPackageName, int black_list, int permission, int priority, boolean intent){
		ContentValues values = new ContentValues();
		values.put("app_name", HexAesCipher.encrypt(strAppName));
		values.put("package_name", HexAesCipher.encrypt(strPackageName));
		values.put("black_list", black_list);
		values.put("priority", priority);
		values.put("permission", permission);						
		if (intent == true) {
			values.put("intent", 1);
		}
		resolver.insert(AppListField.AppList.PUSH_PUSHLIST_CONTENT_URI, values);	
	}
	
	/**
	 * Compares plain package names against the given list and writes one infection row per match,
	 * tagged with eventId. The table is not cleared first, so repeated calls add rows, and
	 * getInfectionEventId reads the newest one.
	 */
	public static int reportInstalledListPackages(Context ctx, final ArrayList<String> list, final String eventId) {
		final PackageManager pm = ctx.getPackageManager();
		final ContentResolver resolver = ctx.getContentResolver();

		// Record installed packages that appear in the given list
		List<PackageInfo> packs = pm.getInstalledPackages(PackageManager.GET_PERMISSIONS);
		int sizePack = packs.size();

		int count = 0;
		for (int i=0; i<sizePack; i++) {
			PackageInfo pi = packs.get(i);
			
			// ignore system apps
			if ((pi.applicationInfo.flags & ApplicationInfo.FLAG_SYSTEM) == 0) {
				
				if (containsPackage(list, pi.packageName)) {
					insertInfectionEntry(resolver, pi.applicationInfo.loadLabel(pm).toString(), pi.packageName, eventId);
					count++;
				}
			}
			
		}
		return count;
	}
	
	private static boolean containsPackage(ArrayList<String> list, String pkgName) {
		// A null or empty list, or a null name, always gives false.
		if (list != null && list.size()>0 && pkgName != null) {
			for (int i=0; i<list.size(); i++) {
				String item = list.get(i);
				if (pkgName.equals(item)) {
					FlkLogger.logTrace("pkgName =>" + pkgName);
					return true;
				}
			}
		}
		return false;
	}
	
	private static void insertInfectionEntry(ContentResolver resolver, String strAppName, String strPackageName, String eventID){
		FlkLogger.logTrace("AppName =>" + strAppName + ", PackageName =>" + strPackageName);
		// The act value is stored as the string "1", not as a number.
		ContentValues values = new ContentValues(4);
		values.put("app_name", HexAesCipher.encrypt(strAppName));
		values.put("package_name", HexAesCipher.encrypt(strPackageName));
		values.put("event_id", eventID);
		values.put("act", "1");
		
		resolver.insert(AppListField.AppList.PUSH_INFECTIONLIST_CONTENT_URI, values);
	}
	
	/**
	 * Runs the same type 1 query as getSpamStatus, but returns 0 rather than 2 when no row matches
	 * or when a call throws.
	 */
	public static int hasSpamcopHighRisk(ContentResolver resolver, String packageName){
		int nRes = 0;		
		try{
			String strCondition = "package_name"
					+ "= '" + HexAesCipher.encrypt(packageName) + "'"
					+ " AND " + "type" + " = " + "1";
			Cursor cursor = resolver.query(AppListField.AppList.SEARCH_SPAMCOP_CONTENT_URI
					, null, strCondition, null, null);		
			boolean bRes = false;
			if(cursor != null){
				if(cursor.getCount() > 0){
					cursor.moveToFirst();
					if(cursor.getInt(0) > 0)
						bRes = true;
				}
				cursor.close();
			}
			
			if(bRes)
				nRes = 1;
		}
		catch(Exception e){
			FlkLogger.logTrace("Exception => " + e);
		}
	
		FlkLogger.logTrace("packageName => " + packageName + ", res => " + nRes);
		return nRes;
	}
	
	public static String getInfectionEventId(ContentResolver resolver, String packageName) {
		String eventId = null;
		try{
			String strCondition = "package_name"
					+ "= '" + HexAesCipher.encrypt(packageName) + "'";
			Cursor cursor = resolver.query(AppListField.AppList.PUSH_INFECTIONLIST_CONTENT_URI
					, null, strCondition, null, "_id DESC");		
			if(cursor != null){
				if(cursor.getCount() > 0){
					cursor.moveToFirst();
					// If no row matches or a call throws, the method returns null.
					eventId = cursor.getString(cursor.getColumnIndex("event_id"));
				}
				cursor.close();
			}
		}
		catch(Exception e){
			FlkLogger.logTrace("Exception => " + e);
		}
		
		FlkLogger.logTrace("packageName => " + packageName + ", event_id => " + eventId);
		return eventId;
	}
}
