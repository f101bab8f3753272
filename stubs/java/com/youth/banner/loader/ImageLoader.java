// Stands in for the banner library (com.youth.banner): the loader a Banner shows each page's
// image through.
package com.youth.banner.loader;

import android.content.Context;
import android.widget.ImageView;

public abstract class ImageLoader {

    /**
     * @param path one of the entries given to Banner.setImages
     */
    public abstract void displayImage(Context context, Object path, ImageView imageView);
}
