/*
 * Changes the account password. It checks the two new-password fields, hashes the old and new
 * passwords with MD5 in lower case, and posts both to the change-password URL. The single button
 * goes through onValidText before modifyPaw. On success, the shared SettingFragment.quitApp clears
 * the session and opens LoginActivity.
 */
package com.zx.yimei.fragment.setting;

import android.text.TextUtils;
import android.view.View;
import android.widget.Button;

import androidx.appcompat.widget.AppCompatEditText;

import com.zx.utils.base.SoftInputUtil;
import com.zx.utils.base.ToastUtil;
import com.zx.utils.http.OkHttpCallBack;
import com.zx.utils.http.OkHttpUtil;
import com.zx.utils.http.RequestParams;
import com.zx.utils.links.UrlsUtil;
import com.zx.utils.links.encryptDecrypt.md5.MD5Util;
import com.zx.yimei.R;
import com.zx.yimei.fragment.base.BaseViewFragment;
import com.zx.yimei.listener.OnValidTextListener;

/**
 * 功能：修改密码
 */
public class ModifyPawFragment extends BaseViewFragment implements OnValidTextListener{
//edit_old_paw:原始密码输入框
//edit_new_paw:新密码输入框
//edit_new_paw2:新密码重复输入框
//btn_modify:确定修改的Button

    AppCompatEditText edit_old_paw,edit_new_paw,edit_new_paw2;
    Button btn_modify;
    public static ModifyPawFragment newInstance() {
        return new ModifyPawFragment();
    }
    @Override
    public int bindViewId() {
        return R.layout.fragment_modify_paw;
    }

    @Override
    public void bindView(View view) {
        edit_old_paw=view.findViewById(R.id.edit_old_paw);
        edit_new_paw=view.findViewById(R.id.edit_new_paw);
        edit_new_paw2=view.findViewById(R.id.edit_new_paw2);
        btn_modify=view.findViewById(R.id.btn_modify);
        // Only btn_modify is registered, and onClick handles only that view.
        btn_modify.setOnClickListener(this);
    }

    @Override
    public void initDatas() {

    }
    //修改密码
    private void modifyPaw(){
        // onValidText never checks the old password, so it may be empty. In that case an empty
        // string is sent instead of a hash.
        String oldPaw=TextUtils.isEmpty( edit_old_paw.getText().toString())?"":MD5Util.getMD5ForLowerCase(edit_old_paw.getText().toString());//加密
        // The new password is non-empty here because onValidText rejects an empty field.
        String newPaw=MD5Util.getMD5ForLowerCase(edit_new_paw.getText().toString());
        RequestParams params=RequestParams.init().add("oldpass",oldPaw).add("newpass",newPaw);

        OkHttpUtil.postData(appContext, UrlsUtil.url_userinfo_ChangePass, params, new OkHttpCallBack() {
            @Override
            public void success(String result) {
                ToastUtil.showToast(appContext,"修改密码成功");
                // A successful change logs the user out, so they sign in again with the new
                // password.
                SettingFragment.quitApp(fragmentPref,_mActivity);
            }

            @Override
            public void fail(int errorCode) {

            }
        });
    }
    @Override
    public void onClick(View v) {
        if(v.equals(btn_modify)){
            if(onValidText(v))
                modifyPaw();
        }
    }

    @Override
    public boolean onValidText(View v) {
        // The keyboard is hidden before any check, so it closes even when validation fails.
        SoftInputUtil.HideKeyboard(edit_new_paw);
        if(TextUtils.isEmpty(edit_new_paw.getText())){
            ToastUtil.showToast(appContext,"请输入新密码");
            return false;
        }
        if(TextUtils.isEmpty(edit_new_paw2.getText())){
            ToastUtil.showToast(appContext,"请输入重复密码");
            return false;
        }
        if(!TextUtils.isEmpty(edit_new_paw.getText()) && !TextUtils.isEmpty(edit_new_paw2.getText())){
            // The comparison is exact, so "abc" and "abc " count as a mismatch and return false.
            if(!edit_new_paw.getText().toString().equals(edit_new_paw2.getText().toString())){
                ToastUtil.showToast(appContext,"请确保新密码和重复密码一致");
                return false;
            }
        }
        return true;
    }
}
