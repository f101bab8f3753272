/*
 * Finds the app's "images" files directory and asks the system to create the app's own external
 * files directories. The path comes from the Context getters, so it sits under the package's
 * external files area, or under internal files storage when external storage is unavailable.
 */
package com.zhihu.matisse.internal.utils;

import android.content.Context;
import android.os.Build;
import android.os.Environment;

import java.io.File;

/**
 * 获取存储目录结构 ：
 * Android/data/<包名>/files/images
 */
public class SDUtil {
    public final static String FILEIMAGE = "images";

    /**
     * 检测SD卡状态
     * @return true 可用；false 不可用
     */
    public static boolean checkSdCard() {
        String sdStatus = Environment.getExternalStorageState();
        // Any state other than mounted, such as read-only or removed, counts as unavailable.
        if (!sdStatus.equals(Environment.MEDIA_MOUNTED)) {
            return false;
        }
        return true;
    }

    public static String getImagePath(Context context){
      File dir = context.getExternalFilesDir(FILEIMAGE);
      // 外部存储不可用时 dir 为 null，改用应用内部的 files 目录
      return (dir != null ? dir : context.getFilesDir()).getPath();
    }

    /**
     * 创建其他存储目录, 只适用于4.4以上安卓版本
     */
    public static void createAndroidDataPackage(Context context) {
        //能否访问SD卡
        if (!checkSdCard()) {
            return;
        }
        //安卓版本是否在4.4以上
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.KITKAT) {
            return;
        }

        //其他路径( 应用私有，内置SD卡 或 扩展SD卡 )：获取目录时系统会自动创建
        context.getExternalFilesDirs(null);
        context.getExternalFilesDir(FILEIMAGE);
    }
}
