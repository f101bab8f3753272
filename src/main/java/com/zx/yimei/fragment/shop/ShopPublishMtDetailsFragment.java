/*
 * Details form for the mt task kind, built on ShopPublishDetailsFragment's shared form and
 * mShopPublishBean, with an extra address field. On every text change the address text is copied
 * into the bean before the base handler runs, so the base logic always sees the current address.
 * Adapter actions are received but not handled.
 */
package com.zx.yimei.fragment.shop;

import android.text.Editable;
import android.view.View;
import android.widget.EditText;

import com.zx.yimei.R;
import com.zx.yimei.bean.shop.ShopPublishBean;
import com.zx.yimei.helper.ActionTypeEnum;
import com.zx.yimei.listener.OnAdapterAction;

public class ShopPublishMtDetailsFragment extends ShopPublishDetailsFragment implements OnAdapterAction<ShopPublishBean> {
    protected EditText edit_address;

    public static ShopPublishMtDetailsFragment newInstance(int questType) {
        ShopPublishMtDetailsFragment fragment = new ShopPublishMtDetailsFragment();
        fragment.setQuestType(questType);
        return fragment;
    }

    @Override
    public int bindViewId() {
        return R.layout.fragment_shop_publish_mt;
    }

    @Override
    public void bindView(View view) {
        super.bindView(view);
        // Must follow super.bindView, which binds the shared form fields this layout also
        // contains.
        edit_address = view.findViewById(R.id.edit_address);
    }

    @Override
    public void initDatas() {
        super.initDatas();

    }

    @Override
    public void afterTextChanged(Editable s) {
        // The whole field is copied each time, so clearing it stores an empty string rather than
        // leaving the old address.
        mShopPublishBean.setAddress(edit_address.getText().toString());
        super.afterTextChanged(s);
    }

    @Override
    public void onAction(ActionTypeEnum actionType, ShopPublishBean viewBean, int position) {

    }
}
