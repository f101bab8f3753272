/*
 * Details form for the zc task kind that adds three requirement checkboxes (fan count, level, main
 * rating) and a fan count entry to the shared publish form. Every text change and checkbox toggle
 * writes the matching requirement into mShopPublishBean before the base handler runs, so the bean
 * always follows what is on screen. onValidText adds a fan count check in front of the base
 * validation.
 */
package com.zx.yimei.fragment.shop;

import android.text.Editable;
import android.text.TextUtils;
import android.view.View;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;

import com.zx.utils.base.ToastUtil;
import com.zx.yimei.R;
import com.zx.yimei.bean.shop.ShopPublishBean;
import com.zx.yimei.helper.ActionTypeEnum;
import com.zx.yimei.listener.OnAdapterAction;

public class ShopPublishZcDetailsFragment extends ShopPublishDetailsFragment implements OnAdapterAction<ShopPublishBean> {
    protected EditText edit_fans_count;
    protected CheckBox cb_fans_count;
    protected CheckBox cb_hongren_level;
    protected CheckBox cb_main_fen;

    public static ShopPublishZcDetailsFragment newInstance(int questType) {
        ShopPublishZcDetailsFragment fragment = new ShopPublishZcDetailsFragment();
        fragment.setQuestType(questType);
        return fragment;
    }

    @Override
    public int bindViewId() {
        return R.layout.fragment_shop_publish_zc;
    }

    @Override
    public void bindView(View view) {
        super.bindView(view);
        cb_fans_count = view.findViewById(R.id.cb_fans_count);
        edit_fans_count = view.findViewById(R.id.edit_fans_count);
        cb_hongren_level = view.findViewById(R.id.cb_hongren_level);
        cb_main_fen = view.findViewById(R.id.cb_main_fen);
    }

    @Override
    public void initDatas() {
        super.initDatas();

    }

    @Override
    public void afterTextChanged(Editable s) {
        String fansText = edit_fans_count.getText().toString();
        int fansNum = 0;
        if (!TextUtils.isEmpty(fansText) && TextUtils.isDigitsOnly(fansText)) {
            // The entry counts units of 10,000 fans, so "12" is stored as 120000. Empty or
            // non-digit text stores 0. The field takes at most 5 digits, so the product fits in an
            // int.
            fansNum = Integer.parseInt(fansText) * 10000;
        }
        // Recomputed on every text change; with cb_fans_count unchecked it stays 0.
        mShopPublishBean.setNeed_fen(cb_fans_count.isChecked() ? fansNum : 0);
        super.afterTextChanged(s);
    }

    @Override
    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
        // Uses the same conversion as afterTextChanged; with "3" entered, ticking the box stores
        // 30000 and unticking it stores 0.
        if (buttonView.equals(cb_fans_count)) {
            String fansText = edit_fans_count.getText().toString();
            int fansNum = 0;
            if (!TextUtils.isEmpty(fansText) && TextUtils.isDigitsOnly(fansText)) {
                fansNum = Integer.parseInt(fansText) * 10000;
            }
            mShopPublishBean.setNeed_fen(isChecked ? fansNum : 0);
        } else if (buttonView.equals(cb_hongren_level)) {
            // Ticked stores a level requirement of 1; unticked stores 0.
            mShopPublishBean.setNeed_level(isChecked ? 1 : 0);
        } else if (buttonView.equals(cb_main_fen)) {
            // Ticked stores a main rating requirement of 4.5; unticked stores 0.0.
            mShopPublishBean.setNeed_main_fen(isChecked ? 4.5 : 0.0);
        }
        super.onCheckedChanged(buttonView, isChecked);
    }

    @Override
    public boolean onValidText(View v) {
        //校验必填字段
        String fansText = edit_fans_count.getText().toString();
        // Applies only to quest type 1. A ticked box with empty text shows the toast and returns
        // false before any base check runs; non-empty text passes here, even non-digit text, which
        // afterTextChanged stored as 0.
        if (quest_type == 1 && cb_fans_count.isChecked() && TextUtils.isEmpty(fansText)) {
            ToastUtil.showToast(appContext, "请填写各平台粉丝总量");
            return false;
        }
        // Runs only when the fan count check above passes, so the base class's checks decide the
        // final result.
        return super.onValidText(v);
    }

    @Override
    public void onAction(ActionTypeEnum actionType, ShopPublishBean viewBean, int position) {

    }
}
