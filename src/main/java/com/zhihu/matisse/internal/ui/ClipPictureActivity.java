/*
 * Crops a chosen picture: startForResult passes a file path and a mode, onCreate decodes a
 * downsampled bitmap into the ClipImageView, and the confirm button saves the part inside the
 * frame as a JPEG and returns its path. Mode 2 gets a round frame and any other mode a square one.
 * A picture that cannot be read closes the screen with a toast, without setting a result.
 */
package com.zhihu.matisse.internal.ui;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.view.View;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.Fragment;

import com.zhihu.matisse.internal.ui.widget.ClipImageView;
import com.zhihu.matisse.internal.utils.SDUtil;
import com.zx.yimei.R;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

/**
 * 裁剪图片：选图之后打开，裁出正方形的一块存进 Android/data/<包名>/files/images（外部存储不可用时存进应用内部的 files 目录），
 * 以 requestCode 25 返回，路径放在 extra "crop_pic"。
 * mode 2 是头像，裁剪框画成圆形；其余（0 店铺封面）画成方形。
 */
public class ClipPictureActivity extends AppCompatActivity implements View.OnClickListener {
    public static final int REQUEST_CODE = 25;
    public static final String CROP_PIC = "crop_pic";
    private static final String EXTRA_PATH = "path";
    private static final String EXTRA_MODE = "mode";
    private static final int MODE_AVATAR = 2;
    /** 读入的图片最大边长，太大的按 2 的倍数缩小读入 */
    private static final int MAX_INPUT = 1600;

    private ClipImageView clipView;

    /**
     * Started from a Fragment, so the result is delivered to that fragment's onActivityResult
     * under REQUEST_CODE.
     */
    public static void startForResult(Fragment fragment, String path, int mode) {
        Intent intent = new Intent(fragment.getContext(), ClipPictureActivity.class);
        intent.putExtra(EXTRA_PATH, path);
        intent.putExtra(EXTRA_MODE, mode);
        fragment.startActivityForResult(intent, REQUEST_CODE);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_clip_picture);
        clipView = findViewById(R.id.clip_view);
        findViewById(R.id.btn_clip_cancel).setOnClickListener(this);
        findViewById(R.id.btn_clip_sure).setOnClickListener(this);

        // A missing path extra and an undecodable file both give null here.
        Bitmap bitmap = decode(getIntent().getStringExtra(EXTRA_PATH));
        if (bitmap == null) {
            Toast.makeText(this, "图片读取失败", Toast.LENGTH_SHORT).show();
            finish();
            return;
        }
        // A missing mode extra defaults to 0, which draws the square frame.
        clipView.setImage(bitmap, getIntent().getIntExtra(EXTRA_MODE, 0) == MODE_AVATAR);
    }

    private static Bitmap decode(String path) {
        if (path == null) {
            return null;
        }
        BitmapFactory.Options options = new BitmapFactory.Options();
        // The first pass reads only the dimensions and allocates no pixels.
        options.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(path, options);
        int sample = 1;
        // Doubles the sample until the longer side fits MAX_INPUT; e.g. 4000x3000 gives 4000,
        // 2000, then 1000, so the sample is 4 and the bitmap about 1000x750. An unreadable file
        // reports a size of -1, so the loop stops at 1 and the second decode returns null.
        while (Math.max(options.outWidth, options.outHeight) / sample > MAX_INPUT) {
            sample *= 2;
        }
        options.inJustDecodeBounds = false;
        options.inSampleSize = sample;
        return BitmapFactory.decodeFile(path, options);
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.btn_clip_sure) {
            // The timestamp gives each crop its own file name, so earlier crops are not
            // overwritten.
            File file = new File(SDUtil.getImagePath(this), "crop_" + System.currentTimeMillis() + ".jpg");
            // The stream is closed even if writing fails; the crop is written as a JPEG at quality
            // 90.
            try (FileOutputStream out = new FileOutputStream(file)) {
                clipView.clip().compress(Bitmap.CompressFormat.JPEG, 90, out);
            } catch (IOException e) {
                // On a write failure the screen stays open, so the user can try again.
                Toast.makeText(this, "图片保存失败", Toast.LENGTH_SHORT).show();
                return;
            }
            // Only a saved crop returns RESULT_OK; the cancel button finishes without setting a
            // result.
            setResult(Activity.RESULT_OK, new Intent().putExtra(CROP_PIC, file.getPath()));
            finish();
        } else if (v.getId() == R.id.btn_clip_cancel) {
            finish();
        }
    }
}
