/*
 * Shows a dialog where the user types a short tag or takes one of up to six tags suggested by the
 * server, and passes the accepted text to an OnViewCallBack. open sets the callback and shows the
 * dialog. convertView binds the buttons, then initDatas requests suggestions and fills two rows of
 * TextCanRemoveView items. A suggestion that reports onRemoveView only copies its text into the
 * edit box, so every tag still passes the length check in onClick before it reaches the callback.
 */
package com.zx.yimei.fragment.dialog;

import android.text.TextUtils;
import android.util.TypedValue;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.AppCompatEditText;

import com.zx.utils.base.SoftInputUtil;
import com.zx.utils.base.ToastUtil;
import com.zx.utils.http.OkHttpCallBack;
import com.zx.utils.http.OkHttpUtil;
import com.zx.utils.json.JsonParseUtils;
import com.zx.utils.links.UrlsUtil;
import com.zx.yimei.R;
import com.zx.yimei.fragment.base.dialog.BaseNiceDialog;
import com.zx.yimei.listener.OnViewCallBack;
import com.zx.yimei.view.TextCanRemoveView;

import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class TagDialog extends BaseNiceDialog implements View.OnClickListener, TextCanRemoveView.OnRemoveListener {

    /**
     * Row markers passed as the second argument of setOnRemoveListener: TYPE_1 for views in the
     * first row, TYPE_2 for views in the second.
     */
    private static final int TYPE_1 = 1;
    private static final int TYPE_2 = 2;

    /**
     * Receives the accepted tag. It may stay null, and then a valid tag just closes the dialog.
     */
    private OnViewCallBack<String> onViewCallBack;
    private Button btn_sure;
    private Button btn_close;
    private AppCompatEditText edit_tag;
    private LinearLayout layout_tag1;
    private LinearLayout layout_tag2;

    public void setOnViewCallBack(OnViewCallBack<String> onViewCallBack) {
        this.onViewCallBack = onViewCallBack;
    }

    public static void open(AppCompatActivity activity, OnViewCallBack<String> onViewCallBack){
        TagDialog tagDialog = new TagDialog();
        // The callback is set before show, so it is already in place when a button can be tapped.
        tagDialog.setOnViewCallBack(onViewCallBack);
        tagDialog
                .setMargin(40)
                .setOutCancel(false)
                .show(activity.getSupportFragmentManager(), "TagDialog");
    }

    /**
     * Only caches the views and attaches this as the click listener. initDatas fills the two rows
     * found here later.
     */
    @Override
    public void convertView(ViewHolder holder, BaseNiceDialog baseNiceDialog) {
        btn_sure = holder.getView(R.id.btn_sure);
        btn_close = holder.getView(R.id.btn_close);
        edit_tag = holder.getView(R.id.edit_tag);
        layout_tag1 = holder.getView(R.id.layout_tag1);
        layout_tag2 = holder.getView(R.id.layout_tag2);

        btn_sure.setOnClickListener(this);
        btn_close.setOnClickListener(this);
    }

    @Override
    public int intLayoutId() {
        return R.layout.dialog_tag;
    }

    @Override
    public void initDatas() {
        // Expects a reply whose res object holds a list array of strings. An empty reply, a
        // missing res or a failed request leaves both rows empty and shows no message.
        OkHttpUtil.postNoParams(getActivity(), UrlsUtil.url_userinfo_TagSuggest, new OkHttpCallBack() {
            @Override
            public void success(String response) {
                if(TextUtils.isEmpty(response)){
                    return;
                }

                JSONObject jsonObject = JsonParseUtils.getJSONObject(response);
                if(jsonObject.has("res")){
                    JSONObject res = JsonParseUtils.getJSONObject(jsonObject, "res");
                    if(res != null){
                        JSONArray jsonArray = JsonParseUtils.getJSONArray(res, "list");
                        JsonParseUtils.getInstance().parseJson(jsonArray, new JsonParseUtils.OnJsonArrayParseCallBack2<String>() {
                            @Override
                            public void onSuccess(List<String> data) {

                                // Indexes 0-2 go to the first row and 3-5 to the second, so with
                                // eight suggestions the last two are dropped. Each view hides its
                                // remove button and uses 14sp text.
                                for (int i=0;i<data.size();i++){
                                    TextCanRemoveView textCanRemoveView = new TextCanRemoveView(getActivity());
                                    textCanRemoveView.setRemark(data.get(i));
                                    textCanRemoveView.getIbtnRemove().setVisibility(View.GONE);
                                    textCanRemoveView.getTvRemark().setTextSize(TypedValue.COMPLEX_UNIT_SP, 14);
                                    if(i <= 2){
                                        textCanRemoveView.setOnRemoveListener(TagDialog.this, TYPE_1);
                                        layout_tag1.addView(textCanRemoveView);
                                    }else if(i > 2 && i <= 5){
                                        textCanRemoveView.setOnRemoveListener(TagDialog.this, TYPE_2);
                                        layout_tag2.addView(textCanRemoveView);
                                    }
                                }
                                // Redraws both rows after the views are added.
                                layout_tag1.invalidate();
                                layout_tag2.invalidate();
                            }

                            @Override
                            public void onFail() {

                            }
                        });
                    }
                }
            }

            @Override
            public void fail(int code) {

            }
        });
    }

    @Override
    public void onClick(View view) {
        // Length is counted in chars of the untrimmed text. "ab" and "abcd" pass, while "a" or
        // "abcde" get the 2-4 toast and empty text gets the enter-a-tag toast. The dialog stays
        // open on both errors.
        if(view.equals(btn_sure)){
            String tag = edit_tag.getText().toString();
            if(!TextUtils.isEmpty(tag)){
                if(tag.length() >= 2 && tag.length() <= 4){
                    if(onViewCallBack != null){
                        onViewCallBack.onCall(tag);
                    }
                    dismiss();
                    SoftInputUtil.HideKeyboard(edit_tag);
                }else{
                    ToastUtil.showToast(getActivity(), "请输入2-4个字符");
                }
            }else{
                ToastUtil.showToast(getActivity(), "请输入标签");
            }
        }else if(view.equals(btn_close)){
            SoftInputUtil.HideKeyboard(edit_tag);
            dismiss();
        }
    }

    /**
     * Ignores position and replaces whatever was typed with the suggestion's text, so the user
     * still confirms with btn_sure.
     */
    @Override
    public void onRemoveView(TextCanRemoveView removeView, int position) {
        edit_tag.setText(removeView.getRemark());
    }
}
