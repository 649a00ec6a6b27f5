/*
 * Stand-in for the app protection runtime's native library "alib" (com.app.jni.NEJni), an outside
 * library that cannot be had here. call_process reports the environment as fine the way the
 * runtime does: it calls back com.apps.N23.s2(), which opens the main screen.
 */
#include <jni.h>

JNIEXPORT jobject JNICALL Java_com_app_jni_NEJni_call_1process(JNIEnv *env, jclass cls, jobject activity)
{
    jclass n23 = (*env)->GetObjectClass(env, activity);
    jmethodID s2 = (*env)->GetStaticMethodID(env, n23, "s2", "()V");
    if (s2 != NULL) {
        (*env)->CallStaticVoidMethod(env, n23, s2);
    }
    return NULL;
}
