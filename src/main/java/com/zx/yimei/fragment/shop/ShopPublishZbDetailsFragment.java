/*
 * Details form for the zb task kind, built on ShopPublishDetailsFragment's shared form and
 * mShopPublishBean, with an extra live platform field. On every text change that field's text is
 * copied into the bean before the base handler runs, so the base logic always sees the current
 * platform. Adapter actions are received but not handled.
 */
package com.zx.yimei.fragment.shop;

import android.text.Editable;
import android.view.View;
import android.widget.EditText;

import com.zx.yimei.R;
import com.zx.yimei.bean.shop.ShopPublishBean;
import com.zx.yimei.helper.ActionTypeEnum;
import com.zx.yimei.listener.OnAdapterAction;

public class ShopPublishZbDetailsFragment extends ShopPublishDetailsFragment implements OnAdapterAction<ShopPublishBean> {
    protected EditText edit_platform;

    public static ShopPublishZbDetailsFragment newInstance(int questType) {
        ShopPublishZbDetailsFragment fragment = new ShopPublishZbDetailsFragment();
        fragment.setQuestType(questType);
        return fragment;
    }

    @Override
    public int bindViewId() {
        return R.layout.fragment_shop_publish_zb;
    }

    @Override
    public void bindView(View view) {
        super.bindView(view);
        // Looked up after super.bindView, which binds the shared form fields this layout also
        // contains.
        edit_platform = view.findViewById(R.id.edit_platform);
    }

    @Override
    public void initDatas() {
        super.initDatas();

    }

    @Override
    public void afterTextChanged(Editable s) {
        // The whole field is copied each time, so clearing it stores an empty string.
        mShopPublishBean.setLive_platform(edit_platform.getText().toString());
        super.afterTextChanged(s);
    }

    @Override
    public void onAction(ActionTypeEnum actionType, ShopPublishBean viewBean, int position) {

    }
}
