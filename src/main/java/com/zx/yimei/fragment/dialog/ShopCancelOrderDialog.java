/*
 * Shows a customer-service QR image fetched from the server and lets the user save it. initDatas
 * requests the image address, stores it in imgUrl and loads it into image_code with Glide. The
 * save click then reads imgUrl. Until a success response has set that field, a save tap only shows
 * a toast.
 */
package com.zx.yimei.fragment.dialog;

import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import com.bumptech.glide.Glide;
import com.zx.utils.base.ToastUtil;
import com.zx.utils.http.DownLoadFileUtil;
import com.zx.utils.http.OkHttpCallBack;
import com.zx.utils.http.OkHttpUtil;
import com.zx.utils.json.JsonParseUtils;
import com.zx.utils.links.UrlsUtil;
import com.zx.yimei.R;
import com.zx.yimei.fragment.base.dialog.BaseNiceDialog;

import org.json.JSONObject;

/**
 * 店铺取消订单提示和客服
 */
public class ShopCancelOrderDialog extends BaseNiceDialog implements View.OnClickListener {
    ImageView image_code; //客服二维码
    TextView tv_no_code;   //二维码不存在提示
    TextView tv_save;  // 保存二维码

    /**
     * 订单取消弹窗提示 二维码
     */
    public static void open(AppCompatActivity activity) {
        ShopCancelOrderDialog dialog = new ShopCancelOrderDialog();
        dialog.setMargin(40)
                .setOutCancel(true)
                .show(activity.getSupportFragmentManager(), "ShopCancelOrderDialog");
    }


    @Override
    public int intLayoutId() {
        return R.layout.dialog_shop_cancel_order;
    }

    @Override
    public void convertView(ViewHolder holder, BaseNiceDialog dialog) {
        tv_save = holder.getView(R.id.tv_save);
        image_code = holder.getView(R.id.image_code);
        tv_no_code = holder.getView(R.id.tv_no_code);
        tv_save.setOnClickListener(this);
    }


    @Override
    public void initDatas() {
        OkHttpUtil.postData(getActivity(), UrlsUtil.url_userinfo_MyKf, null, new OkHttpCallBack() {
            @Override
            public void success(String response) {
                if (TextUtils.isEmpty(response)) {
                    return;
                }
                JSONObject jsonObject = JsonParseUtils.getJSONObject(response);
                if (jsonObject.has("res")) {
                    JSONObject resObj = JsonParseUtils.getJSONObject(jsonObject, "res");
                    if (resObj != null) {
                        // The "no code" notice is hidden as soon as a res object arrives, even if
                        // its img value is empty.
                        tv_no_code.setVisibility(View.GONE);
                        imgUrl = JsonParseUtils.getString(resObj, "img");
                        Glide.with(getActivity()).load(imgUrl).into(image_code);
                    }
                }
            }

            @Override
            public void fail(int code) {
                // A failed request shows the notice and leaves imgUrl unset, so saving keeps
                // showing the missing-link toast.
                tv_no_code.setVisibility(View.VISIBLE);
            }
        });
    }


    /**
     * Written by the success callback and read by onClick. It stays null until a response with res
     * arrives.
     */
    String imgUrl;

    @Override
    public void onClick(View v) {
        if (v.equals(tv_save)) {
            // An empty or null address skips the download and explains why with a toast.
            if (!TextUtils.isEmpty(imgUrl)) {
                DownLoadFileUtil.savePicture(getActivity(), imgUrl);
            } else {
                ToastUtil.showToast(getActivity(), "二维码链接不存在");
            }
        }
    }
}
