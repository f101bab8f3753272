package com.zx.yimei.helper;

import android.os.Environment;

import com.zx.utils.base.FileUtil;

import java.io.File;

public class FileManager {
    private static final String APK_PATH = "download";

    public static String getApkDownLoadDir() {
        String dirPath = Environment.getExternalStorageDirectory() + File.separator + APK_PATH;
        File downLoadDir = FileUtil.createDirFile(dirPath);
        return downLoadDir.getPath();
    }

    /**
     * Same directory as getApkDownLoadDir; returns the "yimei.apk" file there, or null if it does
     * not exist yet.
     */
    public static File getApkInstallDir() {
        String dirPath = Environment.getExternalStorageDirectory() + File.separator + APK_PATH;
        File downLoadDir = FileUtil.createDirFile(dirPath);
        File apkFile = new File(downLoadDir, "yimei.apk");
        if (!apkFile.exists()) {
            return null;
        }
        return apkFile;
    }
}
