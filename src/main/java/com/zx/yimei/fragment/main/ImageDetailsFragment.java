/*
 * Shows one drawable resource under a toolbar title. newInstance stores the resource id and a
 * fixed title before any view exists. bindView finds the views, and initDatas then applies the
 * stored values and hides the submit button, so bindView has to run first.
 */
package com.zx.yimei.fragment.main;

import android.view.View;
import android.widget.Button;
import android.widget.ImageView;

import com.zx.yimei.R;
import com.zx.yimei.fragment.base.BaseViewFragment;
import com.zx.yimei.view.NormalToolBar;

public class ImageDetailsFragment extends BaseViewFragment {

    Button btn_submit;
    int resId;
    String title;
    ImageView image_details;
    NormalToolBar toolBar;

    public static ImageDetailsFragment newInstance(int resId) {
        ImageDetailsFragment fragment = new ImageDetailsFragment();
        fragment.setResId(resId);
        fragment.setTitle("详细说明");
        return fragment;
    }

    public void setResId(int resId) {
        this.resId = resId;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    @Override
    public void bindView(View view) {
        toolBar = view.findViewById(R.id.toolBar);
        btn_submit = view.findViewById(R.id.btn_submit);
        btn_submit.setOnClickListener(this);
        image_details = view.findViewById(R.id.image_details);
    }

    @Override
    public void initDatas() {
        // Zero is the int default when setResId was never called, and neither 0 nor -1 is passed
        // to setImageResource, so in those cases the image stays as the layout defines it.
        if (resId != -1 && resId != 0) {
            image_details.setImageResource(resId);
        }
        toolBar.getToolBarTvTitle().setText(title);
        btn_submit.setVisibility(View.GONE);
    }

    @Override
    public int bindViewId() {
        return R.layout.fragment_activity_details;
    }
}
