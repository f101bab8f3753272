/*
 * Static helpers that shrink Android bitmaps in four ways: re-encoding them as JPEG at lower
 * quality, decoding them with a sample size, decoding them as RGB_565 pixels, or scaling them with
 * a Matrix. Each path-based overload decodes the file with BitmapFactory and then does the same
 * scaling as its Bitmap-based twin. showLongPic turns a bitmap into PNG bytes with
 * BitmapToInputStream and re-reads them with BitmapRegionDecoder, so only a screen-sized region is
 * decoded and shown. The class holds no fields, so calls share no state.
 */
package com.zx.utils.image;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.BitmapRegionDecoder;
import android.graphics.Matrix;
import android.graphics.Rect;
import android.util.DisplayMetrics;
import android.util.Log;
import android.widget.ImageView;

import androidx.appcompat.app.AppCompatActivity;

import java.io.BufferedInputStream;
import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.URL;

public class CompressUtil {

    /**
     *
     * 方法: 质量压缩方法,按指定quality压缩图片<br>
     * 参数:(int quality:压缩质量，0-100) <br>
     * 返回类型:Bitmap<br>
     */
    public static Bitmap compressImageByQuality(String oldImageFileName, int quality) {

        // 解码原图并输出大小
        Bitmap bitmap = BitmapFactory.decodeFile(oldImageFileName);
        // Integer division turns the decoded pixel memory into whole megabytes, so anything under
        // 1 MB logs as 0M.
        Log.i("compressImageByQuality",
                "压缩前图片的大小" + bitmap.getByteCount() / 1024 / 1024 + "M" + "宽度为" + bitmap.getWidth() + "高度为" + bitmap.getHeight());
        // Decoding the JPEG bytes again gives a bitmap of the same width and height, so its
        // in-memory size usually matches the original; the actual saving shows only in the KB
        // length of byteArray.
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        //参数如果为100表示不压缩，把压缩后的数据存放到out中
        bitmap.compress(Bitmap.CompressFormat.JPEG, quality, out);
        //压缩后数据为out.toByteArray()
        byte[] byteArray = out.toByteArray();
        //把压缩后的数据转换成bitmap
        Bitmap compressedBitmap = BitmapFactory.decodeByteArray(byteArray, 0, byteArray.length);
        Log.i("compressImageByQuality",
                "压缩后图片的大小" + (compressedBitmap.getByteCount() / 1024 / 1024) + "M" + "宽度为" + compressedBitmap.getWidth() + "高度为" + compressedBitmap
                        .getHeight() + "bytes.length=  " + (byteArray.length / 1024) + "KB" + "quality="
                        + quality);
        return compressedBitmap;
    }

    //压缩方法二: 逐步降低质量，直到图片不大于maxSize(单位KB)
    public static Bitmap compressImageByQuality(Bitmap bitmap, int maxSize) {
        // The JPEG bytes live in one reused buffer; reset() in the loop drops the previous
        // attempt, so only the last encoding is decoded.
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        // maxSize is in KB, compared against length/1024 with integer division, so an encoding of
        // 200.9 KB passes a maxSize of 200.
        int quality = 100;
        //把压缩后的数据存放到out中
        bitmap.compress(Bitmap.CompressFormat.JPEG, 100, out);
        //判断如果图片大于maxSize,则循环进行压缩，每次减少10，质量降到0为止
        while (out.toByteArray().length / 1024 > maxSize && quality >= 0) {
            //重置out让它位置为0
            out.reset();
            bitmap.compress(Bitmap.CompressFormat.JPEG, quality, out);
            // Trace: if the first encoding is 500 KB and maxSize is 200, passes run at 100, 90, 80
            // and lower until one fits. After the pass at 0, quality becomes -10 and the loop
            // stops, so the result is the quality-0 encoding even if it is still too big.
            quality -= 10;
        }
        //把压缩后的数据存放到ByteArrayInputStream中
        ByteArrayInputStream inputStream = new ByteArrayInputStream(out.toByteArray());
        //把ByteArrayInputStream数据生成图片
        return BitmapFactory.decodeStream(inputStream, null, null);
    }


