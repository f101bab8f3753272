/*
 * Uploads one or more local image and video files with an auth token, shows progress, then reports
 * the resulting URLs. initDatas makes a thumbnail for each video and appends it to the upload
 * list, so covers are sent as separate image uploads, then calls uploadFile once per path. Each
 * success adds a URL to fileUrls and, for videos and covers, records it in the matching map. Each
 * failure lands in errorPathList and turns the status text into a retry button. When the bar
 * reaches 100, the maps are joined into video-to-cover URL pairs, the callback gets every URL, and
 * the dialog closes half a second later.
 */
package com.zx.yimei.fragment.dialog;

import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import com.zx.utils.base.ListUtil;
import com.zx.utils.base.MediaFileTypeUtil;
import com.zx.utils.base.MediaUtils;
import com.zx.utils.http.OkHttpCallBack;
import com.zx.utils.http.OkHttpUtil;
import com.zx.utils.json.JsonParseUtils;
import com.zx.utils.links.UrlsUtil;
import com.zx.yimei.R;
import com.zx.yimei.fragment.base.dialog.BaseNiceDialog;
import com.zx.yimei.view.ColorProgressBar;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONObject;

public class UploadFileDialog extends BaseNiceDialog implements View.OnClickListener {

    /**
     * fileUrlList holds every uploaded URL, covers included, in the order replies arrived.
     * videoMap pairs each video URL with its cover URL.
     */
    public interface OnUploadCallBack {
        void onUploadCall(List<String> fileUrlList, Map<String, String> videoMap);
    }

    private OnUploadCallBack onUploadCallBack;
    private String auth;
    private List<String> filePaths = new ArrayList<>();
    private List<String> fileUrls = new ArrayList<>();
    /**
     * Paths whose last attempt failed. fail keeps it free of duplicates and a retry tap empties
     * it.
     */
    private List<String> errorPathList = new ArrayList<>();
    private Map<String, String> videoMap = new HashMap<>(); // key: videoUrl, value: coverUrl
    private Map<String, String> videoPathAndCoverMap = new HashMap<>(); // key: videoPath, value: cover
    private Map<String, String> videoCoverMap = new HashMap<>(); // key: cover, value: cover Url
    private Map<String, String> videoUrlMap = new HashMap<>(); // key: videoPath, value: videoUrl

    ImageView image_close;
    TextView tv_upload;
    ColorProgressBar colorProgressBar;

    /**
     * With no paths or no auth nothing is shown, so the callback is never called.
     */
    public static void open(AppCompatActivity activity, List<String> filePaths, String auth, OnUploadCallBack onUploadCallBack){
        if(filePaths == null || filePaths.isEmpty() || TextUtils.isEmpty(auth)){
            return;
        }

        UploadFileDialog uploadFileDialog = new UploadFileDialog();
        uploadFileDialog.setAuth(auth);
        uploadFileDialog.setFilePaths(filePaths);
        uploadFileDialog.setOnUploadCallBack(onUploadCallBack);
        uploadFileDialog
                .setDimAmount(0.1f)
                .setWidth(120)
                .setHeight(120)
                .setOutCancel(false)
                .show(activity.getSupportFragmentManager(), "UploadFileDialog");
    }

    /**
     * Wraps the single path in a new list, then does the same checks and setup as the list
     * overload.
     */
    public static void open(AppCompatActivity activity, String filePath, String auth, OnUploadCallBack onUploadCallBack){
        if(TextUtils.isEmpty(filePath) || TextUtils.isEmpty(auth)){
            return;
        }

        List<String> filePaths = new ArrayList<>();
        filePaths.add(filePath);

        UploadFileDialog uploadFileDialog = new UploadFileDialog();
        uploadFileDialog.setAuth(auth);
        uploadFileDialog.setFilePaths(filePaths);
        uploadFileDialog.setOnUploadCallBack(onUploadCallBack);
        uploadFileDialog
                .setDimAmount(0.1f)
                .setWidth(120)
                .setHeight(120)
                .setOutCancel(false)
                .show(activity.getSupportFragmentManager(), "UploadFileDialog");
    }

