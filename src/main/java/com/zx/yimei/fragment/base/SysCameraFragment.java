package com.zx.yimei.fragment.base;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.os.Environment;
import android.provider.MediaStore;

import androidx.annotation.Nullable;
import androidx.core.content.FileProvider;

import java.io.File;

/**
 * Records a video with the system camera (MediaStore.ACTION_VIDEO_CAPTURE) into a file of the app's
 * own folder, and hands the file to dealMedia once the camera returns it.
 */
public abstract class SysCameraFragment extends BasePermissionViewFragment {
    /*录像requestCode*/
    public static final int REQUEST_CODE_VIDEO = 300;

    private File videoFile;

    /**
     * 录像完成，path为视频文件路径，fileName为文件名
     */
    public abstract void dealMedia(String path, String fileName);

    /**
     * The camera writes the video to the output file; on N and above it gets the file through the
     * app's FileProvider.
     */
    public void takeVideo() {
        File dir = _mActivity.getExternalFilesDir(Environment.DIRECTORY_MOVIES);
        videoFile = new File(dir, "VID_" + System.currentTimeMillis() + ".mp4");
        Intent intent = new Intent(MediaStore.ACTION_VIDEO_CAPTURE);
        Uri uri;
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.N) {
            uri = Uri.fromFile(videoFile);
        } else {
            intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION | Intent.FLAG_GRANT_WRITE_URI_PERMISSION);
            uri = FileProvider.getUriForFile(_mActivity, _mActivity.getPackageName() + ".fileProvider", videoFile);
        }
        intent.putExtra(MediaStore.EXTRA_OUTPUT, uri);
        startActivityForResult(intent, REQUEST_CODE_VIDEO);
    }

    /**
     * Only a finished recording is handed on: the camera said OK and the file holds the video.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == REQUEST_CODE_VIDEO && resultCode == Activity.RESULT_OK
                && videoFile != null && videoFile.length() > 0) {
            dealMedia(videoFile.getPath(), videoFile.getName());
        }
    }
}
