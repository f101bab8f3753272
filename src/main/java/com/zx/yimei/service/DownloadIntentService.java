/*
 * Downloads an app package over HTTP on the IntentService worker thread while showing a progress
 * notification, then opens the system installer for it. onHandleIntent reads the version name and
 * URL extras. initNotify builds the channel and the ongoing notification in mBuilder.
 * startDownload streams the response body to a file, pushes progress through updateProgress, and
 * finally calls installApk. mNotifyManager and mBuilder are shared state set by initNotify, so it
 * must run before any progress update, and onDestroy cancels the notification under the same
 * NOTIFICATION_ID.
 */
package com.zx.yimei.service;

import android.app.IntentService;
import android.app.NotificationChannel;
import android.app.NotificationChannelGroup;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.PixelFormat;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Build;
import android.text.TextUtils;
import android.util.Log;

import androidx.core.app.NotificationCompat;
import androidx.core.content.ContextCompat;
import androidx.core.content.FileProvider;

import com.zx.yimei.R;
import com.zx.yimei.fragment.dialog.UpdateDialog;
import com.zx.yimei.helper.FileManager;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.ArrayList;
import java.util.List;
import java.util.UUID;

public class DownloadIntentService extends IntentService {

    public static final String INTENT_VERSION_NAME = "version_name";
    public static final String INTENT_DOWNLOAD_URL = "download_url";
    /**
     * File name the download is written to, inside the directory returned by
     * FileManager.getApkDownLoadDir; FileOutputStream overwrites an existing file of that name.
     */
    public static final String SAVE_FILE_NAME = "yimei.apk";
    /**
     * Upper bound of the notification progress bar; progress values are whole percentages from 0
     * to 100.
     */
    public static final int MAX_PROGRESS = 100;

    /**
     * Timeout in milliseconds, applied only to connecting; no read timeout is set in
     * startDownload.
     */
    private static final int DEFAULT_TIME_OUT = 10000;
    /**
     * 2048-byte read buffer, so each pass of the download loop writes at most this many bytes.
     */
    private static final int BUFFER_SIZE = 1024 * 2;

    private NotificationManager mNotifyManager;
    private NotificationCompat.Builder mBuilder;

    /**
     * Picked once per class load from a random UUID's hash, so every notify and cancel in this
     * service targets the same notification.
     */
    private static final int NOTIFICATION_ID = UUID.randomUUID().hashCode();

    private String mDownloadUrl;
    private String mVersionName;

    public DownloadIntentService() {
        super("DownloadService");
    }

    /**
     * IntentService calls this after the intent has been handled. Cancelling here removes the
     * progress notification, which setOngoing otherwise keeps on screen. The null check covers
     * intents rejected before initNotify ran.
     */
    @Override
    public void onDestroy() {
        super.onDestroy();
        if (mNotifyManager != null) {
            mNotifyManager.cancel(NOTIFICATION_ID);
        }
    }

    /**
     * Both extras are required. A null intent, or an empty version name or URL, ends the work
     * before any notification is shown.
     */
    @Override
    protected void onHandleIntent(Intent intent) {

        if (intent != null) {
            mVersionName = intent.getStringExtra(INTENT_VERSION_NAME);
            mDownloadUrl = intent.getStringExtra(INTENT_DOWNLOAD_URL);

        } else {
            return;
        }

        if (TextUtils.isEmpty(mVersionName) || TextUtils.isEmpty(mDownloadUrl)) {
            return;
        }
        // initNotify must come first because the progress updates in startDownload reuse
        // mNotifyManager and mBuilder.
        initNotify();
        startDownload();
    }

