/*
 * Classifies a path as image or video by the text after its last dot, compared without regard to
 * case against two fixed lists. A null path, or a path with no dot, matches neither list.
 */
package com.zx.utils.base;

import java.util.Arrays;
import java.util.List;
import java.util.Locale;

/**
 * Tells image files from video files by their extension.
 */
public class MediaFileTypeUtil {
    private static final List<String> IMAGES = Arrays.asList("jpg", "jpeg", "png", "gif", "bmp", "webp");
    private static final List<String> VIDEOS = Arrays.asList("mp4", "m4v", "3gp", "3gpp", "mpeg", "mpg", "mov", "mkv", "webm", "avi");

    public static boolean isImageFileType(String path) {
        return IMAGES.contains(extension(path));
    }

    public static boolean isVideoFileType(String path) {
        return VIDEOS.contains(extension(path));
    }

    private static String extension(String path) {
        if (path == null) {
            return "";
        }
        int dot = path.lastIndexOf('.');
        // Locale.ROOT keeps the lowering free of locale rules. "Clip.MP4" gives "mp4", but
        // "a.b/file" gives "b/file", which is in neither list.
        return dot < 0 ? "" : path.substring(dot + 1).toLowerCase(Locale.ROOT);
    }
}
