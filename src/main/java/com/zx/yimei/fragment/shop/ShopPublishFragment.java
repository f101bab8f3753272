/*
 * Publish menu with three images, each opening a details form for one task kind with a fixed quest
 * type number: 1 for the zc form, 2 for mt and 6 for zb. The forms read that number later; for
 * example, the zc form requires a fan count only when its type is 1.
 */
package com.zx.yimei.fragment.shop;

import android.view.View;
import android.widget.ImageView;

import com.zx.yimei.R;
import com.zx.yimei.fragment.base.BaseMainFragment;
import com.zx.yimei.helper.FragmentHelper;

public class ShopPublishFragment extends BaseMainFragment {

    /**
     * Package-private; bindView registers this fragment as the click listener of all three, and
     * onClick tells them apart by comparing views.
     */
    ImageView image_zc, image_mt, image_zb;

    public static ShopPublishFragment newInstance() {
        return new ShopPublishFragment();
    }

    @Override
    public int bindViewId() {
        return R.layout.fragment_shop_publish;
    }

    @Override
    public void bindView(View view) {
        image_zc = view.findViewById(R.id.image_zc);
        image_mt = view.findViewById(R.id.image_mt);
        image_zb = view.findViewById(R.id.image_zb);
        image_zc.setOnClickListener(this);
        image_mt.setOnClickListener(this);
        image_zb.setOnClickListener(this);
    }

    @Override
    public void initDatas() {

    }

    @Override
    public void onClick(View v) {
        if (v.equals(image_zc)) { //发布转采任务
            FragmentHelper.startFragment(this, ShopPublishZcDetailsFragment.newInstance(1));
        } else if (v.equals(image_mt)) { //发布满推任务
            FragmentHelper.startFragment(this, ShopPublishMtDetailsFragment.newInstance(2));
        } else if (v.equals(image_zb)) { //发布直播任务
            FragmentHelper.startFragment(this, ShopPublishZbDetailsFragment.newInstance(6));
        }
    }
}