    public void setAuth(String auth) {
        this.auth = auth;
    }

    /**
     * Stores the caller's list itself rather than a copy, so covers appended in initDatas also
     * appear in that list.
     */
    public void setFilePaths(List<String> filePaths) {
        this.filePaths = filePaths;
    }

    public void setOnUploadCallBack(OnUploadCallBack onUploadCallBack) {
        this.onUploadCallBack = onUploadCallBack;
    }

    @Override
    public void convertView(ViewHolder holder, BaseNiceDialog baseNiceDialog) {
        tv_upload = holder.getView(R.id.tv_upload);
        image_close = holder.getView(R.id.image_close);
        colorProgressBar = holder.getView(R.id.upload_progress);
        // The status text can't be tapped until an upload fails; fail then enables it as the retry
        // button.
        tv_upload.setClickable(false);

        image_close.setOnClickListener(this);
        tv_upload.setOnClickListener(this);

    }

    @Override
    public int intLayoutId() {
        return R.layout.dialog_upload_file;
    }

    @Override
    public void initDatas() {
        if(filePaths == null || filePaths.isEmpty()){
            return;
        }

        List<String> coverList = new ArrayList<>();
        for(int i=0;i<filePaths.size();i++){
            String path = filePaths.get(i);
            // 视频文件：生成封面图
            if(MediaFileTypeUtil.isVideoFileType(path)){
                // A video whose thumbnail path comes back empty gets no map entries, so it is
                // uploaded but never appears in videoMap.
                String cover = MediaUtils.getVideoThumbnailPath(getActivity(),path, 3);
                if(!TextUtils.isEmpty(cover)){
                    coverList.add(cover);
                    // Empty values mark which paths are videos and which are covers; a successful
                    // upload later fills them with URLs.
                    videoUrlMap.put(path, "");
                    videoCoverMap.put(cover, "");
                    videoPathAndCoverMap.put(path, cover);
                }
            }
        }
        // 将封面图添加到上传列表
        if(!coverList.isEmpty()){
            // Covers go after all original paths. For [video, image] the list becomes [video,
            // image, cover], and progress counts three uploads.
            filePaths.addAll(coverList);
        }

        // Every upload starts at once, and the replies may come back in any order.
        for(int i=0;i<filePaths.size();i++){
            // 上传文件
            uploadFile(filePaths.get(i), false);
        }
    }