    /**
     * <p>
     * 方法：采样压缩
     * </p>
     * <ul>
     * <p>
     * 返回类型:Bitmap
     * </p>
     * </ul>
     */
    public static Bitmap compressImageByInSampleSize(final String oldImageFileName, int inSampleSize) {
        // options.inSampleSize表示缩略图大小为原始图片大小的几分之一，即如果这个值为2，则取出的缩略图的宽和高都是原始图片的1/2，图片大小就为原始大小的1/4
        BitmapFactory.Options options = new BitmapFactory.Options();
        // The decoder skips pixels by this factor on each axis: 4 turns a 4000x3000 file into
        // about 1000x750, a sixteenth of the memory.
        options.inSampleSize = inSampleSize;
        Bitmap compressedBitmap = BitmapFactory.decodeFile(oldImageFileName,
                options);
        Log.i("wechat", "压缩后图片的大小" + (compressedBitmap.getByteCount() / 1024 / 1024) + "M"
                + "宽度为" + compressedBitmap.getWidth() + "高度为" + compressedBitmap.getHeight());
        return compressedBitmap;
    }

    /**
     * @param src 原图要压缩的图片路径
     */
    //通过Matrix压缩，宽高各缩小为一半
    public static Bitmap compressImageByMatrix(String src) {

        // Scaling by 0.5 on both axes turns a 4000x3000 image into 2000x1500, a quarter of the
        // pixel memory. Passing true to createBitmap filters while scaling, which smooths the
        // result.
        Bitmap srcBitmap = BitmapFactory.decodeFile(src);
        Matrix matrix = new Matrix();
        matrix.setScale(0.5F, 0.5F);
        Bitmap compressedBitmap = Bitmap
                .createBitmap(srcBitmap, 0, 0, srcBitmap.getWidth(), srcBitmap.getHeight(), matrix, true);
        Log.i("wechat", "压缩后图片的大小" + (compressedBitmap.getByteCount() / 1024 / 1024) + "M"
                + "宽度为" + compressedBitmap.getWidth() + "高度为" + compressedBitmap.getHeight());
        return compressedBitmap;
    }

    public static Bitmap compressImageByMatrix(Bitmap srcBitmap) {

        // A null source returns null instead of failing inside createBitmap.
        if (srcBitmap == null) return null;
        Matrix matrix = new Matrix();
        matrix.setScale(0.5F, 0.5F);
        Bitmap compressedBitmap = Bitmap
                .createBitmap(srcBitmap, 0, 0, srcBitmap.getWidth(), srcBitmap.getHeight(), matrix, true);
        Log.i("wechat", "压缩后图片的大小" + (compressedBitmap.getByteCount() / 1024 / 1024) + "M"
                + "宽度为" + compressedBitmap.getWidth() + "高度为" + compressedBitmap.getHeight());
        return compressedBitmap;
    }

    /**
     * @param src            原图要压缩的图片路径
     * @param widthMultiple  宽度缩放比例
     * @param heightMultiple 高度缩放比例
     */
    //通过Matrix压缩
    public static Bitmap compressImageByMatrix(String src, float widthMultiple, float heightMultiple) {

        Bitmap srcBitmap = BitmapFactory.decodeFile(src);

        Matrix matrix = new Matrix();
        // The two factors apply on their own axes, so 0.25 and 0.5 turn 800x600 into 200x300;
        // factors above 1 enlarge the image.
        matrix.setScale(widthMultiple, heightMultiple);
        Bitmap compressedBitmap = Bitmap
                .createBitmap(srcBitmap, 0, 0, srcBitmap.getWidth(), srcBitmap.getHeight(), matrix, true);
        Log.i("wechat", "压缩后图片的大小" + (compressedBitmap.getByteCount() / 1024 / 1024) + "M"
                + "宽度为" + compressedBitmap.getWidth() + "高度为" + compressedBitmap.getHeight());
        return compressedBitmap;
    }

