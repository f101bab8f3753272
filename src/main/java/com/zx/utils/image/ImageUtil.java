/*
 * Static Android image helpers: they read an image's size and shape by decoding it in full, decode
 * with downsampling, write bitmaps as PNG or JPEG into the app's external "temp" files directory,
 * save bitmaps into the shared gallery, draw a View into a bitmap, and compute grid cell sizes.
 * Gallery saving branches on API level. Before Android Q it goes through MediaStore.insertImage
 * and getRealPathFromURI and then asks for a media scan. From Q on it inserts a MediaStore row and
 * streams JPEG bytes into it. Each getWidth/getHeight pair works as a unit: the width from the
 * screen feeds the height formula.
 */
package com.zx.utils.image;

import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.net.Uri;
import android.os.Build;
import android.provider.MediaStore;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.View;
import android.widget.Toast;

import com.zx.utils.base.SdCardUtil;

import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;

public class ImageUtil {

    private static final String TAG = "ImageUtil";

    /**
     * 获取图片宽高和大小
     * @param picPath
     * @return [width, height ,size]
     */
    public static int[] getImageInfo(String picPath) {
        if (TextUtils.isEmpty(picPath))
            return null;
        Bitmap bitmap = BitmapFactory.decodeFile(picPath);
        if (bitmap == null)
            return null;
        // This is decoded pixel memory in whole megabytes, not file size: a 4000x3000 ARGB_8888
        // image is 48,000,000 bytes, which is 45 here.
        int size = (bitmap.getByteCount() / 1024 / 1024);
        return new int[]{bitmap.getWidth(), bitmap.getHeight(), size};
    }

    /**
     * 根据图片路径，判断图片宽是否大于高
     * 默认false
     * @param picPath
     * @return
     */
    public static boolean imageWidthCampareHeight(String picPath) {
        if (TextUtils.isEmpty(picPath))
            return false;
        // The whole image is decoded just to compare dimensions; a square image returns false.
        Bitmap bitmap = BitmapFactory.decodeFile(picPath);
        if (bitmap == null)
            return false;
        return bitmap.getWidth() > bitmap.getHeight();
    }

    /**
     * 判断照片的宽高是否在指定范围内
     * @param picPath
     * @param x width
     * @param y height
     * @return
     */
    public static boolean isSuitableImage(String picPath, int x, int y){
        int[] imgInfo = getImageInfo(picPath);
        // Returns true only when the image is at least x wide and y tall; an empty path or an
        // undecodable file gives false.
        if(imgInfo != null && x <= imgInfo[0] && y <= imgInfo[1]){
            return true;
        }
        return false;
    }

    /**
     * 将指定路径的图片转换为bitmap对象
     * @param path
     * @return
     */
    public static Bitmap picToBitmap(String path) {
        return BitmapFactory.decodeFile(path);
    }

    public static Bitmap bigPicToBitmap(String path) {
        // A sample size of 2 halves width and height, so the bitmap needs a quarter of the full
        // decode's memory.
        return BitmapFactory.decodeFile(path, getBitmapOption(2));
    }

    public static BitmapFactory.Options getBitmapOption(int inSampleSize) {
        // A garbage collection is requested each time options are built, before the caller
        // decodes.
        System.gc();
        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inPurgeable = true;
        options.inSampleSize = inSampleSize;
        return options;
    }

    /**
     * 将Bitmap转换为一个文件
     * @param context
     * @param bitmap
     * @return
     */
    public static String saveBitmapPngFile(Context context, Bitmap bitmap) {
        if (bitmap == null)
            return null;
        if (SdCardUtil.checkSdCard()) {
            // Files go under the app-specific external directory "temp", named by the current time
            // in milliseconds.
            String picFilePath = context.getExternalFilesDir("temp").getAbsolutePath() + "/";
            picFilePath = picFilePath + System.currentTimeMillis() + ".png";
            File pngFile = new File(picFilePath);
            try {
                BufferedOutputStream bos = new BufferedOutputStream(new FileOutputStream(pngFile));
                // The path is returned only if compress reports success. A null bitmap, an
                // unavailable card as reported by SdCardUtil.checkSdCard(), an IOException or a
                // failed encode all give null.
                boolean isSuccess = bitmap.compress(Bitmap.CompressFormat.PNG, 100, bos);
                bos.flush();
                bos.close();
                if (isSuccess) {
                    return picFilePath;
                }
            } catch (IOException e) {
                e.printStackTrace();
                Log.d("PicUtils", "saveBitmapPngFile异常");
            }
        } else {
            Log.d("PicUtils", "当前sd卡不可用");
        }
        return null;
    }

