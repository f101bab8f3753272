package com.zx.utils.base;

import android.content.Context;
import android.graphics.Bitmap;
import android.media.ThumbnailUtils;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

/**
 * Makes cover images for videos.
 */
public class MediaUtils {

    /**
     * Saves a frame of the video as a JPEG in the app's cache folder and returns its path, or ""
     * when no frame can be read. kind is a MediaStore thumbnail kind (1 mini, 2 full screen,
     * 3 micro) and sets the cover's size.
     */
    public static String getVideoThumbnailPath(Context context, String videoPath, int kind) {
        Bitmap bitmap = ThumbnailUtils.createVideoThumbnail(videoPath, kind);
        if (bitmap == null) {
            return "";
        }
        String name = new File(videoPath).getName();
        int dot = name.lastIndexOf('.');
        if (dot > 0) {
            name = name.substring(0, dot);
        }
        File cover = new File(context.getCacheDir(), name + "_cover.jpg");
        try (FileOutputStream out = new FileOutputStream(cover)) {
            bitmap.compress(Bitmap.CompressFormat.JPEG, 90, out);
        } catch (IOException e) {
            e.printStackTrace();
            return "";
        } finally {
            bitmap.recycle();
        }
        return cover.getPath();
    }
}
