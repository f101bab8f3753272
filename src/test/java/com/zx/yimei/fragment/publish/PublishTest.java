/*
 * Tests publishing works from PublishFragment with Robolectric. openPublish() logs in, grants the
 * camera, audio, storage and phone-state permissions, opens MainActivity and taps the publish
 * button. Each test then taps the last tile of the publish list, answers the menu dialog, hands
 * back the picker or camera result, and lets the upload dialog run through settleUploads() and
 * finishUpload(). Order matters: pick() reads the intent the previous tap started, and
 * finishUpload() expects the success text left by settleUploads(). Assertions read toasts, tiles,
 * and the works and files held in StandIn's state.
 */
package com.zx.yimei.fragment.publish;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.ClipData;
import android.content.Intent;
import android.graphics.Bitmap;
import android.media.MediaMetadataRetriever;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.os.Looper;
import android.provider.MediaStore;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.recyclerview.widget.RecyclerView;

import com.calreza.player.NiceVideoPlayer;
import com.zx.standin.Works;
import com.zx.yimei.R;
import com.zx.yimei.activity.MainActivity;
import com.zx.yimei.fragment.common.VideoPreviewFragment;
import com.zx.yimei.fragment.dialog.UploadFileDialog;
import com.zx.yimei.testing.FullScreenImage;
import com.zx.yimei.testing.StandIn;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import me.yokeyword.fragmentation.SupportActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowMediaMetadataRetriever;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.util.DataSource;

@RunWith(RobolectricTestRunner.class)
public class PublishTest {

    /** the start of an MP4 file */
    private static final byte[] VIDEO = {0, 0, 0, 24, 'f', 't', 'y', 'p', 'm', 'p', '4', '2'};

    /**
     * Typed as SupportActivity for findFragment(), which the tests use to see which screens are
     * open.
     */
    private SupportActivity activity;

