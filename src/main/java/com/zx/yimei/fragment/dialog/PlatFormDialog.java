/*
 * Collects a platform name, a fan count and a nickname from two spinners and a text field, checks
 * them, and posts them to the server; on success the filled bean goes to the caller's callback and
 * the dialog closes. All three values live in the shared platFormFansCount bean. The spinner
 * listeners fill the name and count as items are picked, and the nickname is copied in only after
 * a confirm tap passes validation. initDatas reads the spinner fields that convertView binds, so
 * convertView has to run first.
 */
package com.zx.yimei.fragment.dialog;

import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.AppCompatEditText;

import com.zx.utils.base.NumberUtil;
import com.zx.utils.base.SoftInputUtil;
import com.zx.utils.base.ToastUtil;
import com.zx.utils.http.OkHttpCallBack;
import com.zx.utils.http.OkHttpUtil;
import com.zx.utils.http.RequestParams;
import com.zx.utils.links.UrlsUtil;
import com.zx.yimei.R;
import com.zx.yimei.bean.PlatFormFansCountBean;
import com.zx.yimei.fragment.base.dialog.BaseNiceDialog;
import com.zx.yimei.listener.OnValidTextListener;
import com.zx.yimei.listener.OnViewCallBack;
import com.zx.yimei.view.spinner.NiceSpinner;
import com.zx.yimei.view.spinner.OnSpinnerItemSelectedListener;

/**
 * 平台选择弹窗
 */
public class PlatFormDialog extends BaseNiceDialog implements View.OnClickListener, TextWatcher, OnValidTextListener {
    private Button btn_sure;
    private Button btn_close;
    private ImageView image_fans;
    private ImageView image_platform;
    private NiceSpinner spinner_fans;
    private NiceSpinner spinner_platform;
    private AppCompatEditText edit_nick;
    /**
     * The bean being built. onValidText treats an empty name and a fan count of 0 as nothing
     * chosen, so these fields stay unset until the user picks from the spinners.
     */
    private PlatFormFansCountBean platFormFansCount = new PlatFormFansCountBean();

    /**
     * The callback is stored before show, so it is in place whenever a later success response
     * arrives. setOutCancel(false) is passed here, and the close button calls dismiss directly.
     */
    public static void open(AppCompatActivity activity, OnViewCallBack<PlatFormFansCountBean> onCallBack) {
        PlatFormDialog dialog = new PlatFormDialog();
        dialog.setOnViewCallBack(onCallBack);
        dialog
                .setMargin(40)
                .setOutCancel(false)
                .show(activity.getSupportFragmentManager(), "PlatFormDialog");
    }

    private OnViewCallBack<PlatFormFansCountBean> onViewCallBack;

    public void setOnViewCallBack(OnViewCallBack<PlatFormFansCountBean> onViewCallBack) {
        this.onViewCallBack = onViewCallBack;
    }

    @Override
    public int intLayoutId() {
        return R.layout.dialog_platform;
    }


    @Override
    public void convertView(ViewHolder holder, BaseNiceDialog dialog) {
        btn_sure = holder.getView(R.id.btn_sure);
        btn_close = holder.getView(R.id.btn_close);
        image_fans = holder.getView(R.id.image_fans);
        image_platform = holder.getView(R.id.image_platform);
        spinner_fans = holder.getView(R.id.spinner_fans);
        spinner_platform = holder.getView(R.id.spinner_platform);
        edit_nick = holder.getView(R.id.edit_nick);
        edit_nick.addTextChangedListener(this);
        btn_sure.setOnClickListener(this);
        btn_close.setOnClickListener(this);
        image_fans.setOnClickListener(this);
        image_platform.setOnClickListener(this);
    }

    @Override
    public void initDatas() {
        spinner_fans.setOnSpinnerItemSelectedListener(new OnSpinnerItemSelectedListener() {
            @Override
            public void onItemSelected(NiceSpinner parent, View view, int position, long id) {
                // The picked item's text is turned into an int through NumberUtil.formatInt. A
                // result of 0 is later rejected by onValidText with the fan-count toast.
                platFormFansCount.setPlat_fen(NumberUtil.formatInt(parent.getItemAtPosition(position).toString()));
            }
        });
        spinner_platform.setOnSpinnerItemSelectedListener(new OnSpinnerItemSelectedListener() {
            @Override
            public void onItemSelected(NiceSpinner parent, View view, int position, long id) {
                // The platform name is kept exactly as the spinner item's text and is sent
                // unchanged as plat_name.
                platFormFansCount.setPlat_name(parent.getItemAtPosition(position).toString());
            }
        });
    }

    /**
     * Sends the three bean fields as plat_name, plat_fen and plat_nick. Only a success response
     * reaches the callback and closes the dialog. fail does nothing, so after a failed request the
     * dialog stays open and the user can tap confirm again.
     */
    private void setFenCount() {
        // plat_name 平台名称，plat_fen 粉丝数，plat_nick昵称
        RequestParams params = RequestParams.init()
                .add("plat_name", platFormFansCount.getPlat_name())
                .add("plat_fen", platFormFansCount.getPlat_fen())
                .add("plat_nick", platFormFansCount.getPlat_nick());
        OkHttpUtil.postData(getActivity(), UrlsUtil.url_userinfo_SetFenCount, params, new OkHttpCallBack() {
            @Override
            public void success(String response) {
                if (onViewCallBack != null) {
                    onViewCallBack.onCall(platFormFansCount);
                }
                // The dialog closes on success even when no callback was set.
                PlatFormDialog.this.dismiss();
            }

            @Override
            public void fail(int code) {

            }
        });
    }


    @Override
    public void onClick(View v) {
        if (v.equals(btn_sure)) {
            // Validation reads the text field itself, so plat_nick does not need to be set before
            // this check. It is copied into the bean only after every check passes.
            if (onValidText(v)) {
                platFormFansCount.setPlat_nick(edit_nick.getText().toString());
                setFenCount();
                // The keyboard is hidden at once, before the server answers.
                SoftInputUtil.HideKeyboard(edit_nick);
            }
        } else if (v.equals(btn_close)) {
            SoftInputUtil.HideKeyboard(edit_nick);
            dismiss();
        } else if (v.equals(image_fans)) {
            spinner_fans.showOrDismissDropDown();
        } else if (v.equals(image_platform)) {
            spinner_platform.showOrDismissDropDown();
        }
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {

    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {

    }

    @Override
    public void afterTextChanged(Editable s) {
        // Only an emptied field updates the bean. Any other edit reaches plat_nick only when
        // confirm is tapped.
        if (TextUtils.isEmpty(s)) {
            platFormFansCount.setPlat_nick("");
        }
    }

    /**
     * The checks run in a fixed order: nickname, platform, fan count. The first one that fails
     * shows its toast and returns false, so each tap shows at most one message.
     */
    @Override
    public boolean onValidText(View view) {
        String nick = edit_nick.getText().toString();
        if (TextUtils.isEmpty(nick)) {
            ToastUtil.showToast(getActivity(), "请输入该平台使用的昵称或账号");
            return false;
        }
        if (TextUtils.isEmpty(platFormFansCount.getPlat_name())) {
            ToastUtil.showToast(getActivity(), "请选择平台");
            return false;
        }
        if (platFormFansCount.getPlat_fen() == 0) {
            ToastUtil.showToast(getActivity(), "请选择粉丝数");
            return false;
        }
        return true;
    }
}