    /**
     * Sets up the manager, channel and builder, then posts the first notification at 0% so the
     * download appears before any bytes arrive.
     */
    private void initNotify() {
        mNotifyManager = (NotificationManager) this.getSystemService(Context.NOTIFICATION_SERVICE);

        String channel_id = "yimei.common.update.channel.id";
        // This depends on mNotifyManager being assigned on the line above, because the channel is
        // registered through it.
        addNotificationConfig(channel_id);

        mBuilder = new NotificationCompat.Builder(this, channel_id);
        mBuilder.setChannelId(channel_id);

        // The title is the app name, a space, then "V" plus the version extra; setOngoing stops
        // the user from swiping the notification away during the download.
        mBuilder.setContentTitle(String.format("%s V%s", this.getString(R.string.app_name), mVersionName))
                .setContentText("正在下载")
                .setProgress(MAX_PROGRESS, 0, false)
                .setTicker("正在下载蚁媒")
                .setOngoing(true)
                .setDefaults(NotificationCompat.DEFAULT_LIGHTS)
                .setWhen(System.currentTimeMillis());

        // Only API level 22 takes this branch. It renders the installed app icon to a bitmap for
        // the large icon, and if that fails it uses the application icon as the small icon. Every
        // other level uses the logo resource for both icons.
        if (Build.VERSION.SDK_INT == 22) {
            Drawable drawable = getAppIcon(this);

            Bitmap bitmap = null;
            if (drawable != null) {
                bitmap = drawableToBitmap(drawable);
            }

            if (bitmap != null) {
                mBuilder.setSmallIcon(R.mipmap.icon_logo);
                mBuilder.setLargeIcon(bitmap);
            } else {
                mBuilder.setSmallIcon(getApplicationInfo().icon);
            }
        } else {
            mBuilder.setSmallIcon(R.mipmap.icon_logo);

            Bitmap largeIcon = BitmapFactory.decodeResource(this.getResources(), R.mipmap.icon_logo);
            mBuilder.setLargeIcon(largeIcon);
        }
        mNotifyManager.notify(NOTIFICATION_ID, mBuilder.build());
    }

