/*
 * Shows an app-update prompt with a description, an optional cancel button and a confirm button
 * that starts DownloadIntentService for the new version. The static show overloads pack the force
 * flag, description, version name and download URL into arguments. convertView reads them back,
 * wires the buttons and sets the shared isShowDialog flag. Confirm goes through myHandler, which
 * launches the service with the version name and URL and then closes the dialog.
 */
package com.zx.yimei.fragment.dialog;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import androidx.fragment.app.FragmentActivity;

import com.zx.utils.links.UrlsUtil;
import com.zx.yimei.R;
import com.zx.yimei.bean.UpdateAppBean;
import com.zx.yimei.fragment.base.dialog.BaseNiceDialog;
import com.zx.yimei.service.DownloadIntentService;

public class UpdateDialog extends BaseNiceDialog {
    private static final String ARG_ISFORCE = "isForce";
    private static final String ARG_UPDATEDESC = "updateDesc";
    private static final String ARG_VERSIONNAME = "mVersionName";
    private static final String ARG_DOWNLOADURL = "downloadUrl";

    private Button btnCancel;
    private Button btnOk;
    private boolean isForce;
    private String updateDesc;
    private TextView dialog_desc;//显示更新描述
    private View cancelDivider;

    /**
     * Static, so every instance shares it. It is set true each time a dialog builds its view and
     * set false only by the cancel button, not by confirm.
     */
    public static boolean isShowDialog;

    /**
     * 新版本名称
     */
    private String mVersionName = "1.0";
    /**
     * 更新文件下载地址
     */
    private String mDownloadUrl = "http://downloads.example/software/client.apk";

    private Message sendMsg(int what,String msg) {
        Message message = new Message();
        message.what = what;
        message.obj = msg;
        return message;
    }

    /**
     * Message code 16 starts the download: the service gets version_name and download_url extras,
     * then the dialog closes. Any other code is ignored.
     */
    public Handler myHandler = new Handler() {

        @Override
        public void handleMessage(android.os.Message msg) {
            switch (msg.what) {
                case 16:
                    Intent intent = new Intent(getActivity(), DownloadIntentService.class);
                    intent.putExtra("version_name", mVersionName);
                    intent.putExtra("download_url", mDownloadUrl);
                    getActivity().startService(intent);
                    getDialog().dismiss();
                    break;
            }
        }
    };

    /**
     * Takes the download URL from UrlsUtil and uses margin 60. The five-argument overload takes
     * the URL from the caller and uses margin 30.
     */
    public static void show(FragmentActivity activity, boolean isForce, String updateDesc, String versionName){
        UpdateDialog dialog = new UpdateDialog();
        Bundle args = new Bundle();
        args.putBoolean(ARG_ISFORCE, isForce);// 是否强制更新
        args.putString(ARG_UPDATEDESC, updateDesc);// 更新内容
        args.putString(ARG_VERSIONNAME, versionName);// 版本号
        args.putString(ARG_DOWNLOADURL, UrlsUtil.url_dowanloadApp);// 最新的版本url
        dialog.setArguments(args);
        dialog.setMargin(60)
                .setOutCancel(false)
                .show(activity.getSupportFragmentManager(), null);
    }

    public static void show(FragmentActivity activity, boolean isForce, String updateDesc, String versionName, String downUrl){
        UpdateDialog dialog = new UpdateDialog();
        Bundle args = new Bundle();
        args.putBoolean(ARG_ISFORCE, isForce);// 是否强制更新
        args.putString(ARG_UPDATEDESC, updateDesc);// 更新内容
        args.putString(ARG_VERSIONNAME, versionName);// 版本号
        args.putString(ARG_DOWNLOADURL, downUrl);// 最新的版本url
        dialog.setArguments(args);
        dialog.setMargin(30)
                .setOutCancel(false)
                .show(activity.getSupportFragmentManager(), null);
    }

    @Override
    public void initDatas() {

    }

    @Override
    public int intLayoutId() {
        return R.layout.dialog_update_app;
    }

    @Override
    public void convertView(ViewHolder holder, BaseNiceDialog dialog) {

        // Arguments overwrite the field defaults. Without arguments the defaults stay and isForce
        // stays false.
        if (getArguments() != null) {
            isForce = getArguments().getBoolean(ARG_ISFORCE);
            updateDesc = getArguments().getString(ARG_UPDATEDESC);
            mVersionName = getArguments().getString(ARG_VERSIONNAME);
            mDownloadUrl = getArguments().getString(ARG_DOWNLOADURL);

        }
        isShowDialog = true;
        dialog_desc = holder.getView(R.id.message);
        // A description made only of digits, an empty one included, leaves the layout's own text
        // in place.
        if (!TextUtils.isDigitsOnly(updateDesc)) {
            dialog_desc.setText(updateDesc);
        }

        cancelDivider = holder.getView(R.id.view2);
        // A forced update hides cancel and its divider, leaving confirm as the only button.
        cancelDivider.setVisibility(isForce ? View.GONE : View.VISIBLE);
        btnCancel = holder.getView(R.id.cancel);
        btnCancel.setVisibility(isForce ? View.GONE : View.VISIBLE);
        btnOk = holder.getView(R.id.ok);
        btnCancel.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // Clears the UpdateAppBean flag and the shared isShowDialog before closing.
                UpdateAppBean.setIsUpdateApp(false);
                isShowDialog = false;
                getDialog().dismiss();
            }
        });
        btnOk.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // Confirm closes nothing here. The handler dismisses the dialog once it has
                // started the service.
                myHandler.sendEmptyMessage(16);
                UpdateAppBean.setIsUpdateApp(false);
            }
        });
    }
}
