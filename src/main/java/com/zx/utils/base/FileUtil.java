/*
 * Derives names and extensions from path strings and sorts files into video, image, audio or GIF
 * by extension alone; nothing here reads a file's contents. getFileName takes the text after the
 * last '/', getFileExtension takes the text after the last '.' of that name, and each is* check
 * compares that extension, lowercased, with a fixed list. The Uri overloads run the same check on
 * the Uri's path. createDirFile is the only method that touches the file system.
 */
package com.zx.utils.base;

import android.net.Uri;
import android.text.TextUtils;

import java.io.File;

/**
 * 关于文件工具类
 */
public class FileUtil {

    /**
     * 如果文件夹不存在,则创建文件夹
     */
    public static File createDirFile(String url) {
        // mkdirs also creates missing parent folders; its result is not checked, so the File is
        // returned whether or not creation succeeded.
        File file = new File(url);
        if (!file.exists()) {
            file.mkdirs();
        }
        return file;
    }

    /**
     * 根据地址,获取文件名
     */
    public static String getFileName(String url) {
        // url must not be null, since contains is called on it; an empty url comes back empty.
        String fileName = url;
        // Only the text after the last '/' counts as the name, so "dir/clip.MP4" gives "clip.MP4"
        // and a bare "clip.MP4" comes back whole. split drops trailing empty parts, so "dir/sub/"
        // gives "sub".
        if (url.contains("/")) {
            String[] split = url.split("/");
            fileName = split[split.length - 1];
            System.out.println("name=" + fileName);
        }
        return fileName;
    }

    /**
     * 根据文件地址,获取文件后缀名
     */
    public static String getFileExtension(String url) {
        // Works on the name only, so "v1.2/readme" gives "readme", not "2/readme".
        String fileName = getFileName(url);
        String extension = "";
        if (!TextUtils.isEmpty(fileName)) {
            // Text after the last dot: "a.tar.gz" gives "gz". With no dot the whole name comes
            // back, so "readme" gives "readme"; split drops a trailing empty part, so "a." gives
            // "a".
            String[] split = fileName.split("\\.");
            extension = split[split.length - 1];
        }
        return extension;
    }

    /**
     * 根据文件名称,判断文件是否为视频
     */
    public static boolean isVideo(String fileUrl) {
        // Null or empty input is turned away before getFileExtension, which would otherwise fail
        // on null.
        if (TextUtils.isEmpty(fileUrl)) return false;
        String fileExtension = FileUtil.getFileExtension(fileUrl);
        if (TextUtils.isEmpty(fileExtension)) return false;
        String[] videoArray = {
                "mp4", "mpeg", "mpg", "m4v",
                "mov", "3gp", "3gpp", "3g2",
                "3gpp2", "mkv", "webm", "ts", "avi"};
        // The extension is lowercased, so "clip.MP4" matches; a dotless name equal to an entry,
        // such as "ts", also counts.
        for (String video : videoArray)
            if (video.equals(fileExtension.toLowerCase()))
                return true;
        return false;
    }

    /**
     * 根据Uri,判断文件是否为视频
     */
    public static boolean isVideo(Uri uri) {
        if (uri == null) return false;
        String path = uri.getPath();
        if (TextUtils.isEmpty(path)) return false;
        String fileExtension = FileUtil.getFileExtension(path);
        if (TextUtils.isEmpty(fileExtension)) return false;
        String[] videoArray = {
                "mp4", "mpeg", "mpg", "m4v",
                "mov", "3gp", "3gpp", "3g2",
                "3gpp2", "mkv", "webm", "ts", "avi"};
        for (String video : videoArray)
            if (video.equals(fileExtension.toLowerCase()))
                return true;
        return false;
    }

    /**
     * 根据文件名称,判断文件是否为图片
     */
    public static boolean isImage(String fileUrl) {
        if (TextUtils.isEmpty(fileUrl)) return false;
        String fileExtension = FileUtil.getFileExtension(fileUrl);
        if (TextUtils.isEmpty(fileExtension)) return false;
        // Same lowercase match as isVideo; "gif" is listed here and in isGif, so a GIF passes
        // both.
        String[] videoArray = {"jpg", "jpeg", "png", "gif", "bmp", "webp"};
        for (String video : videoArray)
            if (video.equals(fileExtension.toLowerCase()))
                return true;
        return false;
    }

    /**
     * 根据Uri,判断文件是否为图片
     */
    public static boolean isImage(Uri uri) {
        if (uri == null) return false;
        String path = uri.getPath();
        if (TextUtils.isEmpty(path)) return false;
        String fileExtension = FileUtil.getFileExtension(path);
        if (TextUtils.isEmpty(fileExtension)) return false;
        String[] videoArray = {"jpg", "jpeg", "png", "gif", "bmp", "webp"};
        for (String video : videoArray)
            if (video.equals(fileExtension.toLowerCase()))
                return true;
        return false;
    }


    /**
     * 根据文件名称,判断文件是否为音频
     */
    public static boolean isMusic(String fileUrl) {
        if (TextUtils.isEmpty(fileUrl)) return false;
        String fileExtension = FileUtil.getFileExtension(fileUrl);
        if (TextUtils.isEmpty(fileExtension)) return false;
        String[] videoArray = {"wav", "flac", "ape", "alac", "cda", "mp3", "aac"};
        for (String video : videoArray)
            if (video.equals(fileExtension.toLowerCase()))
                return true;
        return false;
    }

    /**
     * 根据文件名称,判断文件是否为GIF
     */
    public static boolean isGif(String fileUrl) {
        if (TextUtils.isEmpty(fileUrl)) return false;
        String fileExtension = FileUtil.getFileExtension(fileUrl);
        if (TextUtils.isEmpty(fileExtension)) return false;
        String[] videoArray = {"gif"};
        for (String video : videoArray)
            if (video.equals(fileExtension.toLowerCase()))
                return true;
        return false;
    }

    /**
     * 根据文件名称,判断文件是否==指定格式
     */
    public static boolean isExtension(String fileUrl, String suffix) {
        if (TextUtils.isEmpty(fileUrl)) return false;
        String fileExtension = FileUtil.getFileExtension(fileUrl);
        if (TextUtils.isEmpty(fileExtension)) return false;
        // Both sides are lowercased and suffix is compared without a dot, so ("a.PNG", "png") is
        // true but ("a.png", ".png") is false; an empty suffix is always false.
        if (!TextUtils.isEmpty(suffix)) {
            if (suffix.toLowerCase().equals(fileExtension.toLowerCase())) {
                return true;
            }
        }
        return false;
    }

}
