/*
 * Lets the user add either several images or one video, uploads each addition at once through an
 * upload dialog, and then posts the uploaded keys with a description as a new work. fileList holds
 * the local paths shown in the grid, and pathList holds the keys returned by uploads in the same
 * order, so pathList can lag behind while an upload is open. fileType is 0 until a type is chosen,
 * 1 for images and 2 for video, and it steers the menu, the preview and the request body. Picker
 * results arrive in onActivityResult and single paths in dealMedia; both append to fileList and
 * the adapter and then call upload. The sure button posts through addWork only after onValidText
 * passes.
 */
package com.zx.yimei.fragment.publish;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;

import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatEditText;
import androidx.recyclerview.widget.DefaultItemAnimator;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.zhihu.matisse.Matisse;
import com.zhihu.matisse.MimeType;
import com.zhihu.matisse.engine.impl.GlideEngine;
import com.zhihu.matisse.filter.Filter;
import com.zhihu.matisse.filter.GifSizeFilter;
import com.zx.utils.base.ListUtil;
import com.zx.utils.base.ToastUtil;
import com.zx.utils.http.OkHttpCallBack;
import com.zx.utils.http.OkHttpUtil;
import com.zx.utils.http.RequestParams;
import com.zx.utils.links.UrlsUtil;
import com.zx.utils.permission.PermissionCallBack;
import com.zx.utils.permission.SimplePermissionUtil;
import com.zx.yimei.R;
import com.zx.yimei.adapters.PublishWorkAdapter;
import com.zx.yimei.fragment.base.SysCameraFragment;
import com.zx.yimei.fragment.common.ShowImageFragment;
import com.zx.yimei.fragment.common.VideoPreviewFragment;
import com.zx.yimei.fragment.dialog.MenuDialog;
import com.zx.yimei.fragment.dialog.UploadFileDialog;
import com.zx.yimei.helper.FragmentHelper;
import com.zx.yimei.helper.YMConstant;
import com.zx.yimei.listener.OnValidTextListener;
import com.zx.yimei.listener.OnViewCallBack;
import com.zx.yimei.listener.OnViewItemClickListener;
import com.zx.yimei.view.decoration.RecyclerDecoration;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * onGranted opens the media menu, and onDenied only shows a toast.
 */
public class PublishFragment extends SysCameraFragment implements PermissionCallBack, OnValidTextListener {

    public static PublishFragment newInstance(){
        return new PublishFragment();
    }

    AppCompatEditText edit_desc;
    Button btn_sure;
    RecyclerView publish_recycler;
    GridLayoutManager gridLayoutManager;
    PublishWorkAdapter publishWorkAdapter;
    /**
     * Local file paths in grid order; a grid position indexes this list directly.
     */
    private ArrayList<String> fileList = new ArrayList<>();
    /**
     * Upload keys, appended only when an upload dialog calls back, so its size is at most
     * fileList's once uploads finish.
     */
    private ArrayList<String> pathList = new ArrayList<>();
    /**
     * Cover value taken from the upload result map for a video; it is sent as "cover" in addWork.
     */
    private String videoCover;
    /**
     * 0 means no type chosen yet, 1 images, 2 video; any value other than 1 is posted as a video
     * by addWork.
     */
    private int fileType;
    /**
     * Set while an upload dialog is open; onValidText blocks submitting while it is true.
     */
    private boolean isUploading;
    @Override
    public int bindViewId() {
        return R.layout.fragment_publish;
    }

    @Override
    public void bindView(View view) {
        btn_sure = view.findViewById(R.id.btn_sure);
        edit_desc = view.findViewById(R.id.edit_desc);

        btn_sure.setOnClickListener(this);
        publish_recycler = view.findViewById(R.id.publish_recycler);
        publish_recycler.setItemAnimator(new DefaultItemAnimator());
        gridLayoutManager = new GridLayoutManager(_mActivity,YMConstant.GRID_NUM_2);
        publish_recycler.setLayoutManager(gridLayoutManager);
        publish_recycler.addItemDecoration(new RecyclerDecoration(_mActivity,20,
                android.R.color.white));
    }

    @Override
    public void initDatas() {

    }

    /**
     * The camera, microphone and storage permissions cover recording video and reading or writing
     * the chosen media.
     */
    @Override
    public String[] permissionArray() {
        return new String[]{
                Manifest.permission.CAMERA,
                Manifest.permission.RECORD_AUDIO,
                Manifest.permission.READ_EXTERNAL_STORAGE,
                Manifest.permission.WRITE_EXTERNAL_STORAGE,
                Manifest.permission.READ_PHONE_STATE,
        };
    }

