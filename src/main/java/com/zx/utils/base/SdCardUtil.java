/*
 * Locates and prepares storage for the app. It reports whether external storage is mounted and
 * builds per-type directory paths under the app's external files area, using the internal files
 * directory when that area is unavailable. It also creates folders and reads asset files as UTF-8
 * text. The media getters use the FILEAUDIO, FILEVEDIO and FILEIMAGE subfolder names declared
 * here.
 */
package com.zx.utils.base;

import android.content.Context;
import android.os.Build;
import android.os.Environment;
import android.util.Log;

import java.io.File;
import java.io.InputStream;

public class SdCardUtil {
    public final static String FILEAUDIO = "audio";
    public final static String FILEVEDIO = "vedio" ;
    public final static String FILEIMAGE = "images";
    /**
     * 检测sd卡是否可用
     *
     * @return
     */
    public static boolean checkSdCard() {
        String state = Environment.getExternalStorageState();
        if (state.equals(Environment.MEDIA_MOUNTED)) {
            return true;
        } else {
            return false;
        }
    }

    public static boolean ExistSDCard() {
        if (Environment.getExternalStorageState().equals(android.os.Environment.MEDIA_MOUNTED)) {
            return true;
        } else {
            // When storage is not mounted, this still returns true if primary external storage is
            // built in rather than removable.
            return !Environment.isExternalStorageRemovable();
        }
    }

    public static void createFileDir(String dir) {
        File folder = new File(dir);
        if (!folder.exists()) {
            // mkdirs also creates any missing parent folders.
            folder.mkdirs();
            Log.i("SdCardUtil","createFileDir:创建了文件夹");
        }
    }

    // 判断文件是否存在
    public static boolean fileIsExists(String path) {
        try {
            File f = new File(path);
            if (!f.exists()) {
                return false;
            }

        } catch (Exception e) {

            return false;
        }

        return true;
    }
    public static final String CachePath ="/DCIM/Camera";
    // 外部存储不可用时 getExternalFilesDir 为 null，改用应用内部的 files 目录
    public static String getFilesPath(Context ctx){
        File dir = ctx.getExternalFilesDir(null);
        // Only this getter adds a trailing slash. The audio, video and image getters return their
        // folder path without one.
        return (dir != null ? dir : ctx.getFilesDir()).getAbsolutePath()+"/";
    }
    public static String getVedioPath(Context ctx){
        File dir = ctx.getExternalFilesDir(FILEVEDIO);
        return (dir != null ? dir : ctx.getFilesDir()).getPath();
    }
    public static String getAudioPath(Context ctx){
        File dir = ctx.getExternalFilesDir(FILEAUDIO);
        return (dir != null ? dir : ctx.getFilesDir()).getPath();
    }
    public static String getImagePath(Context ctx){
        File dir = ctx.getExternalFilesDir(FILEIMAGE);
        return (dir != null ? dir : ctx.getFilesDir()).getPath();
    }
    public static File getInnerSDCardPath() {
        // CachePath is appended to the shared external storage root, not to the app's own
        // directory.
        String path = Environment.getExternalStorageDirectory().getPath().concat(CachePath);
        return FileUtil.createDirFile(path) ;
    }
    // 调用以确保应用的外部文件目录被创建
    public static void createAndroidDataPackage(Context ctx){
        if(checkSdCard() && Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            // These calls are made only for their side effect: the platform creates the app's
            // external files directory, and its images subfolder, when they are requested. The
            // KITKAT check guards getExternalFilesDirs, which needs API 19.
            ctx.getExternalFilesDirs(null);
            ctx.getExternalFilesDir(FILEIMAGE);
        }
    }

    /**
     * 从Assert中读取文件
     *
     * @param context
     * @param name
     * @return
     */
    public static String readFromAsset(Context context, String name) {
        String text = "";
        try {
            InputStream is = context.getResources().getAssets().open(name);
            // The buffer is sized from available() and filled by a single read. If any step
            // throws, the stack trace is printed and the empty string is returned.
            int len = is.available();
            byte[] buffer = new byte[len];
            is.read(buffer);
            text = new String(buffer, "UTF-8");
        } catch (Exception e) {
            e.printStackTrace();
        }
        return text;
    }

}
