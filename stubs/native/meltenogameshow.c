/*
 * Stand-in for the maker's native library behind the native methods of
 * com.lanvavo.diguogameshow.AppConfig (loaded by MeltenoGameShow as "meltenogameshow").
 * Only the natives that are called: the game_function_setting getters, getStaTARate and
 * getIsLocalCBInterstititial. Each answers from the cached app config that AppConfig.getCache
 * reads, and gives the default when there is no config or no such key.
 */
#include <jni.h>

#define APP_CONFIG "com/lanvavo/diguogameshow/AppConfig"
#define FG_HELPER "com/lanvavo/diguogameshow/FGHelper"

/* AppConfig.getCache(FGHelper.getContext()), or NULL (also with a Java exception pending). */
static jobject get_cache(JNIEnv *env) {
    jclass helper = (*env)->FindClass(env, FG_HELPER);
    if (helper == NULL) return NULL;
    jmethodID get_context = (*env)->GetStaticMethodID(env, helper, "getContext", "()Landroid/content/Context;");
    if (get_context == NULL) return NULL;
    jobject context = (*env)->CallStaticObjectMethod(env, helper, get_context);
    if ((*env)->ExceptionCheck(env) || context == NULL) return NULL;
    jclass config = (*env)->FindClass(env, APP_CONFIG);
    if (config == NULL) return NULL;
    jmethodID get_cache = (*env)->GetStaticMethodID(env, config, "getCache",
            "(Landroid/content/Context;)Lorg/json/JSONObject;");
    if (get_cache == NULL) return NULL;
    jobject cache = (*env)->CallStaticObjectMethod(env, config, get_cache, context);
    if ((*env)->ExceptionCheck(env)) return NULL;
    return cache;
}

/* The object named by key in json, or NULL. */
static jobject opt_object(JNIEnv *env, jobject json, const char *key) {
    jclass cls = (*env)->GetObjectClass(env, json);
    jmethodID m = (*env)->GetMethodID(env, cls, "optJSONObject", "(Ljava/lang/String;)Lorg/json/JSONObject;");
    jobject result = (*env)->CallObjectMethod(env, json, m, (*env)->NewStringUTF(env, key));
    return (*env)->ExceptionCheck(env) ? NULL : result;
}

static jobject settings(JNIEnv *env) {
    jobject cache = get_cache(env);
    return cache == NULL ? NULL : opt_object(env, cache, "game_function_setting");
}

static jboolean opt_boolean(JNIEnv *env, jobject json, jstring key, jboolean def) {
    if (json == NULL) return def;
    jmethodID m = (*env)->GetMethodID(env, (*env)->GetObjectClass(env, json), "optBoolean", "(Ljava/lang/String;Z)Z");
    return (*env)->CallBooleanMethod(env, json, m, key, def);
}

static jfloat opt_float(JNIEnv *env, jobject json, jstring key, jfloat def) {
    if (json == NULL) return def;
    jmethodID m = (*env)->GetMethodID(env, (*env)->GetObjectClass(env, json), "optDouble", "(Ljava/lang/String;D)D");
    return (jfloat) (*env)->CallDoubleMethod(env, json, m, key, (jdouble) def);
}

JNIEXPORT jstring JNICALL
Java_com_lanvavo_diguogameshow_AppConfig_getGameFunctionSettingString(JNIEnv *env, jclass cls, jstring key, jstring def) {
    jobject json = settings(env);
    if (json == NULL) return def;
    jmethodID m = (*env)->GetMethodID(env, (*env)->GetObjectClass(env, json), "optString",
            "(Ljava/lang/String;Ljava/lang/String;)Ljava/lang/String;");
    return (jstring) (*env)->CallObjectMethod(env, json, m, key, def);
}

JNIEXPORT jfloat JNICALL
Java_com_lanvavo_diguogameshow_AppConfig_getGameFunctionSettingFloat(JNIEnv *env, jclass cls, jstring key, jfloat def) {
    return opt_float(env, settings(env), key, def);
}

JNIEXPORT jboolean JNICALL
Java_com_lanvavo_diguogameshow_AppConfig_getGameFunctionSettingBool(JNIEnv *env, jclass cls, jstring key, jboolean def) {
    return opt_boolean(env, settings(env), key, def);
}

JNIEXPORT jfloat JNICALL
Java_com_lanvavo_diguogameshow_AppConfig_getStaTARate(JNIEnv *env, jclass cls) {
    return opt_float(env, get_cache(env), (*env)->NewStringUTF(env, "sta_ta_rate"), 100.0f);
}

JNIEXPORT jboolean JNICALL
Java_com_lanvavo_diguogameshow_AppConfig_getIsLocalCBInterstititial(JNIEnv *env, jclass cls) {
    return opt_boolean(env, get_cache(env), (*env)->NewStringUTF(env, "is_local_cb_interstitial"), JNI_FALSE);
}
