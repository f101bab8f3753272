/*
 * Stand-in for the Matisse picker's GIF filter (com.zhihu.matisse.filter.GifSizeFilter), which
 * Maven Central does not serve: a GIF is handed back only if it is at least minWidth by minHeight
 * pixels and no larger than maxSize bytes. Other files pass.
 */
package com.zhihu.matisse.filter;

import android.graphics.BitmapFactory;

import java.io.File;

public class GifSizeFilter extends Filter {
    private final int minWidth;
    private final int minHeight;
    private final int maxSize;

    public GifSizeFilter(int minWidth, int minHeight, int maxSizeInBytes) {
        this.minWidth = minWidth;
        this.minHeight = minHeight;
        this.maxSize = maxSizeInBytes;
    }

    @Override
    public boolean accept(String path) {
        if (!path.toLowerCase().endsWith(".gif")) {
            return true;
        }
        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(path, options);
        return options.outWidth >= minWidth && options.outHeight >= minHeight && new File(path).length() <= maxSize;
    }
}
