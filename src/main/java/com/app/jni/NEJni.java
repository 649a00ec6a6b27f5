package com.app.jni;

import android.content.res.AssetFileDescriptor;
import android.content.res.XmlResourceParser;
import android.graphics.Typeface;

import java.io.InputStream;
import java.util.Map;

/**
 * JNI interface for the application protection runtime.
 *
 * <p>This class provides native method declarations implemented in
 * the native library "alib".</p>
 */
public class NEJni {

    static {
        // A load failure is caught and printed so class initialization still finishes. Any native
        // method called later then throws UnsatisfiedLinkError at its own call site instead of
        // here.
        try {
            System.loadLibrary("alib");
        } catch (UnsatisfiedLinkError e) {
            e.printStackTrace();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    // Native method declarations.
    //
    // Implementations are provided by the native library.

    public static native InputStream a(Object obj, String path);

    public static native InputStream b(Object obj, String path, int flag);

    public static native AssetFileDescriptor c(Object obj, String path);

    public static native AssetFileDescriptor d(Object obj, String path);

    public static native AssetFileDescriptor e(Object obj, int id, String path);

    public static native AssetFileDescriptor f(Object obj, String path, String type);

    public static native InputStream f8_(Object obj);

    public static native Object call(Object obj, String arg);

    public static native void call__process(Object obj, Object arg1, Object arg2);

    public static native String callProces(Object obj);

    public static native Object callProcess(Object obj, Object arg1, String arg2, ClassLoader arg3);

    public static native byte[] callProcess(byte[] data);

    public static native byte[] callProcesss(byte[] data);

    public static native String callProcess(Object obj);

    public static native String callProcess(Object obj, String state);

    public static native String callProcess(String state);

    public static native void call__process2(Object obj);

    public static native void call__process3(Object obj, String state);

    public static native void call__process4(Object obj);

    public static native Object call_process(Object obj);

    /**
     * Passes the given class to the native runtime.
     *
     * @param cls the requesting class
     * @return always an empty string
     */
    public static String callProcesss(Class<?> cls) {
        // The String returned by the native overload is discarded, so callers of this wrapper
        // always receive an empty string whatever the native side produced.
        callProcess(cls);
        return "";
    }

    /**
     * Loads a class by name.
     *
     * @param className fully qualified class name
     * @return the loaded class
     */
    public static native Class<?> forName(String className);

    /**
     * Loads a class using the given class loader.
     *
     * @param className fully qualified class name
     * @param loader the class loader used to load the class
     * @return the loaded class
     */
    public static native Class<?> forName(String className, ClassLoader loader);

    public static native XmlResourceParser g(Object obj, String path);

    public static native XmlResourceParser h(Object obj, int id, String path);

    public static native Typeface i(Object obj, String fontPath);

    public static native void o(Object obj, String state);

    public static native void p(Object obj, String state);

    public static native void q(Object obj, String key, Map<String, String> config);

    public static native void r(Object obj, String key, Map<String, String> config);

    public static native void s(Object obj, String state, String input, String extra);

    public static native void t(Object obj, String a, String b, String c, String d, String e);
}