    @Override
    public void initDatasNoPermission() {
        publishWorkAdapter = new PublishWorkAdapter(_mActivity);

        // Tapping the add cell opens the media menu whatever its position.
        publishWorkAdapter.setOnAddItemClickListener(new OnViewItemClickListener() {
            @Override
            public void onViewItemClick(int position) {
                mediaDialog();
            }
        });
        publishWorkAdapter.setOnDeleteItemClickListener(new OnViewItemClickListener() {
            @Override
            public void onViewItemClick(int position) {
                // Removes the entry at the same position from both lists; a file whose upload has
                // not come back (a failed upload closed) has no key yet. videoCover is cleared
                // for a video, and fileType drops back to 0 once the list is empty, so the next
                // add asks for the type again. Once every file left has its key, nothing counts
                // as uploading.
                fileList.remove(position);
                if(fileType==2){
                    videoCover="";
                }
                if(fileList.isEmpty()){
                    fileType = 0;
                }
                if(position < pathList.size()) {
                    pathList.remove(position);
                }
                isUploading = pathList.size() < fileList.size();
            }
        });

        // A video is previewed from its uploaded key with videoCover, so nothing opens until
        // pathList has the key, and a toast explains this while the upload is pending. Images open
        // from the local fileList at the tapped position, so they can be viewed before their
        // upload returns.
        publishWorkAdapter.setOnLookItemClickListener(new OnViewItemClickListener() {
            @Override
            public void onViewItemClick(int position) {
                if(fileType==2) {
                    if(!pathList.isEmpty()) {
                        FragmentHelper.startFragment(PublishFragment.this, VideoPreviewFragment.newInstance(pathList.get(position), videoCover));
                    }
                    else{
                        if(pathList.size()<fileList.size()){
                            ToastUtil.showToast(appContext,"正在上传，请在上传完毕后预览");
                        }
                    }
                }
                else {
                    FragmentHelper.startFragment(PublishFragment.this, ShowImageFragment.newInstance(fileList, position));
                }
            }
        });

        publish_recycler.setAdapter(publishWorkAdapter);

    }

    /**
     * Joins the upload keys with ListUtil into one field: imgs for type 1, or video plus cover for
     * any other type, with the unused fields sent empty. The button stays disabled until the
     * request answers, so it cannot be submitted twice, and it is re-enabled on both outcomes;
     * success also pops this page.
     */
    public void addWork(){
        RequestParams requestParams;
        if(fileType==1) {
            requestParams = RequestParams.init()
                    .add("tp", 1)
                    .add("imgs", ListUtil.getStringFromList(pathList))
                    .add("video", "")
                    .add("cover", "")
                    .add("info",edit_desc.getText().toString());
        }
        else{
            String video = ListUtil.getStringFromList(pathList);
            requestParams = RequestParams.init()
                    .add("tp", 2)
                    .add("video", video)
                    .add("cover", videoCover)
                    .add("imgs", "")
                    .add("info",edit_desc.getText().toString());
        }
        btn_sure.setEnabled(false);
        OkHttpUtil.postData(appContext, UrlsUtil.url_writing_AddWriting, requestParams, new OkHttpCallBack() {
            @Override
            public void success(String response) {
                btn_sure.setEnabled(true);
                ToastUtil.showToast(appContext,"添加作品成功");
                pop();
            }

            @Override
            public void fail(int errorCode) {
                btn_sure.setEnabled(true);
                ToastUtil.showToast(appContext,"添加作品失败");
            }
        });
    }
    /**
     * Once images are present the menu is skipped and the image picker opens again, and once a
     * video is present further adds are refused. Otherwise, meaning nothing is added yet, the user
     * picks a type from MenuDialog and fileType is set before the next step runs.
     */
    private void mediaDialog(){
        if(fileType==1&&(!fileList.isEmpty())){
            fileType = 1;
            openMedia(MimeType.ofImage());
            return;
        }
        if(fileType==2&&(!fileList.isEmpty())){
            ToastUtil.showToast(appContext,"只能上传一个视频");
            return;
        }
        MenuDialog.open(_mActivity, "发布图片类型", "发布视频类型", new OnViewCallBack<String>() {
            @Override
            public void onCall(String s) {
                // The callback returns the chosen label, so this literal must match the first
                // label passed to open; any other answer counts as video.
                if(s.equals("发布图片类型")){
                    PublishFragment.this.fileType = 1;
                    openMedia(MimeType.ofImage());
                }
                else{
                    PublishFragment.this.fileType = 2;
                    mediaActionDialog();
                }
            }
        });
    }

