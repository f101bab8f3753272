/*
 * Collects free-text feedback and posts it as the info field. Outside taps cannot close the
 * dialog. The sure button posts only non-empty text and hides the keyboard first; a success shows
 * a thank-you toast and closes. A failure leaves the dialog open with the text kept, and close
 * hides the keyboard and dismisses.
 */
package com.zx.yimei.fragment.dialog;

import android.text.TextUtils;
import android.view.View;
import android.widget.Button;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.AppCompatEditText;

import com.zx.utils.base.SoftInputUtil;
import com.zx.utils.base.ToastUtil;
import com.zx.utils.http.OkHttpCallBack;
import com.zx.utils.http.OkHttpUtil;
import com.zx.utils.http.RequestParams;
import com.zx.utils.links.UrlsUtil;
import com.zx.yimei.R;
import com.zx.yimei.fragment.base.dialog.BaseNiceDialog;

public class FeedBackDialog extends BaseNiceDialog implements View.OnClickListener {

    private Button btn_sure;
    private Button btn_close;
    private AppCompatEditText edit_feedback;

    public static void open(AppCompatActivity activity) {
        FeedBackDialog dialog = new FeedBackDialog();
        dialog.setMargin(40)
                .setOutCancel(false)
                .show(activity.getSupportFragmentManager(), "FeedBackDialog");


    }

    @Override
    public int intLayoutId() {
        return R.layout.dialog_feedback;
    }

    @Override
    public void convertView(ViewHolder holder, BaseNiceDialog dialog) {

        btn_sure = holder.getView(R.id.btn_sure);
        btn_close = holder.getView(R.id.btn_close);
        edit_feedback = holder.getView(R.id.edit_feedback);
        btn_sure.setOnClickListener(this);
        btn_close.setOnClickListener(this);
    }

    @Override
    public void initDatas() {

    }

    private void postFeedBack() {
        // The text is read again here at send time, so it matches what onClick just checked.
        RequestParams params = RequestParams.init()
                .add("info", edit_feedback.getText().toString());
        // fail does nothing visible, so the dialog stays open with the typed text and the user can
        // press sure again.
        OkHttpUtil.postData(getActivity(), UrlsUtil.url_common_FeedBack, params, new OkHttpCallBack() {

            @Override
            public void success(String response) {
                ToastUtil.showToast(getActivity(), "感谢您的反馈");
                dismiss();
            }

            @Override
            public void fail(int errorCode) {

            }
        });
    }

    @Override
    public void onClick(View v) {
        if (v.equals(btn_sure)) {
            // TextUtils.isEmpty checks only for zero length, so text made of spaces passes and is
            // sent as typed.
            if (!TextUtils.isEmpty(edit_feedback.getText().toString())) {
                // The keyboard is hidden before the post so it does not stay up after a successful
                // dismiss.
                SoftInputUtil.HideKeyboard(edit_feedback);
                postFeedBack();
            } else {
                ToastUtil.showToast(getActivity(), "请输入反馈内容");
            }
        } else if (v.equals(btn_close)) {
            SoftInputUtil.HideKeyboard(edit_feedback);
            dismiss();
        }
    }
}