    @Before
    public void openPublish() {
        StandIn.logIn(0);
        // Granted before the activity is built, so the permission checks in the publish flow
        // already see them granted.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CAMERA,
                Manifest.permission.RECORD_AUDIO, Manifest.permission.READ_EXTERNAL_STORAGE,
                Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_PHONE_STATE);
        activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        StandIn.settle();
        click(R.id.image_publish);
        assertNotNull(activity.findFragment(PublishFragment.class));
    }

    @Test
    public void publishPictures() throws IOException {
        // Publishing with no picture stops at the first check.
        click(R.id.btn_sure);
        assertEquals("请选择作品", ShadowToast.getTextOfLatestToast());

        addTile();
        menu("发布图片类型");
        pick(png("a.png"), png("b.png"), png("c.png"));
        // One text per file, numbered against the three picked, then the success text.
        assertEquals(Arrays.asList("正在上传1/3", "正在上传2/3", "正在上传3/3", "上传成功"), settleUploads());
        finishUpload();

        // B11: of the pictures in the full-screen pager, the one on screen is the one saved
        holder(1).findViewById(R.id.image).performClick();
        StandIn.settle();
        // Tile 1 holds b.png, so the viewer opens on it and saves it under that name.
        assertTrue(FullScreenImage.save(activity, "b.png").exists());
        activity.onBackPressed();
        StandIn.settle();

        // with pictures chosen the add tile goes straight back to the picker, for the two still allowed
        addTile();
        // Three more are picked, but with three already chosen only two fit: 3 + 2 = 5 pictures.
        pick(png("d.png"), png("e.png"), png("f.png"));
        settleUploads();
        finishUpload();
        // Five picture tiles and the add tile make six, and at the limit the add tile hides its
        // image.
        assertEquals(6, recycler().getAdapter().getItemCount());
        assertEquals(View.GONE, holder(5).findViewById(R.id.add_image).getVisibility());

        click(R.id.btn_sure);
        // Pictures alone are not enough, because a description is checked next.
        assertEquals("请输入描述", ShadowToast.getTextOfLatestToast());
        ((EditText) activity.findViewById(R.id.edit_desc)).setText("五张图");
        click(R.id.btn_sure);

        assertEquals("添加作品成功", ShadowToast.getTextOfLatestToast());
        assertNull(activity.findFragment(PublishFragment.class));
        // The state starts with no works, so the first entry is the one just published. A tp of 1
        // marks a picture work.
        Works.Work work = StandIn.state().works.list.get(0);
        assertEquals(1, work.tp);
        assertEquals("五张图", work.info);
        String[] imgs = work.imgs.split(",");
        assertEquals(5, imgs.length);
        // Each URL's last segment must name a file the server received.
        for (String img : imgs) {
            assertTrue(StandIn.state().files.containsKey(img.substring(img.lastIndexOf('/') + 1)));
        }
    }

    @Test
    public void publishRecordedVideoAndPreviewIt() throws IOException {
        addTile();
        menu("发布视频类型");
        menu("拍摄");
        // Tapping 拍摄 starts the camera for a result, and its EXTRA_OUTPUT names the file to record
        // into.
        ShadowActivity.IntentForResult camera = shadowOf(activity).getNextStartedActivityForResult();
        assertEquals(MediaStore.ACTION_VIDEO_CAPTURE, camera.intent.getAction());
        Uri output = camera.intent.getParcelableExtra(MediaStore.EXTRA_OUTPUT);
        // the camera app records into the file it was given
        File recorded = write(new File(activity.getExternalFilesDir(Environment.DIRECTORY_MOVIES),
                output.getLastPathSegment()), VIDEO);
        // Registered before the result comes in, so the cover step can read the video's size,
        // length and frame.
        videoFrame(recorded);
        shadowOf(activity).receiveResult(camera.intent, Activity.RESULT_OK, null);
        // One recording makes two uploads: the video and its cover.
        assertEquals(Arrays.asList("正在上传1/2", "正在上传2/2", "上传成功"), settleUploads());
        finishUpload();

        // the preview plays the uploaded video, as the device's player would have it
        String video = null;
        // Keeps the URL of the last name ending in .mp4. After this single recording there is only
        // one.
        for (String name : StandIn.state().files.keySet()) {
            video = name.endsWith(".mp4") ? StandIn.server().base() + "/files/" + name : video;
        }
        // Gives the player a 1000 ms length and no preparation delay for that URL, so it can start
        // playing.
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(activity, Uri.parse(video), null),
                new ShadowMediaPlayer.MediaInfo(1000, 0));
        holder(0).findViewById(R.id.image).performClick();
        StandIn.settle();
        assertNotNull(activity.findFragment(VideoPreviewFragment.class));
        assertTrue(((NiceVideoPlayer) activity.findViewById(R.id.video_player)).isPlaying());
        activity.onBackPressed();
        StandIn.settle();

        ((EditText) activity.findViewById(R.id.edit_desc)).setText("一段视频");
        click(R.id.btn_sure);
        assertEquals("添加作品成功", ShadowToast.getTextOfLatestToast());
        Works.Work work = StandIn.state().works.list.get(0);
        assertEquals(2, work.tp);
        assertEquals(video, work.video);
        // The cover is the uploaded .jpg, and the work carries no pictures.
        assertTrue(work.cover.endsWith(".jpg"));
        assertEquals("", work.imgs);
    }

    @Test
    public void pickedVideoIsTheOnlyFile() throws IOException {
        addTile();
        menu("发布视频类型");
        menu("从相册选择");
        File video = write(picked("clip.mp4"), VIDEO);
        videoFrame(video);
        pick(video);
        settleUploads();
        finishUpload();
        // Two files: the video and its cover.
        assertEquals(2, StandIn.state().files.size());

        addTile();
        // The add tile refuses a second video.
        assertEquals("只能上传一个视频", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void aSecondTapOnDeleteBeforeTheListLaysOutDeletesNothingMore() throws IOException {
        addTile();
        menu("发布图片类型");
        pick(png("a.png"), png("b.png"));
        settleUploads();
        finishUpload();
        // Two pictures and the add tile make three rows.
        View delete = holder(0).findViewById(R.id.delete_image);
        delete.performClick();
        delete.performClick();
        StandIn.settle();
        // The first tap removes one picture, leaving one picture and the add tile. The second tap,
        // on the same view before layout, removes nothing more.
        assertEquals(2, recycler().getAdapter().getItemCount());
    }

    @Test
    public void failedUploadRetriesOnTap() throws IOException {
        addTile();
        menu("发布图片类型");
        File picture = png("gone.png");
        pick(picture);
        // the file cannot be read while it uploads
        File away = new File(picture.getPath() + ".away");
        // Moving the file away makes its upload fail, while the picked Uri still points at the old
        // path.
        assertTrue(picture.renameTo(away));
        StandIn.settle();
        // Nothing reached the server.
        assertEquals("上传失败，请重试", uploadText());
        assertTrue(StandIn.state().files.isEmpty());

        // Moved back, the file can be read by the retry.
        assertTrue(away.renameTo(picture));
        // a second tap while the retry runs sends nothing more
        uploadView(R.id.tv_upload).performClick();
        uploadView(R.id.tv_upload).performClick();
        // A single-file retry shows the plain upload text without a count.
        assertEquals(Arrays.asList("正在上传", "上传成功"), settleUploads());
        finishUpload();
        assertEquals(1, StandIn.state().files.size());

        // a later picture that fails is closed and deleted; the uploaded one still goes out
        addTile();
        File lost = png("lost.png");
        pick(lost);
        assertTrue(lost.delete());
        StandIn.settle();
        // Closing the failed dialog leaves the failed picture's tile in the list.
        uploadView(R.id.image_close).performClick();
        StandIn.settle();
        // Position 1 is the failed lost.png tile, after the uploaded picture at 0.
        holder(1).findViewById(R.id.delete_image).performClick();
        ((EditText) activity.findViewById(R.id.edit_desc)).setText("一张图");
        click(R.id.btn_sure);
        assertEquals("添加作品成功", ShadowToast.getTextOfLatestToast());
        // Only the first, uploaded picture goes out.
        assertEquals(1, StandIn.state().works.list.get(0).imgs.split(",").length);
    }

    /**
     * Every tap is followed by a settle, so its posted work runs before the next assertion.
     */
    private void click(int id) {
        activity.findViewById(id).performClick();
        StandIn.settle();
    }

    private RecyclerView recycler() {
        // Measured and laid out at a fixed 1080 by 1920 on each call, so view holders exist and
        // match the adapter's current positions.
        RecyclerView recycler = activity.findViewById(R.id.publish_recycler);
        recycler.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY));
        recycler.layout(0, 0, 1080, 1920);
        return recycler;
    }

    private View holder(int position) {
        // Throws NullPointerException when no holder is laid out at that position.
        return recycler().findViewHolderForAdapterPosition(position).itemView;
    }

    private void addTile() {
        // The add tile is taken to be the adapter's last row.
        holder(recycler().getAdapter().getItemCount() - 1).findViewById(R.id.add_image).performClick();
        StandIn.settle();
    }

    private void menu(String title) {
        // The menu dialog shows two entries. The one whose text matches is tapped, and the
        // assertion fails if neither matches.
        View dialog = activity.getSupportFragmentManager().findFragmentByTag("MenuDialog").requireView();
        TextView item = dialog.findViewById(R.id.tv_menu1);
        if (!title.contentEquals(item.getText())) {
            item = dialog.findViewById(R.id.tv_menu2);
        }
        assertEquals(title, item.getText().toString());
        item.performClick();
        StandIn.settle();
    }

    /** The system picker hands back the files. */
    private void pick(File... files) {
        // Consumes the next intent started for a result, which must be a GET_CONTENT request.
        ShadowActivity.IntentForResult request = shadowOf(activity).getNextStartedActivityForResult();
        assertEquals(Intent.ACTION_GET_CONTENT, request.intent.getAction());
        // The first file seeds the ClipData and the rest are added as items. An empty array fails
        // at files[0].
        ClipData clip = ClipData.newRawUri(null, Uri.fromFile(files[0]));
        for (int i = 1; i < files.length; i++) {
            clip.addItem(new ClipData.Item(Uri.fromFile(files[i])));
        }
        Intent result = new Intent();
        result.setClipData(clip);
        shadowOf(activity).receiveResult(request.intent, Activity.RESULT_OK, result);
    }

    private View uploadView(int id) {
        Fragment dialog = activity.getSupportFragmentManager().findFragmentByTag("UploadFileDialog");
        // Returns null while the dialog is absent or detached, so callers can check that it has
        // closed.
        return dialog == null || !dialog.isAdded() ? null : dialog.requireView().findViewById(id);
    }

    private String uploadText() {
        // Assumes the dialog is showing. Otherwise uploadView returns null and the call on it
        // throws.
        return ((TextView) uploadView(R.id.tv_upload)).getText().toString();
    }

    /** Lets the uploads finish; returns every text the upload dialog showed meanwhile. */
    private List<String> settleUploads() {
        final List<String> texts = new ArrayList<>();
        // Records, in order, each text tv_upload takes after a change.
        final TextWatcher watcher = new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                texts.add(s.toString());
            }
        };
        View shown = uploadView(R.id.tv_upload);
        // A dialog that is already showing is watched directly.
        if (shown != null) {
            ((TextView) shown).addTextChangedListener(watcher);
        }
        // a dialog about to open is watched from the moment it has its views, before any reply can arrive
        FragmentManager.FragmentLifecycleCallbacks opened = new FragmentManager.FragmentLifecycleCallbacks() {
            @Override
            public void onFragmentViewCreated(FragmentManager fm, Fragment f, View v, Bundle savedInstanceState) {
                if (f instanceof UploadFileDialog) {
                    ((TextView) v.findViewById(R.id.tv_upload)).addTextChangedListener(watcher);
                }
            }
        };
        // Not recursive, so only fragments of the activity's own manager are reported. It is
        // unregistered after the settle so that later settles add nothing.
        activity.getSupportFragmentManager().registerFragmentLifecycleCallbacks(opened, false);
        StandIn.settle();
        activity.getSupportFragmentManager().unregisterFragmentLifecycleCallbacks(opened);
        return texts;
    }

    /** The upload dialog closes half a second after it shows "上传成功". */
    private void finishUpload() {
        assertEquals("上传成功", uploadText());
        // 600 ms passes the half second after which the dialog closes.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(600));
        assertNull(uploadView(R.id.tv_upload));
    }

    /** A file on the device's storage, to be picked. */
    private File picked(String name) {
        // The app's external pictures folder, where the picker result points.
        return new File(RuntimeEnvironment.getApplication().getExternalFilesDir(Environment.DIRECTORY_PICTURES), name);
    }

    private File write(File file, byte[] data) throws IOException {
        // try-with-resources closes the stream even if the write throws.
        try (FileOutputStream out = new FileOutputStream(file)) {
            out.write(data);
        }
        return file;
    }

    private File png(String name) throws IOException {
        ByteArrayOutputStream png = new ByteArrayOutputStream();
        Bitmap.createBitmap(4, 4, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, png);
        return write(picked(name), png.toByteArray());
    }

    /** What the device's decoder reads from the video: its size, length and a frame for the cover. */
    private void videoFrame(File video) {
        String path = video.getAbsolutePath();
        ShadowMediaMetadataRetriever.addMetadata(path, MediaMetadataRetriever.METADATA_KEY_VIDEO_WIDTH, "64");
        ShadowMediaMetadataRetriever.addMetadata(path, MediaMetadataRetriever.METADATA_KEY_VIDEO_HEIGHT, "64");
        ShadowMediaMetadataRetriever.addMetadata(path, MediaMetadataRetriever.METADATA_KEY_DURATION, "1000");
        // The frame time is in microseconds: 500 000 µs is 500 ms, halfway through the 1000 ms
        // length registered above.
        ShadowMediaMetadataRetriever.addFrame(path, 500_000, Bitmap.createBitmap(64, 64, Bitmap.Config.ARGB_8888));
    }
}