    public static Bitmap compressImageByMatrix(Bitmap srcBitmap, float widthMultiple, float heightMultiple) {

        if (srcBitmap == null) return null;
        Matrix matrix = new Matrix();
        matrix.setScale(widthMultiple, heightMultiple);
        Bitmap compressedBitmap = Bitmap
                .createBitmap(srcBitmap, 0, 0, srcBitmap.getWidth(), srcBitmap.getHeight(), matrix, true);
        // Logging is skipped if createBitmap gives no bitmap; the null is still returned to the
        // caller.
        if (compressedBitmap != null)
            Log.i("wechat", "压缩后图片宽度为" + compressedBitmap.getWidth() + "高度为" + compressedBitmap.getHeight());
        return compressedBitmap;
    }

    /**
     * @param srcBitmap      原图
     * @param widthMultiple  宽度缩放比例
     * @param heightMultiple 高度缩放比例
     * @param width          从原图左上角截取的宽度
     * @param height         从原图左上角截取的高度
     */
    //通过Matrix压缩，宽或高为0时返回原图
    public static Bitmap compressImageByMatrix(Bitmap srcBitmap, float widthMultiple, float heightMultiple,
                                               int width, int height) {

        if (srcBitmap == null) return null;

        // When both width and height are nonzero, createBitmap takes the width x height block from
        // the top-left corner and then scales it: a 400x300 block at 0.5 becomes 200x150. The
        // block must fit inside srcBitmap. If either value is 0, the same source instance is
        // returned unscaled.
        if (width != 0 && height != 0) {
            Matrix matrix = new Matrix();
            matrix.setScale(widthMultiple, heightMultiple);
            Bitmap compressedBitmap = Bitmap.createBitmap(srcBitmap,
                    0, 0, width, height, matrix, true);
            if (compressedBitmap != null)
                Log.i("wechat", "压缩后图片宽度为" + compressedBitmap.getWidth() + "高度为" + compressedBitmap.getHeight());
            return compressedBitmap;
        }
        return srcBitmap;
    }

    /**
     * @param src 原图要压缩的图片路径
     *            通过设置BitmapFactory.Options的inPreferredConfig = Bitmap.Config.RGB_565 达到对图片的压缩的目的
     */
    public static Bitmap compressImageByInPreferredConfig(String src) {
        BitmapFactory.Options options = new BitmapFactory.Options();
        // RGB_565 stores 2 bytes per pixel instead of the 4 of the default ARGB_8888, halving
        // memory and dropping alpha. A 4000x3000 file then takes 24,000,000 bytes, logged as 22M.
        options.inPreferredConfig = Bitmap.Config.RGB_565;

        Bitmap compressedBitmap = BitmapFactory.decodeFile(src, options);
        if (compressedBitmap != null)
            Log.i("wechat", "压缩后图片的大小" + (compressedBitmap.getByteCount() / 1024 / 1024) + "M "
                    + "宽度为" + compressedBitmap.getWidth() + "高度为" + compressedBitmap.getHeight());
        return compressedBitmap;
    }

    /**
     * @param activity
     * @param iv
     * @param bitmap
     * @param longpic  如果为true，按屏幕宽度截取图片顶部区域显示；
     *                 如果为false，截取屏幕四分之一大小的左上角区域显示
     */
    public static void showLongPic(final AppCompatActivity activity, final ImageView iv, Bitmap bitmap,
                                   boolean longpic) {
        // 获取屏幕信息
        DisplayMetrics metrics = new DisplayMetrics();
        // Pixel size of the default display; it sets the size of the region to decode.
        activity.getWindowManager().getDefaultDisplay().getMetrics(metrics);

        int screenHeight = metrics.heightPixels;
        int screenWidth = metrics.widthPixels;
        if (bitmap != null) {
            try {
                // The bitmap is encoded to PNG bytes because BitmapRegionDecoder reads encoded
                // data, not a Bitmap.
                InputStream is = BitmapToInputStream(bitmap);
                if (is != null) {
                    Rect region = null;
                    BitmapFactory.Options opts = null;
                    // Only decodeRegion is called, so just the chosen rectangle is decoded into
                    // memory.
                    BitmapRegionDecoder decoder = BitmapRegionDecoder.newInstance(is,
                            true);
                    int width = decoder.getWidth();
                    int height = decoder.getHeight();
                    opts = new BitmapFactory.Options();
                    opts.inPreferredConfig = Bitmap.Config.RGB_565;
                    // 获取要显示的图片区域
                    region = new Rect();
                    if (longpic) {
                        // The region is screen-wide, and its height keeps the image's aspect
                        // ratio: a 1080-px screen and a 1080x5400 image give the rectangle
                        // (0,0)-(1080,5400).
                        region.set(0, 0, screenWidth, screenWidth * height / width);
                    } else {
                        // On a 1080x1920 screen this is the top-left 270x480 block of the image.
                        region.set(0, 0, screenWidth / 4, screenHeight / 4);
                    }
                    // The region decodes as RGB_565, at half the memory of ARGB_8888.
                    Bitmap regionBitmap = decoder.decodeRegion(region, opts);
                    iv.setImageBitmap(regionBitmap);
                }
            } catch (IOException e) {
                // If the stream can't be read, the trace is printed and the ImageView keeps its
                // current content.
                e.printStackTrace();
            }
        }
    }

