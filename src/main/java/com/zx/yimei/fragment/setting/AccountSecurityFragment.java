/*
 * Shows the bound phone number masked by RegexMatchesUrlUtil.hiddenPhone and opens the binding,
 * change-binding or change-password page from its rows.
 */
package com.zx.yimei.fragment.setting;

import android.text.TextUtils;
import android.view.View;

import androidx.appcompat.widget.AppCompatTextView;

import com.zx.utils.base.RegexMatchesUrlUtil;
import com.zx.yimei.R;
import com.zx.yimei.fragment.base.BaseViewFragment;
import com.zx.yimei.helper.FragmentHelper;

public class AccountSecurityFragment extends BaseViewFragment {

    public static AccountSecurityFragment newInstance() {
        return new AccountSecurityFragment();
    }

    @Override
    public int bindViewId() {
        return R.layout.fragment_account_security;
    }

    @Override
    public void bindView(View view) {
        tv_bind_phone = view.findViewById(R.id.tv_bind_phone);
        tv_phone = view.findViewById(R.id.tv_phone);
        tv_modify_paw = view.findViewById(R.id.tv_modify_paw);

        tv_bind_phone.setOnClickListener(this);
        tv_phone.setOnClickListener(this);
        tv_modify_paw.setOnClickListener(this);
    }

    @Override
    public void initDatas() {
        // The number comes from fragmentPref, so it reflects whatever BindPhoneFragment last
        // stored there.
        tv_phone.setText(RegexMatchesUrlUtil.hiddenPhone(fragmentPref.getBindPhone()));
    }

    AppCompatTextView tv_bind_phone;
    AppCompatTextView tv_phone;
    AppCompatTextView tv_modify_paw;

    @Override
    public void onClick(View v) {
        // An empty stored phone opens BindPhoneFragment; a stored one opens
        // ModifyBindPhoneFragment instead.
        if (v.equals(tv_bind_phone)) {
            if(TextUtils.isEmpty(fragmentPref.getBindPhone())){
                FragmentHelper.startFragment(this, BindPhoneFragment.newInstance());
            }
            else {
                FragmentHelper.startFragment(this, ModifyBindPhoneFragment.newInstance());
            }
        } else if (v.equals(tv_phone)) {
            // Tapping the number reuses the bind row's click, so both follow the same branch.
            tv_bind_phone.performClick();
        } else if (v.equals(tv_modify_paw)) {
            FragmentHelper.startFragment(this, ModifyPawFragment.newInstance());
        }
    }

}
