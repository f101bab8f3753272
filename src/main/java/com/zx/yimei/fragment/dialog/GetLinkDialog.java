/*
 * Fetches the link data for one quest as soon as the dialog shows and lets the user copy the link,
 * copy the tbk_pwd text, or save the code image. initDatas calls getLink, which posts quest_id; on
 * success it reads res.img_code, tb_url and tbk_pwd into fields that onClick reads later. A failed
 * request, or a response with no image code, shows tv_no_code and a not-found link text. Each
 * action first checks its own field and shows a toast instead of acting when that field is empty.
 */
package com.zx.yimei.fragment.dialog;

import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import com.zx.utils.base.ToastUtil;
import com.zx.utils.glide.GlideImgManager;
import com.zx.utils.http.OkHttpCallBack;
import com.zx.utils.http.OkHttpUtil;
import com.zx.utils.http.RequestParams;
import com.zx.utils.image.ImageUtil;
import com.zx.utils.json.JsonParseUtils;
import com.zx.utils.links.UrlsUtil;
import com.zx.yimei.R;
import com.zx.yimei.fragment.base.dialog.BaseNiceDialog;

import org.json.JSONObject;

/**
 * 获取链接
 */
public class GetLinkDialog extends BaseNiceDialog implements View.OnClickListener {

    TextView tv_save, tv_copy, tv_link;
    TextView tv_no_code;
    ImageView image_code;
    TextView tv_tkl_link, tv_copy_tkl;

    /**
     * These stay null until a response with a res object arrives, so taps made before then take
     * the empty-value toast branches.
     */
    private String tbUrl, imgCode, tbkPwd;
    /**
     * Defaults to 0; open sets it before show, so it is in place when initDatas sends the request.
     */
    private int questId;


    public void setQuestId(int questId) {
        this.questId = questId;
    }

    /**
     * A tap outside dismisses this dialog (setOutCancel(true)).
     */
    public static void open(AppCompatActivity activity, int questId) {
        GetLinkDialog getLinkDialog = new GetLinkDialog();
        getLinkDialog.setQuestId(questId);
        getLinkDialog.setMargin(40)
                .setOutCancel(true)
                .show(activity.getSupportFragmentManager(), "GetLinkDialog");
    }

    @Override
    public int intLayoutId() {
        return R.layout.dialog_link;
    }

    @Override
    public void convertView(ViewHolder holder, BaseNiceDialog dialog) {
        tv_save = holder.getView(R.id.tv_save);
        tv_copy = holder.getView(R.id.tv_copy);
        tv_link = holder.getView(R.id.tv_link);
        tv_no_code = holder.getView(R.id.tv_no_code);
        image_code = holder.getView(R.id.image_code);
        tv_tkl_link = holder.getView(R.id.tv_tkl_link);
        tv_copy_tkl = holder.getView(R.id.tv_copy_tkl);

        tv_copy.setOnClickListener(this);
        tv_save.setOnClickListener(this);
        tv_copy_tkl.setOnClickListener(this);

    }

    @Override
    public void initDatas() {
        getLink();
    }

    private void getLink() {
        RequestParams params = RequestParams.init().add("quest_id", questId);
        OkHttpUtil.postData(getActivity(), UrlsUtil.url_quest_GetLink, params, new OkHttpCallBack() {

            @Override
            public void success(String response) {
                // An empty body returns early, so tv_no_code and tv_link keep their layout state, and
                // so does a dialog already closed.
                if (TextUtils.isEmpty(response) || getActivity() == null) {
                    return;
                }
                JSONObject jsonObject = JsonParseUtils.getJSONObject(response);
                boolean hasCode = false;
                // hasCode stays false when res is missing or is not an object, and the no-code
                // branch below then runs.
                if (jsonObject.has("res")) {
                    JSONObject resObject = JsonParseUtils.getJSONObject(jsonObject, "res");
                    if (resObject != null) {
                        imgCode = JsonParseUtils.getString(resObject, "img_code");
                        tbUrl = JsonParseUtils.getString(resObject, "tb_url");
                        tbkPwd = JsonParseUtils.getString(resObject, "tbk_pwd");
                        // Only img_code decides hasCode: a response with tb_url but no img_code
                        // gets the not-found text over tv_link below, yet tbUrl keeps its value
                        // for copying.
                        hasCode = !TextUtils.isEmpty(imgCode);
                        tv_link.setText(tbUrl);
                        tv_tkl_link.setText(tbkPwd);
                        // The application context ties the Glide request to the app's lifecycle
                        // rather than the activity's; icon_code_back is both the placeholder and
                        // the error image.
                        GlideImgManager.glideLoader(getActivity().getApplicationContext(), imgCode, R.mipmap.icon_code_back, R.mipmap.icon_code_back, image_code, 1);
                    }
                }
                if (hasCode) {
                    tv_no_code.setVisibility(View.GONE);
                } else {
                    tv_no_code.setVisibility(View.VISIBLE);
                    tv_link.setText("链接不存在");
                }
            }

            @Override
            public void fail(int errorCode) {
                // A failed request shows the same no-code state as a response without img_code.
                tv_no_code.setVisibility(View.VISIBLE);
                tv_link.setText("链接不存在");
            }
        });
    }

    @Override
    public void onClick(View v) {
        if (v.equals(tv_copy)) {
            if (!TextUtils.isEmpty(tbUrl)) {
                ((ClipboardManager) getActivity().getSystemService(Context.CLIPBOARD_SERVICE)).setPrimaryClip(ClipData.newPlainText("链接", tbUrl));
                ToastUtil.showToast(getActivity(), "已复制");
            } else {
                ToastUtil.showToast(getActivity(), "链接不存在，无法复制");
            }
        } else if (v.equals(tv_copy_tkl)) {
            if (!TextUtils.isEmpty(tbkPwd)) {
                ((ClipboardManager) getActivity().getSystemService(Context.CLIPBOARD_SERVICE)).setPrimaryClip(ClipData.newPlainText("淘口令", tbkPwd));
                ToastUtil.showToast(getActivity(), "已复制");
            } else {
                ToastUtil.showToast(getActivity(), "淘口令不存在，无法复制");
            }
        } else if (v.equals(tv_save)) {
            // Saving is gated on tbUrl, and whatever image_code currently draws is rendered to a
            // bitmap and written to the gallery.
            if (!TextUtils.isEmpty(tbUrl)) {
                ImageUtil.saveToGallery(getActivity(), ImageUtil.loadBitmapFromView(image_code));
            } else {
                ToastUtil.showToast(getActivity(), "无法生成二维码");
            }
        }
    }


}