    /**
     * 对图片进行缩放
     *
     * @param src       源bitmap
     * @param newWidth  宽度
     * @param newHeight 高度
     */
    public static Bitmap resizeImage(Bitmap src, int newWidth, int newHeight) {
        int width = src.getWidth();
        int height = src.getHeight();
        // The float cast keeps the fraction: 400 / 800 in int math would be 0. A resize from
        // 800x600 to 400x400 gives scale factors 0.5 and about 0.667.
        float scaleWidth = newWidth / (float) width;
        float scaleHeight = newHeight / (float) height;
        Matrix m = new Matrix();
        m.postScale(scaleWidth, scaleHeight);

        return Bitmap.createBitmap(src, 0, 0, width, height, m, true);
    }

    /**
     * 将一个 Bitmap 转换成 InputStream
     *
     * @param bitmap
     * @return
     */
    public static InputStream BitmapToInputStream(Bitmap bitmap) {
        ByteArrayOutputStream baos = null;
        InputStream is = null;
        if (bitmap != null) {
            baos = new ByteArrayOutputStream();
            // PNG is lossless and ignores the quality argument, so the stream holds every pixel,
            // alpha included. A null bitmap returns a null stream.
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, baos);
            is = new ByteArrayInputStream(baos.toByteArray());
        }
        return is;
    }


    /**
     * Every case except the last returns screenWidth / imageWidth, fitting the image to the screen
     * width. The else case returns 1.0; it applies only when the width equals the screen width
     * with the height no larger, or the height equals the screen height with the width smaller.
     */
    public static float getInitImageScale(Bitmap bitmap, int screenWidth, int screenHeight) {
        int imageWidth = bitmap.getWidth();
        int imageHeight = bitmap.getHeight();
        float scale;
        // Example for a 1080x1920 screen: a 540x800 image takes the second case, scale 2.0; a
        // 2160x3840 image takes the first, scale 0.5; a 1080x1000 image falls to the else, scale
        // 1.0.
        if (imageWidth > screenWidth && imageHeight > screenHeight) {
            //图片宽度和高度比屏幕大，缩小图片全屏显示
            scale = screenWidth * 1.0f / imageWidth;
        } else if (imageWidth < screenWidth && imageHeight < screenHeight) {
            //图片宽度和高度比屏幕小，放大图片全屏显示
            scale = screenWidth * 1.0f / imageWidth;
        } else if (imageWidth <= screenWidth && imageHeight > screenHeight) {
            //图片宽度小于屏幕，高度大于屏幕，图片放大全屏显示
            scale = screenWidth * 1.0f / imageWidth;
        } else if (imageWidth > screenWidth && imageHeight <= screenHeight) {
            //图片宽度大于屏幕，高度小于屏幕，图片缩小全屏显示
            scale = screenWidth * 1.0f / imageWidth;
        } else {
            scale = 1.0f;
        }
        return scale;
    }

    public static InputStream getInputStreamForImgUrl(String url) {
        URL fileUrl = null;
        InputStream is = null;
        try {
            // A malformed URL throws MalformedURLException, which is an IOException, so it lands
            // in the same catch.
            fileUrl = new URL(url);
            //获得连接
            is = new BufferedInputStream(fileUrl.openStream(), 1024);
        } catch (IOException e) {
            // On any failure the method returns null. On success the caller owns the buffered
            // network stream and must close it.
            e.printStackTrace();
        }
        return is;
    }

}
