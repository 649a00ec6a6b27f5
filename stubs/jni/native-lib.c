/*
 * Stand-in for the app's native library "native-lib", an outside library that cannot be had here.
 * disablePtrace, the anti-debugging call of the main screen, has nothing to guard on this host.
 */
#include <jni.h>

JNIEXPORT void JNICALL Java_com_priralio_blocksmishing_HybridMainActivity_disablePtrace(JNIEnv *env, jobject thiz)
{
}
