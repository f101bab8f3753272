/*
 * Lets the user edit their profile and submit it. All edited values gather in one ModifyInfoBean
 * that is posted at the end. Once initDatasNoPermission runs, the current profile arrives through
 * ShopYiWoBean.initUserInfo, and initProfile fills the form and copies the values into the bean.
 * The address picker is built from three asset JSON files and writes its choice straight into the
 * bean. Interest tags live in tagList, with one removable chip per tag in layout_interest, and the
 * add button is hidden at three. An avatar is picked with Matisse, cropped, then uploaded, and the
 * returned URL is stored in the bean. The finish button validates the form, copies the text fields
 * in, and posts.
 */
package com.zx.yimei.fragment.shop;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;

import androidx.appcompat.widget.AppCompatEditText;
import androidx.appcompat.widget.AppCompatTextView;

import com.google.gson.Gson;
import com.zhihu.matisse.Matisse;
import com.zhihu.matisse.MimeType;
import com.zhihu.matisse.engine.impl.GlideEngine;
import com.zhihu.matisse.filter.Filter;
import com.zhihu.matisse.filter.GifSizeFilter;
import com.zhihu.matisse.internal.ui.ClipPictureActivity;
import com.zx.utils.base.ListUtil;
import com.zx.utils.base.RegexMatchesUrlUtil;
import com.zx.utils.base.SdCardUtil;
import com.zx.utils.base.ToastUtil;
import com.zx.utils.glide.GlideImgManager;
import com.zx.utils.http.OkHttpCallBack;
import com.zx.utils.http.OkHttpUtil;
import com.zx.utils.json.JsonParseUtils;
import com.zx.utils.links.UrlsUtil;
import com.zx.yimei.R;
import com.zx.yimei.bean.ModifyInfoBean;
import com.zx.yimei.bean.ShopYiWoBean;
import com.zx.yimei.bean.address.Province;
import com.zx.yimei.fragment.base.BasePermissionViewFragment;
import com.zx.yimei.fragment.dialog.TagDialog;
import com.zx.yimei.fragment.setting.BindPhoneFragment;
import com.zx.yimei.fragment.setting.ModifyBindPhoneFragment;
import com.zx.yimei.helper.FragmentHelper;
import com.zx.yimei.listener.OnValidTextListener;
import com.zx.yimei.listener.OnViewCallBack;
import com.zx.yimei.view.AddressSelectUi;
import com.zx.yimei.view.TextCanRemoveView;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ModifyShopInfoFragment extends BasePermissionViewFragment implements OnValidTextListener, TextCanRemoveView.OnRemoveListener, OnViewCallBack<String> {
    AppCompatEditText edit_account, edit_nick, edit_realname, edit_industry;
    AppCompatTextView edit_address, edit_interest;
    ImageButton btn_sex_famale, btn_sex_male, ibtn_add_tag;
    Button btn_finish, btn_phone;
    ImageView image_avatar;
    LinearLayout layout_interest;

    /**
     * Passed to every tag chip and checked in onRemoveView, so only chips created here change
     * tagList.
     */
    private static final int TYPE_TAG = 1;

    /**
     * provinceList is filled from province.txt, while the city and district objects are handed to
     * AddressSelectUi as parsed.
     */
    private List<Province> provinceList = new ArrayList<>();
    private JSONObject cityJsonObject, districtJsonObject;
    private AddressSelectUi addressSelectUi;
    /**
     * Created here, so it is never null. It collects values from the profile load, the address
     * picker, the avatar upload and the finish click.
     */
    private ModifyInfoBean modifyInfoBean = new ModifyInfoBean();
    /**
     * Holds the same tags, in the same order, as the chips in layout_interest. The finish click
     * joins them with commas.
     */
    List<String> tagList = new ArrayList<>();
    /**
     * isBindPhone picks which phone screen btn_phone opens. isUploading is true from the start of
     * an upload until its callback, and while it is set onValidText refuses to submit.
     */
    private boolean isBindPhone, isUploading;


    public static ModifyShopInfoFragment newInstance() {
        return new ModifyShopInfoFragment();
    }

    @Override
    public int bindViewId() {
        return R.layout.fragment_shop_info;
    }

    @Override
    public void initDatas() {

    }

    @Override
    public void bindView(View v) {
        btn_finish = v.findViewById(R.id.btn_finish);
        image_avatar = v.findViewById(R.id.image_avatar);
        edit_nick = v.findViewById(R.id.edit_nick);
        edit_account = v.findViewById(R.id.edit_account);
        edit_realname = v.findViewById(R.id.edit_realname);
        edit_industry = v.findViewById(R.id.edit_industry);
        edit_address = v.findViewById(R.id.edit_address);
        btn_sex_famale = v.findViewById(R.id.btn_sex_famale);
        btn_sex_male = v.findViewById(R.id.btn_sex_male);
        edit_interest = v.findViewById(R.id.edit_interest);
        btn_phone = v.findViewById(R.id.btn_phone);
        layout_interest = v.findViewById(R.id.layout_interest);
        ibtn_add_tag = v.findViewById(R.id.ibtn_add_tag);

        btn_finish.setOnClickListener(this);
        btn_phone.setOnClickListener(this);
        edit_address.setOnClickListener(this);
        btn_sex_famale.setOnClickListener(this);
        btn_sex_male.setOnClickListener(this);
        edit_interest.setOnClickListener(this);
        ibtn_add_tag.setOnClickListener(this);
        image_avatar.setOnClickListener(this);
    }

    @Override
    public void initDatasNoPermission() {
        getMyProfile();
        initAddressUI();
    }

    @Override
    public String[] permissionArray() {
        return new String[]{Manifest.permission.CAMERA, Manifest.permission.READ_PHONE_STATE, Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE};
    }

    /**
     * 获取个人信息
     */
    private void getMyProfile() {
        // The profile arrives through a callback. initProfile ignores a null bean.
        ShopYiWoBean.initUserInfo(appContext, new OnViewCallBack<ShopYiWoBean>() {
            @Override
            public void onCall(ShopYiWoBean shopYiWoBean) {
                initProfile(shopYiWoBean);
            }
        });
    }

    private void initProfile(ShopYiWoBean shopYiWoBean) {
        if (shopYiWoBean == null) {
            return;
        }
        // The uid is turned into text with String.valueOf, so a numeric uid shows as its digits.
        edit_account.setText(String.valueOf(shopYiWoBean.getUid()));
        edit_nick.setText(shopYiWoBean.getNick());
        modifyInfoBean.setNick(shopYiWoBean.getNick());
        // Only a value that passes the phone check counts as bound. A blank or malformed phone
        // leaves the button reading "绑定".
        if (RegexMatchesUrlUtil.isPhone(shopYiWoBean.getPhone())) {
            isBindPhone = true;
            btn_phone.setText("已绑定");
        } else {
            isBindPhone = false;
            btn_phone.setText("绑定");
        }
        // The address is copied only when all three parts are non-empty; for example, "A", "B",
        // "C" shows as "A-B-C". Otherwise the bean keeps no address, the field stays empty, and
        // onValidText asks for one.
        if (!TextUtils.isEmpty(shopYiWoBean.getProvince()) && !TextUtils.isEmpty(shopYiWoBean.getCity()) &&
                !TextUtils.isEmpty(shopYiWoBean.getArea())) {
            modifyInfoBean.setProvince(shopYiWoBean.getProvince());
            modifyInfoBean.setCity(shopYiWoBean.getCity());
            modifyInfoBean.setArea(shopYiWoBean.getArea());
            edit_address.setText(String.format("%s-%s-%s", shopYiWoBean.getProvince(), shopYiWoBean.getCity(), shopYiWoBean.getArea()));
        }
        // Gender 1 activates male and 2 activates female. Any other value leaves both off, so the
        // user must choose before finish passes validation.
        modifyInfoBean.setGender(shopYiWoBean.getGender());
        if (shopYiWoBean.getGender() == 1) {
            btn_sex_male.setActivated(true);
            btn_sex_famale.setActivated(false);
        } else if (shopYiWoBean.getGender() == 2) {
            btn_sex_male.setActivated(false);
            btn_sex_famale.setActivated(true);
        } else {
            btn_sex_male.setActivated(false);
            btn_sex_famale.setActivated(false);
        }
        List<String> interestList = shopYiWoBean.getInterest();
        if (interestList != null && !interestList.isEmpty()) {
            tagList.addAll(interestList);
            modifyInfoBean.setInterest(ListUtil.getStringFromList(interestList));
            edit_interest.setVisibility(View.INVISIBLE);
            layout_interest.setVisibility(View.VISIBLE);
            // Each chip is inserted at index i so the chips appear in list order at the front of
            // the layout.
            for (int i = 0; i < interestList.size(); i++) {
                layout_interest.addView(getTextCanRemoveView(interestList.get(i)), i);
            }
            // Three chips is the cap: the add button is hidden and the right padding removed.
            // onCall and onRemoveView use the same threshold of 3.
            if (layout_interest.getChildCount() >= 3) {
                ibtn_add_tag.setVisibility(View.GONE);
                layout_interest.setPadding(0, 0, 0, 0);
            }
        } else {
            // With no tags the chip row is hidden and edit_interest stays visible as the tap
            // target for adding one.
            layout_interest.setVisibility(View.GONE);
        }
        // String.format with %s turns a null value into the text "null". A missing name or trade
        // would therefore show that text and pass the non-empty check in onValidText.
        edit_realname.setText(String.format("%s", shopYiWoBean.getReal_name()));
        edit_industry.setText(String.format("%s", shopYiWoBean.getTrade()));
        modifyInfoBean.setRealName(shopYiWoBean.getReal_name());
        modifyInfoBean.setTrade(shopYiWoBean.getTrade());
        // Keeping the current avatar URL means a post without a new upload sends the existing one.
        modifyInfoBean.setAvatar(shopYiWoBean.getAvatar());

        GlideImgManager.glideLoader(appContext, shopYiWoBean.getAvatar(), R.mipmap.icon_head_default, R.mipmap.icon_head_default, image_avatar, GlideImgManager.CIRCLE);
    }

    /**
     * 修改个人信息
     */
    private void modifyInfo() {
        if (modifyInfoBean != null) {
            // Only success is handled here. It shows a toast, then pop() closes this screen.
            modifyInfoBean.post(appContext, btn_finish, new OnViewCallBack() {
                @Override
                public void onCall(Object object) {
                    ToastUtil.showToast(appContext, "修改成功");
                    pop();
                }
            });
        }
    }

    /**
     * 获取兴趣
     */
    private TextCanRemoveView getTextCanRemoveView(String tag) {
        // The chip keeps its tag text as the remark. onRemoveView uses that text to remove the tag
        // from tagList by value.
        TextCanRemoveView textCanRemoveView = new TextCanRemoveView(_mActivity);
        textCanRemoveView.setRemark(tag);
        textCanRemoveView.setOnRemoveListener(this, TYPE_TAG);
        return textCanRemoveView;
    }

    /**
     * 上传文件
     */
    public void uploadFile(String imgPath) {
        // An empty or null path is ignored and isUploading stays unchanged.
        if (!TextUtils.isEmpty(imgPath)) {
            isUploading = true;
            // isUploading is set before the request, so the finish button is refused until success
            // or fail clears it. The file is sent under the form field "img" with the stored auth
            // value.
            OkHttpUtil.doUploadFile(appContext, UrlsUtil.url_common_UploadImg, "img", imgPath, null, fragmentPref.getAuth(), new OkHttpCallBack() {
                @Override
                public void success(String result) {
                    // The flag is cleared first so every return path below unblocks submission.
                    isUploading = false;
                    if (TextUtils.isEmpty(result)) {
                        return;
                    }
                    // The response is expected as {"res":{"url":...}}. Any other shape leaves the
                    // avatar unchanged and shows no message.
                    JSONObject jsonObject = JsonParseUtils.getJSONObject(result);
                    if (jsonObject.has("res")) {
                        JSONObject resObject = JsonParseUtils.getJSONObject(jsonObject, "res");
                        if (resObject != null && resObject.has("url")) {
                            String url = JsonParseUtils.getString(resObject, "url");
                            modifyInfoBean.setAvatar(url);
                            GlideImgManager.glideLoader(appContext, url, R.mipmap.icon_head_default, R.mipmap.icon_head_default, image_avatar, GlideImgManager.CIRCLE);
                        }
                    }
                }

                @Override
                public void fail(int errorCode) {
                    isUploading = false;
                }
            });
        }
    }

    private void initAddressUI() {
        // The province file is parsed as a JSON array, and the city and district files as JSON
        // objects.
        String provinceStr = SdCardUtil.readFromAsset(_mActivity, "address/province.txt");
        String cityStr = SdCardUtil.readFromAsset(_mActivity, "address/city.txt");
        String districtStr = SdCardUtil.readFromAsset(_mActivity, "address/dists.txt");
        // If parsing fails before the picker is built, addressSelectUi stays null and tapping the
        // address does nothing. Provinces parsed before the failure stay in provinceList.
        try {
            JSONArray jsonArray = new JSONArray(provinceStr);
            cityJsonObject = new JSONObject(cityStr);
            districtJsonObject = new JSONObject(districtStr);
            Gson gson = new Gson();
            Province province;
            for (int i = 0; i < jsonArray.length(); i++) {
                // Each array element is turned back into a string and parsed by Gson into a
                // Province.
                province = gson.fromJson(jsonArray.getJSONObject(i).toString(), Province.class);
                provinceList.add(province);
            }
            addressSelectUi = new AddressSelectUi(_mActivity, new AddressSelectUi.ResultHandler() {
                @Override
                public void handle(String fullAddress, String province, String city, String district) {
                    // The picker result replaces all three address parts. Empty parts are left out
                    // of the shown text; for example, province "P", city "" and district "D" give
                    // "P-D".
                    modifyInfoBean.setCity(city);
                    modifyInfoBean.setArea(district);
                    modifyInfoBean.setProvince(province);
                    StringBuffer address = new StringBuffer();
                    if (!TextUtils.isEmpty(province)) {
                        address.append(province);
                    }
                    if (!TextUtils.isEmpty(city)) {
                        address.append("-").append(city);
                    }
                    if (!TextUtils.isEmpty(district)) {
                        address.append("-").append(district);
                    }
                    edit_address.setText(String.format("%s", address));
                }
            }, provinceList, cityJsonObject, districtJsonObject);
            addressSelectUi.setIsNotLoop();//不循环显示
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onClick(View view) {
        // The two gender buttons work as a toggle pair, so at most one is ever active. Tapping the
        // active one clears both. Tapping the other one activates it and clears its partner.
        if (view.equals(btn_sex_male)) {
            if (btn_sex_male.isActivated()) {
                btn_sex_male.setActivated(false);
                btn_sex_famale.setActivated(false);
            } else {
                btn_sex_male.setActivated(true);
                btn_sex_famale.setActivated(false);
            }
        } else if (view.equals(btn_sex_famale)) {
            if (btn_sex_famale.isActivated()) {
                btn_sex_famale.setActivated(false);
                btn_sex_male.setActivated(false);
            } else {
                btn_sex_famale.setActivated(true);
                btn_sex_male.setActivated(false);
            }
        } else if (view.equals(edit_interest) || view.equals(ibtn_add_tag)) {
            TagDialog.open(_mActivity, this);
        } else if (view.equals(btn_finish)) {
            // Gender is copied only after validation, which guarantees one button is active: 1 for
            // male, 2 for female.
            if (onValidText(view)) {
                if (btn_sex_male.isActivated()) {
                    modifyInfoBean.setGender(1);
                } else if (btn_sex_famale.isActivated()) {
                    modifyInfoBean.setGender(2);
                }
                // Tags are joined without a trailing comma; for example, ["a","b","c"] becomes
                // "a,b,c". An empty list cannot reach here because validation rejects it.
                StringBuffer stringBuffer = new StringBuffer();
                for (int i = 0; i < tagList.size(); i++) {
                    String tag = tagList.get(i);
                    if (i == tagList.size() - 1) {
                        stringBuffer.append(tag);
                    } else {
                        stringBuffer.append(tag).append(",");
                    }
                }
                // The typed fields overwrite the bean. Address and avatar are already in the bean
                // from the profile load, the picker or the upload.
                modifyInfoBean.setNick(edit_nick.getText().toString());
                modifyInfoBean.setInterest(stringBuffer.toString());
                modifyInfoBean.setRealName(edit_realname.getText().toString());
                modifyInfoBean.setTrade(edit_industry.getText().toString());

                modifyInfo();
            }
        } else if (view.equals(image_avatar)) {
            // One JPEG or PNG is picked. Its result is matched by REQUEST_CODE_CHOOSE in
            // onActivityResult and then sent on to cropping.
            Matisse.from(this)
                    .choose(MimeType.of(MimeType.JPEG, MimeType.PNG))
                    .theme(R.style.Matisse_Dracula)
                    .countable(true)
                    .addFilter(new GifSizeFilter(320, 320, 5 * Filter.K * Filter.K))
                    .maxSelectable(1)
                    //最大可选张数
                    .isSingleVideo()
                    //是否单选视频/图片
                    .originalEnable(true)
                    .imageEngine(new GlideEngine())
                    .forResult(REQUEST_CODE_CHOOSE);
        } else if (view.equals(edit_address)) {
            // This is null while the address assets are not loaded or failed to parse.
            if (addressSelectUi != null) {
                addressSelectUi.show();
            }
        } else if (view.equals(btn_phone)) {
            // The bind state from the last profile load decides between the change-phone and
            // bind-phone screens.
            if (isBindPhone) {
                FragmentHelper.startFragment(this, ModifyBindPhoneFragment.newInstance());
            } else {
                FragmentHelper.startFragment(this, BindPhoneFragment.newInstance());
            }
        }
    }

    @Override
    public boolean onValidText(View view) {
        // Checks run in a fixed order and only the first failure is shown, so an upload in
        // progress is reported before any missing field.
        if (isUploading) {
            ToastUtil.showToast(appContext, "正在上传头像，请稍后提交...");
            return false;
        } else if (!btn_sex_male.isActivated() && !btn_sex_famale.isActivated()) {
            ToastUtil.showToast(appContext, "请设置性别");
            return false;
        } else if (tagList.isEmpty()) {
            ToastUtil.showToast(appContext, "请设置兴趣标签");
            return false;
        } else if (TextUtils.isEmpty(edit_nick.getText().toString())) {
            ToastUtil.showToast(appContext, "请设置昵称");
            return false;
        } else if (TextUtils.isEmpty(edit_address.getText().toString())) {
            ToastUtil.showToast(appContext, "请设置地址");
            return false;
        } else if (TextUtils.isEmpty(edit_realname.getText().toString())) {
            ToastUtil.showToast(appContext, "请设置真实姓名");
            return false;
        } else if (TextUtils.isEmpty(edit_industry.getText().toString())) {
            ToastUtil.showToast(appContext, "请设置所在行业");
            return false;
        }
        return true;
    }

    @Override
    public void onRemoveView(TextCanRemoveView tagView, int type) {
        if (type == TYPE_TAG) {
            // List.remove(Object) removes the first string equal to the chip's text. onCall keeps
            // tags unique, so that is the only match.
            tagList.remove(tagView.getRemark());
            layout_interest.removeView(tagView);
            // When the last chip goes, the placeholder text comes back. Below three chips the add
            // button returns with 50 px of right padding.
            if (layout_interest.getChildCount() == 0) {
                edit_interest.setVisibility(View.VISIBLE);
                layout_interest.setVisibility(View.GONE);
            }
            if (layout_interest.getChildCount() < 3) {
                ibtn_add_tag.setVisibility(View.VISIBLE);
                layout_interest.setPadding(0, 0, 50, 0);
            }
        }
    }

    @Override
    public void onCall(String tag) {
        // Tags are compared with exact equals, and a duplicate is silently ignored.
        boolean isContain = false;
        for (String listTag : tagList) {
            if (listTag.equals(tag)) {
                isContain = true;
                break;
            }
        }
        if (!isContain) {
            tagList.add(tag);
            edit_interest.setVisibility(View.INVISIBLE);
            layout_interest.setVisibility(View.VISIBLE);
            // The chip is appended at the end, matching its position in tagList.
            layout_interest.addView(getTextCanRemoveView(tag));
            // Reaching three chips hides the add button, matching the cap used in initProfile and
            // onRemoveView.
            if (layout_interest.getChildCount() == 3) {
                ibtn_add_tag.setVisibility(View.GONE);
                layout_interest.setPadding(0, 0, 0, 0);
            }
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only the first picked path goes to the crop screen.
        if (requestCode == REQUEST_CODE_CHOOSE && resultCode == Activity.RESULT_OK) {
            List<String> picList = Matisse.obtainPathResult(data);
            if (!picList.isEmpty()) {
                ClipPictureActivity.startForResult(this, picList.get(0), 2);
            }
        } else if (requestCode == ClipPictureActivity.REQUEST_CODE && resultCode == Activity.RESULT_OK && data != null) {
            // The cropped file path comes back in the "crop_pic" extra. A missing extra gives
            // null, which uploadFile skips.
            String path = data.getStringExtra("crop_pic");
            uploadFile(path);
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // The picker is released along with this fragment. It is null if the address setup failed.
        if (addressSelectUi != null) {
            addressSelectUi.destoryView();
        }
    }
}
