/*
 * Shows an image loaded from the server, with buttons to save it, to confirm use of a ticket by
 * id, or to cancel. open stores the id and shows the dialog. initDatas fetches the image URL,
 * which the save button then downloads through DownLoadFileUtil. Confirm posts the id to the
 * coupon-use endpoint and closes the dialog once a non-empty reply arrives.
 */
package com.zx.yimei.fragment.dialog;

import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;

import androidx.appcompat.app.AppCompatActivity;

import com.bumptech.glide.Glide;
import com.zx.utils.base.ToastUtil;
import com.zx.utils.http.DownLoadFileUtil;
import com.zx.utils.http.OkHttpCallBack;
import com.zx.utils.http.OkHttpUtil;
import com.zx.utils.http.RequestParams;
import com.zx.utils.json.JsonParseUtils;
import com.zx.utils.links.UrlsUtil;
import com.zx.yimei.R;
import com.zx.yimei.fragment.base.dialog.BaseNiceDialog;

import org.json.JSONObject;

public class UseFlowTicketDialog extends BaseNiceDialog implements View.OnClickListener {

    Button btn_sure;
    Button btn_save;
    Button btn_cancel;
    ImageView image_code;

    /**
     * Ticket id set by open. The value 0 counts as missing and blocks the confirm request.
     */
    int id;

    String imgUrl;

    public static void open(AppCompatActivity activity, int id){
        UseFlowTicketDialog useFlowTicketDialog = new UseFlowTicketDialog();
        // The id is set before show, so it is in place when confirm can be tapped.
        useFlowTicketDialog.setId(id);
        useFlowTicketDialog
                .setMargin(40)
                .setOutCancel(false)
                .show(activity.getSupportFragmentManager(), "UseFlowTicketDialog");
    }

    public void setId(int id) {
        this.id = id;
    }

    /**
     * Only binds the views and listeners. The image is filled in later by initDatas.
     */
    @Override
    public void convertView(ViewHolder holder, BaseNiceDialog baseNiceDialog) {
        btn_sure = holder.getView(R.id.btn_sure);
        btn_save = holder.getView(R.id.btn_save);
        btn_cancel = holder.getView(R.id.btn_cancel);
        image_code = holder.getView(R.id.image_code);

        btn_save.setOnClickListener(this);
        btn_sure.setOnClickListener(this);
        btn_cancel.setOnClickListener(this);
    }

    @Override
    public int intLayoutId() {
        return R.layout.dialog_use_flow_ticket;
    }

    @Override
    public void initDatas() {
        // The "img" URL is stored in imgUrl for the save button. Until this response arrives, or
        // if it fails, save shows a toast instead. A dialog closed by then shows nothing.
        OkHttpUtil.postData(getActivity(), UrlsUtil.url_userinfo_MyKf, null, new OkHttpCallBack() {
            @Override
            public void success(String response) {
                if(TextUtils.isEmpty(response) || getActivity() == null){
                    return;
                }
                JSONObject jsonObject = JsonParseUtils.getJSONObject(response);
                if(jsonObject.has("res")){
                    JSONObject res = JsonParseUtils.getJSONObject(jsonObject, "res");
                    if(res != null){
                        // Glide shows the same URL that save later downloads, so the saved file
                        // matches what is on screen.
                        imgUrl = JsonParseUtils.getString(res, "img");
                        Glide.with(getActivity()).load(imgUrl).into(image_code);
                    }
                }
            }

            @Override
            public void fail(int code) {

            }
        });
    }

    /**
     * Sends the id as the only parameter. Any non-empty reply counts as success whatever it
     * contains. An empty reply or a failed request leaves the dialog open with no message.
     */
    private void useFlowTicket(){
        if(id != 0){
            RequestParams requestParams = RequestParams
                    .init()
                    .add("id", id);
            OkHttpUtil.postData(getActivity(), UrlsUtil.url_userinfo_CouponUse, requestParams, new OkHttpCallBack() {
                @Override
                public void success(String response) {
                    if(TextUtils.isEmpty(response)){
                        return;
                    }
                    ToastUtil.showToast(getActivity(), "提交成功");
                    dismiss();
                }

                @Override
                public void fail(int code) {

                }
            });
        }else{
            ToastUtil.showToast(getActivity(), "ID不存在");
        }
    }

    @Override
    public void onClick(View view) {
        // Each tap on confirm sends a new request, so one pending request does not stop another
        // from being sent.
        if(view.equals(btn_sure)){
            useFlowTicket();
        }else if(view.equals(btn_cancel)){
            dismiss();
        }else if(view.equals(btn_save)){
            // Save depends on imgUrl from initDatas and leaves the download itself to
            // DownLoadFileUtil.
            if(!TextUtils.isEmpty(imgUrl)){
                DownLoadFileUtil.savePicture(getActivity(), imgUrl);
            }else{
                ToastUtil.showToast(getActivity(), "二维码链接不存在");
            }
        }
    }
}
