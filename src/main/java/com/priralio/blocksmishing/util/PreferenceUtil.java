/*
 * Reads and writes app settings in two separate stores. The methods named with SharedPreference,
 * plus removePref, use the default preferences, while the SP methods use a private file named
 * priralio_blocksmishing_preferences, so a key written through one set is not seen by the other.
 * Each write opens an editor, stores one value and calls commit, which saves synchronously before
 * returning. The default-store put and get methods also log the value through FlkLogger.j, which
 * writes only when debugging is enabled.
 */
package com.priralio.blocksmishing.util;

import android.content.Context;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;

public class PreferenceUtil 
{
    /**
     * 설정값 저장
     * @param context
     * @param key
     * @param value
     */
    public static void putSharedPreference(Context context, String key, String value)
    {
        SharedPreferences  prefs;      
        prefs = PreferenceManager.getDefaultSharedPreferences(context);
        
        SharedPreferences.Editor editor = prefs.edit();
        
        editor.putString(key, value);
        
        // commit waits until the value is written to disk on whatever thread runs this, and its
        // success flag is ignored here.
        editor.commit();
        
        FlkLogger.j("putSharedPreference value  :  " + value);
    }
    
    public static String getSharedPreference(Context context, String key)
    {
        SharedPreferences  prefs;
        prefs = PreferenceManager.getDefaultSharedPreferences(context);
        
        // The value is read twice, once for the log and once to return; a missing key yields null.
        FlkLogger.j("getSharedPreference value  :  " + prefs.getString(key, null));
        return prefs.getString(key, null);
    }
    
    public static String getSharedPreference2(Context context, String key, String strdef)
    {
        SharedPreferences  prefs;
        prefs = PreferenceManager.getDefaultSharedPreferences(context);
        FlkLogger.j("getSharedPreference value  :  " + prefs.getString(key, strdef));
        return prefs.getString(key, strdef);
    }
    
    public static void putSharedPreferenceBoolean(Context context, String key, boolean value)
    {
        SharedPreferences  prefs;      
        prefs = PreferenceManager.getDefaultSharedPreferences(context);
        
        SharedPreferences.Editor editor = prefs.edit();
        
        editor.putBoolean(key, value);
        
        editor.commit();
        
        FlkLogger.j("putSharedPreference value  :  " + value);
    }
    
    public static boolean getSharedPreferenceBoolean(Context context, String key)
    {
        SharedPreferences  prefs;
        prefs = PreferenceManager.getDefaultSharedPreferences(context);
        FlkLogger.j("getSharedPreference value  :  " + prefs.getBoolean(key, false));
        // A missing key returns false, so an absent key cannot be told apart from a stored false.
        return prefs.getBoolean(key, false);
    }
    
    public static void putSharedPreferenceInt(Context context, String key, int value)
    {
        SharedPreferences  prefs;      
        prefs = PreferenceManager.getDefaultSharedPreferences(context);
        
        SharedPreferences.Editor editor = prefs.edit();
        
        editor.putInt(key, value);
        
        editor.commit();
        
        FlkLogger.j("putSharedPreference value  :  " + value);
    }
    
    public static int getSharedPreferenceInt(Context context, String key, int defvalue)
    {
        SharedPreferences  prefs;
        prefs = PreferenceManager.getDefaultSharedPreferences(context);
        FlkLogger.j("getSharedPreference value  :  " + prefs.getInt(key, defvalue));
        return prefs.getInt(key, defvalue);
    }
    
    public static void removePref(Context context, final String aKey)
    {
        SharedPreferences prefs;
        prefs = PreferenceManager.getDefaultSharedPreferences(context);
        // Removes the key only from the default preferences, not from the named SP file.
        prefs.edit().remove(aKey).commit();
    }

    // 기본 preferences 이외에 preferences 추가
    public static void putSPInt(Context context, String key, int value)
    {
        // Stored in a named private file rather than the default preferences, so these values stay
        // apart from those of the methods above.
        SharedPreferences prefs = context.getSharedPreferences("priralio_blocksmishing_preferences", Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = prefs.edit();
        editor.putInt(key, value);
        editor.commit();
    }

    public static int getSPInt(Context context, String key, int defValue)
    {
        SharedPreferences prefs = context.getSharedPreferences("priralio_blocksmishing_preferences", Context.MODE_PRIVATE);
        // Reading a key stored with another type, for example one written by putSPString, throws
        // ClassCastException from SharedPreferences.
        return prefs.getInt(key, defValue);
    }

    public static void putSPBoolean(Context context, String key, boolean value)
    {
        SharedPreferences prefs = context.getSharedPreferences("priralio_blocksmishing_preferences", Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = prefs.edit();
        editor.putBoolean(key, value);
        editor.commit();
    }

    public static boolean getSPBoolean(Context context, String key, boolean defValue)
    {
        SharedPreferences prefs = context.getSharedPreferences("priralio_blocksmishing_preferences", Context.MODE_PRIVATE);
        return prefs.getBoolean(key, defValue);
    }

    public static void putSPString(Context context, String key, String value)
    {
        SharedPreferences prefs = context.getSharedPreferences("priralio_blocksmishing_preferences", Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = prefs.edit();
        editor.putString(key, value);
        editor.commit();
    }

    public static String getSPString(Context context, String key, String defValue)
    {
        SharedPreferences prefs = context.getSharedPreferences("priralio_blocksmishing_preferences", Context.MODE_PRIVATE);
        return prefs.getString(key, defValue);
    }


    public static boolean containsSP(Context context, String key)
    {
        SharedPreferences prefs = context.getSharedPreferences("priralio_blocksmishing_preferences", Context.MODE_PRIVATE);
        // Checks only the named file, which matters because the getSP methods return the default
        // for a missing key and so hide whether it was ever stored.
        return prefs.contains(key);
    }
}