    /**
     * 将Bitmap转换为一个文件
     * @param context
     * @param bitmap
     * @return
     */
    public static String saveBitmapJpgFile(Context context, Bitmap bitmap) {
        if (SdCardUtil.checkSdCard()) {
            String picFilePath = context.getExternalFilesDir("temp").getAbsolutePath() + "/";
            // Same naming and directory as the PNG variant, with a .jpg suffix and JPEG at quality
            // 100.
            picFilePath = picFilePath + System.currentTimeMillis() + ".jpg";
            File jpgFile = new File(picFilePath);
            try {
                BufferedOutputStream bos = new BufferedOutputStream(new FileOutputStream(jpgFile));
                boolean isSuccess = bitmap.compress(Bitmap.CompressFormat.JPEG, 100, bos);
                bos.flush();
                bos.close();
                if (isSuccess) {
                    return picFilePath;
                }
            } catch (IOException e) {
                e.printStackTrace();
                Log.d("PicUtils", "saveBitmapPngFile异常");
            }
        } else {
            Log.d("PicUtils", "当前sd卡不可用");
        }
        return null;
    }


    /**
     * 保存Bitmap到相册中
     *
     * @param context     上下文信息
     * @param imageBitmap 要保存的Bitmap信息
     */
    public static void saveToGallery(Context context, Bitmap imageBitmap) {
        String fileName = "Picture_" + System.currentTimeMillis() + ".jpg";
        // insertImage gives a content URL, or null on failure. That URL is resolved to a file
        // path, and an empty path is reported as a failed save.
        if (android.os.Build.VERSION.SDK_INT < Build.VERSION_CODES.Q) {
            //图片URL地址
            String url = MediaStore.Images.Media.insertImage(context.getContentResolver(), imageBitmap, fileName, null);
            String realPathFromURI = url == null ? "" : getRealPathFromURI(Uri.parse(url), context);
            if (TextUtils.isEmpty(realPathFromURI)) {
                Toast.makeText(context, "保存失败", Toast.LENGTH_SHORT).show();
            } else {
                Toast.makeText(context, "保存成功", Toast.LENGTH_SHORT).show();
                File file = new File(realPathFromURI);
                /* 通知广播已更新图库 */
                context.sendBroadcast(new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, Uri.fromFile(file)));
            }
        } else {
            //设置保存参数到ContentValues中
            ContentValues imageContentValues = new ContentValues();
            imageContentValues.put(MediaStore.Images.Media.DESCRIPTION, "This is se tu");

            imageContentValues.put(MediaStore.Images.Media.DISPLAY_NAME, fileName);

            imageContentValues.put(MediaStore.Images.Media.MIME_TYPE, "image/jpeg");

            imageContentValues.put(MediaStore.Images.Media.TITLE, "Image.jpg");

            // From Q on, RELATIVE_PATH places the image under the shared Pictures directory.
            imageContentValues.put(MediaStore.Images.Media.RELATIVE_PATH, "Pictures/");


            //插入 contentValues 得到的uri
            Uri uri = context.getContentResolver().insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI,
                    imageContentValues);
            OutputStream imageOutputStream = null;
            //使用内容解析器操作数据 uri 得到读写的流
            try {
                // The inserted row's Uri is opened for writing; the JPEG bytes streamed into it
                // become the image file.
                imageOutputStream = context.getContentResolver().openOutputStream(uri);
                //调用 bitmap compress 方法写入到流中
                if (imageBitmap.compress(Bitmap.CompressFormat.JPEG, 100, imageOutputStream)) {
                    Toast.makeText(context, "保存成功", Toast.LENGTH_SHORT).show();
                } else {
                    Toast.makeText(context, "保存失败", Toast.LENGTH_SHORT).show();
                }
                imageOutputStream.close();
            } catch (Exception e) {
                // Any exception while opening, writing or closing shows the failure toast.
                Toast.makeText(context, "保存失败", Toast.LENGTH_SHORT).show();
                e.printStackTrace();

            }finally {
                // This log runs whether or not the save worked.
                Log.d(TAG, "android Q 保存完毕");
            }
        }
    }

    /**
     * 从Uri中获取图片的位置
     * @param contentUri Uri
     * @param context 上下文
     * @return
     */
    public static String getRealPathFromURI(Uri contentUri, Context context) {
        String[] proj = {MediaStore.Images.Media.DATA};
        Cursor cursor = context.getContentResolver().query(contentUri, proj, null, null, null);
        if (cursor != null) {
            // Reads the DATA column of the first row. If the resolver returns no cursor, the empty
            // string is returned, which saveToGallery treats as failure.
            int column_index = cursor.getColumnIndexOrThrow(MediaStore.Images.Media.DATA);
            cursor.moveToFirst();
            String result = cursor.getString(column_index);
            cursor.close();
            return result;
        }
        return "";
    }


    /**
     * 加载一个view并返回Bitmap
     * @param view
     * @return
     */
    public static Bitmap loadBitmapFromView(View view) {
        //按视图大小创建一个Bitmap对象
        Bitmap bmp = Bitmap.createBitmap(view.getWidth(), view.getHeight(), Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bmp);
        // The white fill shows through transparent parts of the view, so they come out white
        // instead of transparent.
        canvas.drawColor(Color.WHITE);
        //把视图渲染到画布上
        view.draw(canvas);
        return bmp;
    }


    public static int getWidth(Context context) {
        // Three columns with 20 px taken off in total: a 1080-px screen gives (1080-20)/3 = 353.
        DisplayMetrics dm = context.getResources().getDisplayMetrics();
        int screenWidthPx = dm.widthPixels;
        return (screenWidthPx - 20) / 3;
    }


    public static int getHeight(Context context, int width, int position) {
        int height;
        // The base height is width*216/188, and the offset repeats every 6 positions. With width
        // 353 the base is 405, and positions 0 to 5 get 445, 405, 425, 365, 405 and 385.
        if (position % 3 == 0) {
            if (position % 2 == 0) {
                height = width * 216 / 188 + 40;
            } else {
                height = width * 216 / 188 - 40;
            }
        } else if (position % 3 == 1) {
            height = width * 216 / 188;
        } else {
            if (position % 2 == 0) {
                height = width * 216 / 188 + 20;
            } else {
                height = width * 216 / 188 - 20;
            }
        }
        return height;
    }


    public static int getHeight(Context context, int width) {
        // The same base ratio with no position offset: width 353 gives 405.
        return width * 216 / 188;
    }


    public static int getWidth2(Context context) {
        DisplayMetrics dm = context.getResources().getDisplayMetrics();
        int screenWidthPx = dm.widthPixels;
        // Two columns with 40 px taken off in total: a 1080-px screen gives (1080-40)/2 = 520.
        return (screenWidthPx - 40) / 2;
    }


    public static int getHeight2(Context context, int width, int position) {
        int height;
        if (position % 2 == 0) {
            // Position 0 is handled on its own because 0 % 4 == 0 would otherwise give it the
            // taller height.
            if (position == 0) {
                height = width * 17 / 16;
            } else {
                // With width 520, the ratio 17/16 gives 552 and 21/16 gives 682. Positions 0, 2,
                // 3, 6 and 9 are short; 1, 4, 5, 7 and 8 are tall.
                if (position % 4 == 0) {
                    height = width * 21 / 16;
                } else {
                    height = width * 17 / 16;
                }
            }
        } else {
            if (position % 3 == 0) {
                height = width * 17 / 16;
            } else {
                height = width * 21 / 16;
            }
        }
        return height;
    }


}
