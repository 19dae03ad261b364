/*
 * Licence stand-in for the native app-authentication library (libAppAuthWrapper) that
 * com.samsung.auth.AppAuthManager loads. It always refuses: initialisation and every access-key
 * request throw AppAuthException. The other calls do nothing.
 */
#include <jni.h>

static void refuse(JNIEnv *env)
{
	jclass exception = (*env)->FindClass(env, "com/samsung/auth/AppAuthException");
	if (exception != NULL) {
		(*env)->ThrowNew(env, exception, "app authentication refused (licence stand-in)");
	}
}

JNIEXPORT void JNICALL Java_com_samsung_auth_AppAuthManager_SetSOPathNM(JNIEnv *env, jclass cls, jstring soPath)
{
}

JNIEXPORT jint JNICALL Java_com_samsung_auth_AppAuthManager_InitializeNM(JNIEnv *env, jclass cls, jstring externalPath, jstring internalPath)
{
	refuse(env);
	return -1;
}

JNIEXPORT void JNICALL Java_com_samsung_auth_AppAuthManager_UninitializeNM(JNIEnv *env, jclass cls)
{
}

JNIEXPORT void JNICALL Java_com_samsung_auth_AppAuthManager_SetLogFlagNM(JNIEnv *env, jclass cls, jlong logTag, jboolean flag)
{
}

JNIEXPORT jstring JNICALL Java_com_samsung_auth_AppAuthManager_GetAccessKeyNM(JNIEnv *env, jclass cls, jint accessType, jlong secureTime)
{
	refuse(env);
	return NULL;
}
