/*
 * Sends debug and error messages to the Android log under a single fixed tag. Each message is
 * prefixed with either a caller-supplied tag or the calling class, method and source line found by
 * callerLocation. Every method except e and logError returns without logging unless
 * AppConstants.DEBUG_ENABLED is set, so those two are the only ones that write when debugging is
 * off. Several methods behave identically under different names, such as d and logDebug, or j and
 * logFlk2.
 */
package com.priralio.blocksmishing.util;

import android.util.Log;

//tagged 자유롭게 설정
//spam 별도의 확실한  tag 설정
//error 무조건 LOG 찍힘
//verbose - VV 우선순위가 낮음


public class FlkLogger
{

    private static final String TAG = "[FLK_DEBUG]" ;


    public static void k(String aMsg)
    {
        if (AppConstants.DEBUG_ENABLED)
        {
            Log.v(TAG, "[FLK][" + callerLocation() + "] " + aMsg);
        }
    }
    
    public static void d(String aMsg)
    {
        if (AppConstants.DEBUG_ENABLED)
        {
            Log.d(TAG, "[FLK][" + callerLocation() + "] " + aMsg);
        }
    }

    public static void d(String aTag, String aMsg)
    {
        if (AppConstants.DEBUG_ENABLED)
        {
            Log.d(TAG, "[" + aTag + "] " + aMsg);
        }
    }

    public static void i(String aTag, String aMsg)
    {
        if (AppConstants.DEBUG_ENABLED)
        {
            // Caller tags get a SPAM_ prefix, so i("X", m) logs "[SPAM_X] m" at info level.
            Log.i(TAG, "[SPAM_" + aTag + "] " + aMsg);
        }
    }
    
    public static void e(String aMsg)
    {
        Log.e(TAG, "[UPLUS_SPAM][" + callerLocation() + "] " + aMsg);
    }

    public static void v(String aMsg)
    {
        if (AppConstants.DEBUG_ENABLED)
        {
            Log.v(TAG, "[FLK][" + callerLocation() + "] " + aMsg);
        }
    }

    public static void v(String aTag, String aMsg)
    {
        // Unlike the other methods, this one writes under the literal tag FLK_DEBUG, without the
        // brackets that TAG carries.
        if (AppConstants.DEBUG_ENABLED)
        {
            Log.v("FLK_DEBUG", "[" + aTag + "]" + aMsg);
        }
    }

    public static void j(String aMsg)
    {
        if (AppConstants.DEBUG_ENABLED)
        {
            Log.v(TAG, "[FLK2][" + callerLocation() + "] " + aMsg);
        }
    }

    public static void logTrace(String aMsg)
    {
        if (AppConstants.DEBUG_ENABLED)
        {
            Log.v(TAG, "[FLK][" + callerLocation() + "] " + aMsg);
        }
    }

    public static void logDebug(String aMsg)
    {
        if (AppConstants.DEBUG_ENABLED)
        {
            Log.d(TAG, "[FLK][" + callerLocation() + "] " + aMsg);
        }
    }

    public static void logError(String aMsg)
    {
        Log.e(TAG, "[UPLUS_SPAM][" + callerLocation() + "] " + aMsg);
    }

    public static void logFlk2(String aMsg)
    {
        if (AppConstants.DEBUG_ENABLED)
        {
            Log.v(TAG, "[FLK2][" + callerLocation() + "] " + aMsg);
        }
    }

    public static void logDebugTagged(String aTag, String aMsg)
    {
        if (AppConstants.DEBUG_ENABLED)
        {
            Log.d(TAG, "[" + aTag + "] " + aMsg);
        }
    }
    
    
    
    private static String callerLocation()
    {
        // Index 0 is this method and index 1 is the public FlkLogger method, so index 2 is the
        // code that called the logger; callerLocation must be called directly from a logging
        // method, or the wrong frame is reported.
        StackTraceElement[] trace = new Throwable().fillInStackTrace().getStackTrace();
        String className = trace[2].getClassName();
        int index = className.lastIndexOf('.');
        return className.substring(index + 1) + "." + trace[2].getMethodName() + "() Line " + trace[2].getLineNumber();
    }
}
