/*
 * Stand-in for the native library facePayScript-lib behind com.zx.utils.links.FacePayScriptJni.
 * The real library holds the backend's addresses and key; this one holds none. It builds addresses on the
 * stand-in server (stubs/server) from the setting YIMEI_SERVER (an environment variable, default
 * http://127.0.0.1:18080) and hands on the key of the setting YIMEI_KEY. It decodes nothing.
 */
#include <jni.h>
#include <stdio.h>
#include <stdlib.h>

static const char *setting(const char *name, const char *fallback) {
    const char *value = getenv(name);
    return value && *value ? value : fallback;
}

static jstring address(JNIEnv *env, const char *path, jint index) {
    char buf[512];
    /* url_quest_TbJump (pay 73) is read as a format string that takes the user's id */
    snprintf(buf, sizeof buf, index == 73 && path[1] == 'p' ? "%s%s/%d?uid=%%d" : "%s%s/%d",
             setting("YIMEI_SERVER", "http://127.0.0.1:18080"), path, index);
    return (*env)->NewStringUTF(env, buf);
}

JNIEXPORT jstring JNICALL Java_com_zx_utils_links_FacePayScriptJni_payUrl(JNIEnv *env, jobject self, jint index) {
    return address(env, "/pay", index);
}

JNIEXPORT jstring JNICALL Java_com_zx_utils_links_FacePayScriptJni_shopUrl(JNIEnv *env, jobject self, jint index) {
    return address(env, "/shop", index);
}

JNIEXPORT jstring JNICALL Java_com_zx_utils_links_FacePayScriptJni_downloadApp(JNIEnv *env, jobject self) {
    return address(env, "/download", 0);
}

JNIEXPORT jstring JNICALL Java_com_zx_utils_links_FacePayScriptJni_getScriptKey(JNIEnv *env, jobject self) {
    return (*env)->NewStringUTF(env, setting("YIMEI_KEY", "stand-in-key"));
}

JNIEXPORT jstring JNICALL Java_com_zx_utils_links_FacePayScriptJni_getWxAppId(JNIEnv *env, jobject self) {
    return (*env)->NewStringUTF(env, setting("YIMEI_WX_APPID", "wx-stand-in"));
}

JNIEXPORT jstring JNICALL Java_com_zx_utils_links_FacePayScriptJni_getQqAppId(JNIEnv *env, jobject self) {
    return (*env)->NewStringUTF(env, setting("YIMEI_QQ_APPID", "qq-stand-in"));
}

JNIEXPORT jstring JNICALL Java_com_zx_utils_links_FacePayScriptJni_getWbAppId(JNIEnv *env, jobject self) {
    return (*env)->NewStringUTF(env, setting("YIMEI_WB_APPID", "wb-stand-in"));
}