    /**
     * 8.0以上必须加上 channel 才能正常运行
     */
    private void addNotificationConfig(String channelId) {
        // Below API 26 no channel is created. Creating a channel whose id already exists does not
        // add a second one, so running this on every download is allowed.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {

            NotificationChannel channel = new NotificationChannel(channelId, "common.update.channel", NotificationManager.IMPORTANCE_DEFAULT);
            channel.enableLights(false);
            channel.enableVibration(false);
            channel.setLightColor(ContextCompat.getColor(this, android.R.color.holo_green_light));
            channel.setShowBadge(false);
            channel.setLockscreenVisibility(NotificationCompat.VISIBILITY_PRIVATE);
            channel.setBypassDnd(false);
            channel.canBypassDnd();
            channel.canShowBadge();
            channel.getAudioAttributes();
            channel.setVibrationPattern(new long[]{100, 200, 100});
            channel.shouldShowLights();
            channel.setDescription("进度通知");
            mNotifyManager.createNotificationChannel(channel);

            // The group is set on the channel object after createNotificationChannel has already
            // registered that channel.
            initNotificationChannelGroup(mNotifyManager, channel);
        }
    }

    /**
     * android O 设置notification group
     *
     * @param notificationManager notificationManager
     */
    private void initNotificationChannelGroup(NotificationManager notificationManager, NotificationChannel channel) {

        // Registers a single group with a fixed id and name. Registering again with the same id
        // updates the existing group.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            List<NotificationChannelGroup> groupList = new ArrayList<>();
            NotificationChannelGroup group = new NotificationChannelGroup("ym_download_group_id", "ym_download_group_name");
            groupList.add(group);
            notificationManager.createNotificationChannelGroups(groupList);
            channel.setGroup("ym_download_group_id");
        }
    }

    /**
     * Streams the body to the APK file and reports whole-percent progress. The installer opens
     * only if the loop finishes without throwing; any exception is logged and ends the download.
     * Both streams are closed in finally.
     */
    private void startDownload() {

        URL url;
        HttpURLConnection httpUrlConnection;

        InputStream inputStream = null;
        FileOutputStream fileOutputStream = null;

        long totalBytes;
        long downloadedBytes = 0;

        int lastProgress = 0;

        try {
            url = new URL(mDownloadUrl);
            httpUrlConnection = (HttpURLConnection) url.openConnection();

            httpUrlConnection.setRequestMethod("GET");
            httpUrlConnection.setDoOutput(false);
            httpUrlConnection.setConnectTimeout(DEFAULT_TIME_OUT);
            httpUrlConnection.setRequestProperty("Connection", "Keep-Alive");
            httpUrlConnection.setRequestProperty("Charset", "UTF-8");
            httpUrlConnection.setRequestProperty("Accept-Encoding", "gzip, deflate");
            httpUrlConnection.connect();

            // Length reported by the server; it is the divisor of the percentage below.
            totalBytes = httpUrlConnection.getContentLength();
            inputStream = httpUrlConnection.getInputStream();

            String saveDir = FileManager.getApkDownLoadDir();
            File file = new File(saveDir, SAVE_FILE_NAME);
            fileOutputStream = new FileOutputStream(file);

            byte[] buffer = new byte[BUFFER_SIZE];
            int bytesRead;
            while ((bytesRead = inputStream.read(buffer)) != -1) {
                downloadedBytes += bytesRead;
                fileOutputStream.write(buffer, 0, bytesRead);
                // The multiplication is done in long before dividing. With totalBytes 10000, the
                // percentage is 20 after 2048 bytes and 61 after 6144 bytes.
                int currentProgress = (int) ((downloadedBytes * 100) / totalBytes);
                // Posts only when the percentage changes and is a multiple of 3 or 5. For 10000
                // bytes read in 2048-byte chunks, the values are 20, 40, 61, 81 and 100, and all
                // but 61 are posted.
                if (currentProgress != lastProgress) {
                    if (currentProgress % 3 == 0 || currentProgress % 5 == 0) {
                        updateProgress(currentProgress);
                    }
                }
                lastProgress = currentProgress;
            }
            // Reached only after the stream reports end of data; a failure anywhere above skips
            // installation.
            installApk();
        } catch (Exception e) {
            Log.e("download_app", "下载失败:" + e.getMessage());
        } finally {
            try {
                if (fileOutputStream != null) {
                    fileOutputStream.close();
                }
            } catch (IOException ignored) {
            }
            try {
                if (inputStream != null) {
                    inputStream.close();
                }
            } catch (IOException ignored) {
            }
        }
    }

    /**
     * Rewrites the text and bar on the shared builder and posts again under the same id, which
     * replaces the existing notification instead of adding a new one.
     */
    private void updateProgress(int currentProgress) {

        mBuilder.setContentText(String.format("正在下载:%1$d%%", currentProgress)).setProgress(MAX_PROGRESS, currentProgress, false);

        // The content intent wraps an empty Intent with request code 0; FLAG_UPDATE_CURRENT reuses
        // the same PendingIntent on each update.
        PendingIntent pendingIntent = PendingIntent.getActivity(this, 0, new Intent(), PendingIntent.FLAG_UPDATE_CURRENT);
        mBuilder.setContentIntent(pendingIntent);
        mNotifyManager.notify(NOTIFICATION_ID, mBuilder.build());
    }

    /**
     * Starts the installer activity, then clears the static UpdateDialog.isShowDialog flag.
     */
    private void installApk() {
        startActivity(getInstallIntent());

        UpdateDialog.isShowDialog = false;
    }

    /**
     * 获取安装界面的intent
     *
     * @return intent
     */
    private Intent getInstallIntent() {
        // Builds the ACTION_VIEW intent for the file from FileManager.getApkInstallDir, and
        // returns null when that file does not exist.
        File file = FileManager.getApkInstallDir();
        if (!file.exists()) {
            return null;
        }

        Intent intent = new Intent(Intent.ACTION_VIEW);
        // NEW_TASK is needed because the activity is started from a Service context rather than an
        // Activity.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        Uri uri;

        //判断是否是AndroidN以及更高的版本
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.N) {
            uri = Uri.fromFile(file);
        } else {
            // 给目标应用一个临时授权
            intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION | Intent.FLAG_GRANT_WRITE_URI_PERMISSION);
            // From API 24, file URIs cannot be handed to other apps, so a content URI is taken
            // from the FileProvider whose authority is the package name plus ".fileProvider". That
            // authority must match the provider declared in the manifest.
            uri = FileProvider.getUriForFile(this, getApplicationContext().getPackageName() + ".fileProvider", file);
        }
        // The package-archive MIME type routes the intent to the system package installer.
        intent.setDataAndType(uri, "application/vnd.android.package-archive");

        return intent;
    }

    /**
     * Draws the drawable at its intrinsic size onto a new bitmap. Opaque drawables use RGB_565 to
     * save memory; all others use ARGB_8888 to keep alpha.
     */
    public Bitmap drawableToBitmap(Drawable drawable) {
        Bitmap.Config config = drawable.getOpacity() != PixelFormat.OPAQUE ? Bitmap.Config.ARGB_8888 : Bitmap.Config.RGB_565;
        Bitmap bitmap = Bitmap.createBitmap(drawable.getIntrinsicWidth(), drawable.getIntrinsicHeight(), config);
        Canvas canvas = new Canvas(bitmap);
        drawable.setBounds(0, 0, drawable.getIntrinsicWidth(), drawable.getIntrinsicHeight());
        drawable.draw(canvas);
        return bitmap;
    }

    /**
     * Returns this package's application icon, or null when the package name cannot be resolved;
     * initNotify treats null as having no bitmap.
     */
    public Drawable getAppIcon(Context context) {
        try {
            PackageManager pm = context.getPackageManager();
            return pm.getApplicationIcon(context.getPackageName());
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
            return null;
        }
    }
}
