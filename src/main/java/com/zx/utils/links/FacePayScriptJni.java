/*
 * Exposes methods implemented in the native library loaded when the class initializes, returning
 * URLs, app identifiers and the script key.
 */
package com.zx.utils.links;

public class FacePayScriptJni {
    static
    {
        System.loadLibrary("facePayScript-lib");
    }

    public native String payUrl(int index);

    public native String shopUrl(int index);

    public native String getQqAppId();

    public native String getWxAppId();
    public native String getWbAppId();

    public native String getScriptKey();

    public native String downloadApp();
}
