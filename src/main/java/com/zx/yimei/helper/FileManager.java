package com.zx.yimei.helper;

import android.os.Environment;

import com.zx.utils.base.FileUtil;
import com.zx.yimei.service.DownloadIntentService;

import java.io.File;

public class FileManager {
    private static final String APK_PATH = "download";

    public static String getApkDownLoadDir() {
        String dirPath = Environment.getExternalStorageDirectory() + File.separator + APK_PATH;
        File downLoadDir = FileUtil.createDirFile(dirPath);
        return downLoadDir.getPath();
    }

    /**
     * Same directory as getApkDownLoadDir; returns the file DownloadIntentService saves there
     * (SAVE_FILE_NAME, "yimei.apk"), or null if it does not exist yet.
     */
    public static File getApkInstallDir() {
        String dirPath = Environment.getExternalStorageDirectory() + File.separator + APK_PATH;
        File downLoadDir = FileUtil.createDirFile(dirPath);
        File apkFile = new File(downLoadDir, DownloadIntentService.SAVE_FILE_NAME);
        if (!apkFile.exists()) {
            return null;
        }
        return apkFile;
    }
}