    private void uploadFile(final String filePath, final boolean isReUpload){
        if(TextUtils.isEmpty(filePath)){
            return;
        }

        String url = "";
        String fileField = "";
        // Images go to the image endpoint under field img and videos to the video endpoint under
        // field video. A path of any other type is not sent.
        if(MediaFileTypeUtil.isImageFileType(filePath)){
            fileField = "img";
            url = UrlsUtil.url_common_UploadImg;
        }else if(MediaFileTypeUtil.isVideoFileType(filePath)){
            fileField = "video";
            url = UrlsUtil.url_common_UploadVideo;
        }

        if(TextUtils.isEmpty(fileField) || TextUtils.isEmpty(url)){
            return;
        }

        OkHttpUtil.doUploadFile(getActivity(), url, fileField, filePath, null, auth, new OkHttpCallBack() {
            @Override
            public void success(String response) {
                // An empty reply, a missing res or url, or an empty url all call fail(-1), so the
                // path is handled like a network failure.
                if(TextUtils.isEmpty(response)){
                    fail(-1);
                    return;
                }

                JSONObject jsonObject = JsonParseUtils.getJSONObject(response);
                if(jsonObject.has("res")){
                    JSONObject res = JsonParseUtils.getJSONObject(jsonObject, "res");
                    if(res != null){
                        if(res.has("url")){
                            String fileUrl = JsonParseUtils.getString(res, "url");
                            if(TextUtils.isEmpty(fileUrl)){
                                fail(-1);
                                return;
                            }

                            // fileUrl添加到fileUrls
                            fileUrls.add(fileUrl);

                            // A path is a video, a cover or a plain image. Only the first two have
                            // map entries to fill.
                            if(videoUrlMap.containsKey(filePath)){
                                videoUrlMap.put(filePath, fileUrl);
                            }else if(videoCoverMap.containsKey(filePath)){
                                videoCoverMap.put(filePath, fileUrl);
                            }

                            // A retried path left errorPathList when retry was tapped, so progress
                            // resumes here once no failures remain.
                            if(isReUpload){
                                errorPathList.remove(filePath);
                            }

                            // filePathSize includes covers. Example: three paths and two URLs give
                            // 2 / 3 * 100 ≈ 66.7 percent and the text 2/3.
                            int filePathSize = filePaths.size();
                            int fileUrlSize = fileUrls.size();
                            // Progress only moves while no path is marked failed. After a failure,
                            // later successes add URLs silently until a retry empties the list.
                            if(errorPathList.size() == 0){
                                // 显示进度
                                float percent = (fileUrlSize * 1.0f / filePathSize*1.0f) * 100f;
                                if(filePathSize == 1){
                                    tv_upload.setText("正在上传");
                                }else {
                                    tv_upload.setText(String.format("正在上传%s/%s", fileUrlSize, filePathSize));
                                }
                                // 更新进度条
                                colorProgressBar.setCurrentValue(percent, new ColorProgressBar.OnLoadFinish() {
                                    @Override
                                    public void onLoad(float value) {
                                        // Reached when fileUrls holds as many entries as
                                        // filePaths, which makes percent exactly 100.
                                        if(value == 100){
                                            tv_upload.setText("上传成功");
                                            if(onUploadCallBack != null && !fileUrls.isEmpty()){

                                                // videoMap is built only now, when every video and
                                                // cover URL is known. A pair missing either URL is
                                                // left out.
                                                for(String key : videoPathAndCoverMap.keySet()){
                                                    // 视频封面本地路径
                                                    String cover = videoPathAndCoverMap.get(key);
                                                    // 对应视频封面的网络url
                                                    String coverUrl = videoCoverMap.get(cover);
                                                    // 对应视频的网络url
                                                    String videoUrl = videoUrlMap.get(key);
                                                    if(!TextUtils.isEmpty(videoUrl) && !TextUtils.isEmpty(coverUrl)){
                                                        videoMap.put(videoUrl, coverUrl);
                                                    }
                                                }

                                                onUploadCallBack.onUploadCall(fileUrls, videoMap);
                                            }
                                            // The delay lets the success text show briefly before
                                            // the dialog closes.
                                            tv_upload.postDelayed(new Runnable() {
                                                @Override
                                                public void run() {
                                                    getDialog().dismiss();
                                                }
                                            }, 500);
                                        }
                                    }
                                });
                            }
                            return;


                        }
                    }
                }
                // A reply without a url counts as a failure, so the path can be retried.
                fail(-1);
            }

            @Override
            public void fail(int code) {
                // A path that fails again is not added a second time, so errorPathList holds each
                // failed path once.
                if(!ListUtil.hasString(errorPathList, filePath)){
                    errorPathList.add(filePath);
                }
                // A failure shows both ways out: the close icon and the retry text.
                image_close.setVisibility(View.VISIBLE);
                tv_upload.setClickable(true);
                tv_upload.setText("上传失败，请重试");
            }
        });
    }

    @Override
    public void onClick(View view) {
        // Retry re-sends each failed path with isReUpload set to true.
        if(view.equals(tv_upload)){
            tv_upload.setText("正在上传");

            List<String> tempList = new ArrayList<>();
            // Iterates a copy and empties errorPathList, so a second tap while these run re-sends
            // none of them; a retry that fails adds its path again.
            tempList.addAll(errorPathList);
            errorPathList.clear();

            for(int i=0;i<tempList.size();i++){
                uploadFile(tempList.get(i), true);
            }

        }else if(view.equals(image_close)){
            dismiss();
        }
    }
}
