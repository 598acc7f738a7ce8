/*
 * Stand-in for the game's native C++ engine (libgame.so). It implements every native method of
 * Native, NativePopUp and TapJoy and does nothing but report each call with its arguments through
 * android.util.Log under the tag "Engine", so a run shows what the engine received.
 */
#include <jni.h>
#include <stdarg.h>
#include <stdio.h>

#define TAG "Engine"

static void report(JNIEnv *env, const char *fmt, ...)
{
	char msg[2048];
	va_list ap;
	va_start(ap, fmt);
	vsnprintf(msg, sizeof msg, fmt, ap);
	va_end(ap);

	jclass log = (*env)->FindClass(env, "android/util/Log");
	jmethodID i = (*env)->GetStaticMethodID(env, log, "i", "(Ljava/lang/String;Ljava/lang/String;)I");
	jstring tag = (*env)->NewStringUTF(env, TAG);
	jstring text = (*env)->NewStringUTF(env, msg);
	(*env)->CallStaticIntMethod(env, log, i, tag, text);
	(*env)->DeleteLocalRef(env, text);
	(*env)->DeleteLocalRef(env, tag);
	(*env)->DeleteLocalRef(env, log);
}

/* bytes as hex, or "null" */
static const char *hex(JNIEnv *env, jbyteArray array, char *out, size_t size)
{
	if (array == NULL)
		return "null";
	jsize n = (*env)->GetArrayLength(env, array);
	jbyte *b = (*env)->GetByteArrayElements(env, array, NULL);
	size_t used = 0;
	out[0] = '\0';
	for (jsize k = 0; k < n && used + 3 < size; k++)
		used += snprintf(out + used, size - used, "%02x", (unsigned char) b[k]);
	(*env)->ReleaseByteArrayElements(env, array, b, JNI_ABORT);
	return out;
}

/* the first count floats of x and y as "x,y x,y ..." */
static const char *points(JNIEnv *env, jint count, jfloatArray x, jfloatArray y, char *out, size_t size)
{
	jfloat *xs = (*env)->GetFloatArrayElements(env, x, NULL);
	jfloat *ys = (*env)->GetFloatArrayElements(env, y, NULL);
	size_t used = 0;
	out[0] = '\0';
	for (jint k = 0; k < count && used + 32 < size; k++)
		used += snprintf(out + used, size - used, "%s%g,%g", k ? " " : "", xs[k], ys[k]);
	(*env)->ReleaseFloatArrayElements(env, x, xs, JNI_ABORT);
	(*env)->ReleaseFloatArrayElements(env, y, ys, JNI_ABORT);
	return out;
}

#define NATIVE(name) JNIEXPORT void JNICALL Java_com_jaldenix_NLib_Native_##name
#define NO_ARGS(cls, name) JNIEXPORT void JNICALL Java_com_jaldenix_NLib_##cls##_##name(JNIEnv *env, jclass c) \
	{ report(env, #cls "." #name "()"); }
#define TOUCH(name) NATIVE(name)(JNIEnv *env, jclass c, jint count, jint id, jfloat x, jfloat y) \
	{ report(env, "Native." #name "(%d, %d, %g, %g)", count, id, x, y); }
#define TOUCH_ARRAY(name) NATIVE(name)(JNIEnv *env, jclass c, jint count, jfloatArray x, jfloatArray y) \
	{ char s[1024]; report(env, "Native." #name "(%d, %s)", count, points(env, count, x, y, s, sizeof s)); }
#define INT_ARG(cls, name) JNIEXPORT void JNICALL Java_com_jaldenix_NLib_##cls##_##name(JNIEnv *env, jclass c, jint v) \
	{ report(env, #cls "." #name "(%d)", v); }
#define TWO_INTS(cls, name) JNIEXPORT void JNICALL Java_com_jaldenix_NLib_##cls##_##name(JNIEnv *env, jclass c, jint a, jint b) \
	{ report(env, #cls "." #name "(%d, %d)", a, b); }

TWO_INTS(Native, initialize)
NO_ARGS(Native, render)
TOUCH(touchesBegin)
TOUCH(touchesMove)
TOUCH(touchesEnd)
TOUCH(touchesCancel)
TOUCH_ARRAY(touchesMoveArray)
TOUCH_ARRAY(touchesCancelArray)
INT_ARG(Native, keyBegin)
NO_ARGS(Native, onPause)
NO_ARGS(Native, onResume)
NO_ARGS(Native, finsh)
NO_ARGS(Native, timerResume)
INT_ARG(Native, itemChargeError)
INT_ARG(Native, itemChargeCancel)
NO_ARGS(Native, itemChargeComplete)
INT_ARG(Native, setVersion)

NATIVE(KStoUnicode)(JNIEnv *env, jclass c, jbyteArray text)
{
	char s[1024];
	report(env, "Native.KStoUnicode(%s)", hex(env, text, s, sizeof s));
}

NATIVE(inputText)(JNIEnv *env, jclass c, jint type, jbyteArray result)
{
	char s[1024];
	report(env, "Native.inputText(%d, %s)", type, hex(env, result, s, sizeof s));
}

NATIVE(setFullpaths)(JNIEnv *env, jclass c, jstring fullPath, jstring resourcePath)
{
	const char *a = (*env)->GetStringUTFChars(env, fullPath, NULL);
	const char *b = (*env)->GetStringUTFChars(env, resourcePath, NULL);
	report(env, "Native.setFullpaths(%s, %s)", a, b);
	(*env)->ReleaseStringUTFChars(env, fullPath, a);
	(*env)->ReleaseStringUTFChars(env, resourcePath, b);
}

NO_ARGS(NativePopUp, nativeHidePregressBar)
INT_ARG(NativePopUp, clickPopUpButton)
TWO_INTS(TapJoy, awardPointsResult)
TWO_INTS(TapJoy, getPointsResult)
TWO_INTS(TapJoy, spendPointsResult)