    /**
     * For video, the first label starts takeVideo and any other answer opens the gallery picker
     * limited to video.
     */
    private void mediaActionDialog(){
        MenuDialog.open(_mActivity, "拍摄", "从相册选择", new OnViewCallBack<String>() {
            @Override
            public void onCall(String s) {
                if("拍摄".equals(s)){
                    takeVideo();
                }
                else{
                    openMedia(MimeType.ofVideo());
                }
            }
        });
    }

    /**
     * REQUEST_CODE_CHOOSE must match the check in onActivityResult. The count limit fills the grid up
     * to five; for example, with 2 files chosen, 3 more can be selected.
     */
    private void openMedia(Set<MimeType> mimeTypes){
        // A null or empty type set returns without opening the picker.
        if(mimeTypes==null){
            return;
        }
        if(mimeTypes.isEmpty()){
            return;
        }
        int maxSelectable = YMConstant.PUBLISH_IMAGE_MAX_NUM-fileList.size();
        Matisse.from(this)
                .choose(mimeTypes)
                .theme(R.style.Matisse_Dracula)
                .countable(true)
                .addFilter(new GifSizeFilter(320,320,5*Filter.K*Filter.K))
                .maxSelectable(maxSelectable)
                .isSingleVideo()
                .originalEnable(true)
                .imageEngine(new GlideEngine())
                .forResult(REQUEST_CODE_CHOOSE);
    }
    /**
     * Wraps the single path in a list so it follows the same add-and-upload steps as picker
     * results.
     */
    @Override
    public void dealMedia(String path, String fileName) {
        List<String> files = new ArrayList<>();
        files.add(path);
        fileList.addAll(files);
        publishWorkAdapter.addAll(files);
        upload(files);
    }

    //上传文件
    private void upload(List<String> files){
        // Stays true until the upload dialog calls back, or a delete leaves only uploaded files.
        // onValidText refuses to submit while it is set.
        isUploading = true;
        // The dialog uploads the given paths using the stored auth value and calls back with the
        // paths and a map of results.
        UploadFileDialog.open(_mActivity, files, fragmentPref.getAuth(), new UploadFileDialog.OnUploadCallBack() {
            @Override
            public void onUploadCall(List<String> filePaths, Map<String, String> urls) {
                isUploading = false;
                // A non-empty map contributes only its first entry: the key goes to pathList and
                // its value becomes videoCover. For example, {k=c} gives pathList [k] and
                // videoCover c. An empty map appends the returned filePaths instead.
                if(!urls.isEmpty()){
                    for(String key : urls.keySet()){
                        videoCover = urls.get(key);
                        pathList.add(key);
                        break;
                    }
                }
                else{
                    pathList.addAll(filePaths);
                }
            }
        });
    }
    @Override
    public void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only picker results for REQUEST_CODE_CHOOSE are handled. An empty selection changes
        // nothing.
        if (requestCode == REQUEST_CODE_CHOOSE&&resultCode==Activity.RESULT_OK){
            List<String> files = Matisse.obtainPathResult(data);
            if(!files.isEmpty()){
                fileList.addAll(files);
                publishWorkAdapter.addAll(files);
                upload(files);
            }
        }
    }
    @Override
    public void onGranted() {
        mediaDialog();
    }

    @Override
    public void onDenied() {
        ToastUtil.showToast(appContext,"需要完整的权限，才能进行下一步操作");
    }

    /**
     * Passes results to SimplePermissionUtil as well as to the base class.
     */
    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        SimplePermissionUtil.init().onRequestPermissionsResult(requestCode, permissions, grantResults);
    }

    /**
     * The checks run in order and stop at the first failure with a toast. With files added but
     * none uploaded yet, pathList is empty, so the user sees the choose-work message rather than
     * the uploading one.
     */
    @Override
    public boolean onValidText(View view) {
        if(pathList.isEmpty()){
            ToastUtil.showToast(appContext, "请选择作品");
            return false;
        }
        if(TextUtils.isEmpty(edit_desc.getText().toString())){
            ToastUtil.showToast(appContext, "请输入描述");
            return false;
        }
        if(isUploading){
            ToastUtil.showToast(appContext,"正在上传，请上传完毕在提交");
            return false;
        }
        return true;
    }

    /**
     * Only the sure button is handled; it submits when validation passes.
     */
    @Override
    public void onClick(View v) {
        if(v.equals(btn_sure)){

            if(onValidText(v)){
                addWork();
            }
        }
    }


}
