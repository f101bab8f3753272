/*
 * A profile-editing screen: initDatasNoPermission loads the user's profile, the platform fan
 * counts and the bundled address data, fills the form, and each edit is gathered into one
 * ModifyInfoBean that is posted once the finish button passes onValidText. Interest tags live in
 * tagList, mirrored by removable chips in layout_interest and capped at three. Platform entries
 * live in platFormFansCountBeans, mirrored by layout_about and redrawn by initPlatform. A new
 * avatar goes picker, then crop, then uploadFile, and isUploading blocks submission meanwhile.
 * isRefressInfo is set before the Taobao binding page opens, so on return only the Taobao binding
 * state is refetched rather than the whole form.
 */
package com.zx.yimei.fragment.main;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.View;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;

import androidx.appcompat.widget.AppCompatEditText;
import androidx.appcompat.widget.AppCompatTextView;

import com.google.gson.Gson;
import com.umeng.socialize.bean.SHARE_MEDIA;
import com.zhihu.matisse.Matisse;
import com.zhihu.matisse.MimeType;
import com.zhihu.matisse.engine.impl.GlideEngine;
import com.zhihu.matisse.filter.GifSizeFilter;
import com.zhihu.matisse.internal.ui.ClipPictureActivity;
import com.zx.utils.base.ListUtil;
import com.zx.utils.base.NumberUtil;
import com.zx.utils.base.RegexMatchesUrlUtil;
import com.zx.utils.base.SdCardUtil;
import com.zx.utils.base.ToastUtil;
import com.zx.utils.glide.GlideImgManager;
import com.zx.utils.http.OkHttpCallBack;
import com.zx.utils.http.OkHttpUtil;
import com.zx.utils.http.RequestParams;
import com.zx.utils.json.JsonParseUtils;
import com.zx.utils.links.UrlsUtil;
import com.zx.yimei.R;
import com.zx.yimei.bean.ModifyInfoBean;
import com.zx.yimei.bean.PlatFormFansCountBean;
import com.zx.yimei.bean.YiWoBean;
import com.zx.yimei.bean.address.Province;
import com.zx.yimei.fragment.base.BasePermissionViewFragment;
import com.zx.yimei.fragment.common.WebFragment;
import com.zx.yimei.fragment.dialog.PlatFormDialog;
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

/**
 * Plays three listener roles: onValidText gates submission, onRemoveView handles removal of both
 * chip kinds, and onCall(String) receives tags chosen in TagDialog.
 */
public class ModifyInfoFragment extends BasePermissionViewFragment implements OnValidTextListener, TextCanRemoveView.OnRemoveListener, OnViewCallBack<String> {

    /**
     * TYPE_INTEREST_TAG marks interest tag views and TYPE_PLATFORM_FANS marks platform fan views;
     * onRemoveView uses the type to decide which list and layout to update.
     */
    private static final int TYPE_INTEREST_TAG = 1;
    private static final int TYPE_PLATFORM_FANS = 2;
    Button btn_finish, btn_phone, btn_tb, btn_wechat;
    ImageButton ibtn_add_tag, btn_sex_famale, btn_sex_male;
    AppCompatTextView edit_address, edit_interest, edit_about;
    AppCompatEditText edit_nick, edit_account;
    ImageView image_avatar;
    LinearLayout layout_interest, layout_about;
    /**
     * Filled by initAddressUI from the bundled province asset and handed to AddressSelectUi as its
     * first level.
     */
    private List<Province> provinceList = new ArrayList<>();
    /**
     * Replaced whole by the list parsed in getFenCount, then edited by the platform dialog and by
     * chip removal; initPlatform always rebuilds layout_about from this list.
     */
    List<PlatFormFansCountBean> platFormFansCountBeans = new ArrayList<>();
    /**
     * True from the start of an avatar upload until its success or fail callback runs; while true,
     * onValidText refuses to submit.
     */
    private boolean isUploading;
    /**
     * Set only when the Taobao bind button is clicked; getMyProfile then takes its refresh-only
     * branch and clears it.
     */
    private boolean isRefressInfo;

    public static ModifyInfoFragment newInstance() {
        return new ModifyInfoFragment();
    }

    @Override
    public int bindViewId() {
        return R.layout.fragment_myinfo;
    }

    @Override
    public void bindView(View view) {
        btn_finish = view.findViewById(R.id.btn_finish);
        image_avatar = view.findViewById(R.id.image_avatar);
        edit_nick = view.findViewById(R.id.edit_nick);
        edit_account = view.findViewById(R.id.edit_account);
        edit_address = view.findViewById(R.id.edit_address);
        btn_sex_famale = view.findViewById(R.id.btn_sex_famale);
        btn_sex_male = view.findViewById(R.id.btn_sex_male);
        edit_interest = view.findViewById(R.id.edit_interest);
        edit_about = view.findViewById(R.id.edit_about);
        btn_phone = view.findViewById(R.id.btn_phone);
        btn_tb = view.findViewById(R.id.btn_tb);
        btn_wechat = view.findViewById(R.id.btn_wechat);
        layout_interest = view.findViewById(R.id.layout_interest);
        layout_about = view.findViewById(R.id.layout_about);
        ibtn_add_tag = view.findViewById(R.id.ibtn_add_tag);
        btn_finish.setOnClickListener(this);
        btn_phone.setOnClickListener(this);
        btn_tb.setOnClickListener(this);
        btn_wechat.setOnClickListener(this);
        edit_address.setOnClickListener(this);
        btn_sex_famale.setOnClickListener(this);
        btn_sex_male.setOnClickListener(this);
        edit_interest.setOnClickListener(this);
        ibtn_add_tag.setOnClickListener(this);
        image_avatar.setOnClickListener(this);
        edit_about.setOnClickListener(this);
    }

    /**
     * Set by initProfile from whether the profile phone matches the phone pattern; decides which
     * phone fragment btn_phone opens.
     */
    private boolean isBindPhone;


    /**
     * Left empty; the loading work runs in initDatasNoPermission instead.
     */
    @Override
    public void initDatas() {
    }

    @Override
    public boolean isLogin() {
        return false;
    }

    @Override
    public void initDatasNoPermission() {
        // The profile and fan-count loads are asynchronous network calls, while the address assets
        // are parsed synchronously right here.
        getMyProfile();
        getFenCount();
        initAddressUI();
    }


    @Override
    public String[] permissionArray() {
        return new String[]{Manifest.permission.CAMERA, Manifest.permission.READ_PHONE_STATE, Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE};
    }

    @Override
    public void bindResult(boolean isSuccess, String message) {
        // Only success changes the WeChat button to a disabled "bound" state with a toast; a
        // failure leaves it as it was and shows nothing.
        if (isSuccess) {
            btn_wechat.setClickable(false);
            btn_wechat.setEnabled(false);
            btn_wechat.setText("已绑定");
            ToastUtil.showToast(appContext, "微信绑定成功！");
        }
    }

    @Override
    public void onSupportVisible() {
        super.onSupportVisible();
        // Refetches only after the Taobao bind page was opened, so returning from other screens
        // does not reload the profile.
        if (isRefressInfo) {
            getMyProfile();
        }
    }

    private void getMyProfile() {
        YiWoBean.initUserInfo(appContext, new OnViewCallBack<YiWoBean>() {
            @Override
            public void onCall(YiWoBean profile) {
                // In refresh mode only the Taobao relation is stored in fragmentPref and the
                // button is relabelled; the flag is cleared so later visibility changes skip the
                // refetch, and the form fields and tag chips are left untouched.
                if (isRefressInfo) {
                    isRefressInfo = false;
                    fragmentPref.setTaobaoRelation(profile.getTaobao_relation());
                    if (fragmentPref.getTaobaoRelation() == 1) {
                        btn_tb.setClickable(false);
                        btn_tb.setText("已绑定");
                    } else {
                        btn_tb.setClickable(true);
                        btn_tb.setText("绑定");
                    }
                } else {
                    initProfile(profile);
                }
            }
        });
    }

    private void getFenCount() {
        OkHttpUtil.postNoParams(appContext, UrlsUtil.url_userinfo_GetFenCount, new OkHttpCallBack() {
            @Override
            public void success(String result) {
                // An empty body, a missing "res" key or a null "res" object each leave the
                // platform section as it was; the network fail callback does nothing either.
                if (TextUtils.isEmpty(result)) {
                    return;
                }
                JSONObject jsonObject = JsonParseUtils.getJSONObject(result);
                if (jsonObject.has("res")) {
                    JSONObject resJson = JsonParseUtils.getJSONObject(jsonObject, "res");
                    if (resJson != null) {
                        JSONArray jsonArray = JsonParseUtils.getJSONArray(resJson, "list");
                        JsonParseUtils.getInstance().parseJsonArray(jsonArray, PlatFormFansCountBean.class, new JsonParseUtils.OnJsonArrayParseCallBack2<PlatFormFansCountBean>() {
                            @Override
                            public void onSuccess(List<PlatFormFansCountBean> item) {
                                // The parsed list replaces the field outright, so any entries
                                // added locally before this callback are dropped.
                                platFormFansCountBeans = item;
                                initPlatform();
                            }

                            @Override
                            public void onFail() {
                                // INVISIBLE hides the section but keeps its layout space.
                                layout_about.setVisibility(View.INVISIBLE);
                            }
                        });
                    }
                }
            }

            @Override
            public void fail(int code) {

            }
        });
    }

    private void initPlatform() {
        // Rebuilds every chip from platFormFansCountBeans, so callers change the list first and
        // then call this to sync the view.
        edit_about.setHint("继续添加");
        layout_about.setVisibility(View.VISIBLE);
        layout_about.removeAllViews();
        for (int i = 0; i < platFormFansCountBeans.size(); i++) {
            PlatFormFansCountBean platFormFansCountBean = platFormFansCountBeans.get(i);
            TextCanRemoveView textCanRemoveView = new TextCanRemoveView(_mActivity);
            textCanRemoveView.getTvRemark().setBackground(null);
            // The label joins name, nick and formatted fan count with dashes, giving
            // "name-nick-count".
            textCanRemoveView.setRemark(String.format("%s-%s-%s", platFormFansCountBean.getPlat_name(), platFormFansCountBean.getPlat_nick(), NumberUtil.formatNum(platFormFansCountBean.getPlat_fen())));
            // The platform name is stored as the chip's text object, and onRemoveView reads it
            // back to find the list entry and the server record to delete.
            textCanRemoveView.setTextObject(platFormFansCountBean.getPlat_name());
            textCanRemoveView.getTvRemark().setTextSize(TypedValue.COMPLEX_UNIT_SP, 12);
            textCanRemoveView.setOnRemoveListener(this, TYPE_PLATFORM_FANS);
            // Inserting at index i keeps the chips in list order.
            layout_about.addView(textCanRemoveView, i);
        }
    }

    private void initProfile(YiWoBean profile) {
        if (profile == null) {
            return;
        }
        // Fills the form and copies the loaded values into modifyInfoBean, so fields the user does
        // not touch are posted back unchanged.
        edit_account.setText(String.valueOf(profile.getUid()));
        edit_nick.setText(profile.getNick());
        modifyInfoBean.setNick(profile.getNick());
        // The phone counts as bound only when it matches the phone pattern; an empty or malformed
        // value shows the bind label.
        if (RegexMatchesUrlUtil.isPhone(profile.getPhone())) {
            isBindPhone = true;
            btn_phone.setText("已绑定");
        } else {
            isBindPhone = false;
            btn_phone.setText("绑定");
        }
        if (profile.isWxbind()) {
            btn_wechat.setClickable(false);
            btn_wechat.setText("已绑定");
        } else {
            btn_wechat.setClickable(true);
            btn_wechat.setText("绑定");
        }

        // Taobao state comes from fragmentPref rather than this profile; the refresh branch of
        // getMyProfile updates that stored value.
        if (fragmentPref.getTaobaoRelation() == 1) {
            btn_tb.setClickable(false);
            btn_tb.setText("已绑定");
        } else {
            btn_tb.setClickable(true);
            btn_tb.setText("绑定");
        }
        // The address is used only when province, city and area are all non-empty; otherwise the
        // field stays blank, which onValidText rejects at submit.
        if (!TextUtils.isEmpty(profile.getProvince()) && !TextUtils.isEmpty(profile.getCity()) && !TextUtils.isEmpty(profile.getArea())) {
            modifyInfoBean.setProvince(profile.getProvince());
            modifyInfoBean.setCity(profile.getCity());
            modifyInfoBean.setArea(profile.getArea());
            // 设置地址
            edit_address.setText(String.format("%s-%s-%s", profile.getProvince(), profile.getCity(), profile.getArea()));
        }


        // Gender 1 activates male, 2 activates female, and any other value leaves both off, so the
        // user must choose one before submitting.
        modifyInfoBean.setGender(profile.getGender());
        if (profile.getGender() == 1) {
            // 男
            btn_sex_male.setActivated(true);
            btn_sex_famale.setActivated(false);
        } else if (profile.getGender() == 2) {
            // 女
            btn_sex_male.setActivated(false);
            btn_sex_famale.setActivated(true);
        } else {
            btn_sex_male.setActivated(false);
            btn_sex_famale.setActivated(false);
        }
        List<String> interestList = profile.getInterest();
        if (interestList != null && !interestList.isEmpty()) {
            // Loaded tags are appended to tagList and shown as chips in the same order.
            tagList.addAll(interestList);
            modifyInfoBean.setInterest(ListUtil.getStringFromList(interestList));

            edit_interest.setVisibility(View.INVISIBLE);
            layout_interest.setVisibility(View.VISIBLE);
            for (int i = 0; i < interestList.size(); i++) {
                layout_interest.addView(getTextCanRemoveView(interestList.get(i)), i);
            }
            // With three or more tags the add button is hidden and the right padding reserved for
            // it is removed; onRemoveView restores both when the count drops below three.
            if (layout_interest.getChildCount() >= 3) {
                ibtn_add_tag.setVisibility(View.GONE);
                layout_interest.setPadding(0, 0, 0, 0);
            }

        } else {
            layout_interest.setVisibility(View.GONE);
        }
        // Keeping the current avatar URL in the bean means an unchanged avatar is sent back as-is;
        // uploadFile overwrites it after a successful upload.
        modifyInfoBean.setAvatar(profile.getAvatar());

        GlideImgManager.glideLoader(appContext, profile.getAvatar(), R.mipmap.icon_head_default, R.mipmap.icon_head_default, image_avatar, 0);
    }

    private void modifyInfo() {
        if (modifyInfoBean != null) {
            // btn_finish is passed along to post; the callback shows a success toast and pops this
            // fragment.
            modifyInfoBean.post(appContext, btn_finish, new OnViewCallBack() {
                @Override
                public void onCall(Object t) {
                    ToastUtil.showToast(appContext, "修改成功");
                    pop();
                }
            });
        }
    }

    /**
     * Collects nick, province, city, area, gender, comma-joined interests and avatar URL; fields
     * are written both at load time and when edited.
     */
    private ModifyInfoBean modifyInfoBean = new ModifyInfoBean();
    /**
     * Parsed from the bundled assets in initAddressUI and passed whole to AddressSelectUi for the
     * city and district levels.
     */
    private JSONObject districtJsonObject;
    private JSONObject cityJsonObject;

    private TextCanRemoveView getTextCanRemoveView(String tag) {
        // The remark must be exactly the tag string, because onRemoveView removes from tagList by
        // matching getRemark.
        TextCanRemoveView textCanRemoveView = new TextCanRemoveView(_mActivity);
        textCanRemoveView.setRemark(tag);
        textCanRemoveView.setOnRemoveListener(this, TYPE_INTEREST_TAG);
        return textCanRemoveView;
    }

    public void uploadFile(String path) {
        // An empty path does nothing. The image is sent as form field "img" with the stored auth;
        // only a reply with res.url replaces the avatar in the bean and in the view, and any other
        // reply keeps the old avatar.
        if (!TextUtils.isEmpty(path)) {
            isUploading = true;
            OkHttpUtil.doUploadFile(appContext, UrlsUtil.url_common_UploadImg, "img", path, null, fragmentPref.getAuth(), new OkHttpCallBack() {
                @Override
                public void success(String result) {
                    // The flag is cleared before parsing, so an unparseable reply still lets the
                    // user submit with the previous avatar.
                    isUploading = false;
                    if (TextUtils.isEmpty(result)) {
                        return;
                    }
                    JSONObject jsonObject = JsonParseUtils.getJSONObject(result);
                    if (jsonObject.has("res")) {
                        JSONObject resJson = JsonParseUtils.getJSONObject(jsonObject, "res");
                        if (resJson != null && resJson.has("url")) {
                            String url = JsonParseUtils.getString(resJson, "url");
                            modifyInfoBean.setAvatar(url);
                            GlideImgManager.glideLoader(appContext, url, R.mipmap.icon_head_default, R.mipmap.icon_head_default, image_avatar, 0);
                        }
                    }
                }

                @Override
                public void fail(int code) {
                    isUploading = false;
                }
            });
        }
    }

    private AddressSelectUi addressSelectUi;

    private void initAddressUI() {
        // The province asset is a JSON array whose items are mapped to Province with Gson; the
        // city and district assets are JSON objects passed through unparsed.
        String province = SdCardUtil.readFromAsset(_mActivity, "address/province.txt");
        String city = SdCardUtil.readFromAsset(_mActivity, "address/city.txt");
        String district = SdCardUtil.readFromAsset(_mActivity, "address/dists.txt");
        JSONArray jsonArray = null;
        try {
            jsonArray = new JSONArray(province);
            cityJsonObject = new JSONObject(city);
            districtJsonObject = new JSONObject(district);
            for (int i = 0; i < jsonArray.length(); i++) {
                JSONObject jo = jsonArray.getJSONObject(i);
                Province provinceObj = new Gson().fromJson(jo.toString(), Province.class);
                provinceList.add(provinceObj);
            }

            // If any asset fails to parse, the catch only logs, addressSelectUi stays null, and
            // clicking the address field does nothing.
            addressSelectUi = new AddressSelectUi(_mActivity, new AddressSelectUi.ResultHandler() {
                @Override
                public void handle(String address, String province, String city, String area) {
                    // Each of the three parts is stored even when empty; the displayed text skips
                    // empty parts, so province "P", empty city and area "A" shows "P-A".
                    modifyInfoBean.setCity(city);
                    modifyInfoBean.setArea(area);
                    modifyInfoBean.setProvince(province);
                    StringBuffer stringBuffer = new StringBuffer();
                    if (!TextUtils.isEmpty(province)) {
                        stringBuffer.append(province);
                    }
                    if (!TextUtils.isEmpty(city)) {
                        stringBuffer.append("-");
                        stringBuffer.append(city);
                    }
                    if (!TextUtils.isEmpty(area)) {
                        stringBuffer.append("-");
                        stringBuffer.append(area);
                    }
                    edit_address.setText(String.format("%s", stringBuffer));
                }
            }, provinceList, cityJsonObject, districtJsonObject);
            addressSelectUi.setIsNotLoop();
        } catch (JSONException e) {
            e.printStackTrace();
        }


    }

    @Override
    public void onClick(View view) {
        // The two gender buttons work as exclusive toggles: clicking the active one turns both
        // off, and clicking the other switches the selection.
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
        } else {
            if (view.equals(btn_finish)) {
                // Validation runs before anything is written to the bean, so a rejected submit
                // leaves the bean unchanged.
                if (!onValidText(view)) {
                    return;
                }
                // Gender is written only when a button is active, which validation has just
                // ensured.
                if (btn_sex_male.isActivated()) {
                    modifyInfoBean.setGender(1);
                } else if (btn_sex_famale.isActivated()) {
                    modifyInfoBean.setGender(2);
                }
                StringBuffer stringBuffer = new StringBuffer();
                // Joins tags with commas and no trailing comma, so ["a","b","c"] becomes "a,b,c".
                for (int i = 0; i < tagList.size(); i++) {
                    String tag = tagList.get(i);
                    if (i == tagList.size() - 1) {
                        stringBuffer.append(tag);
                    } else {
                        stringBuffer.append(tag);
                        stringBuffer.append(",");
                    }
                }
                // The nick is read from the field at submit time; address and avatar were already
                // stored in the bean when they were picked or uploaded.
                modifyInfoBean.setNick(edit_nick.getText().toString());
                modifyInfoBean.setInterest(stringBuffer.toString());
                modifyInfo();

            } else if (view.equals(image_avatar)) {
                // 调用相册
                Matisse.from(ModifyInfoFragment.this)
                        .choose(MimeType.of(MimeType.JPEG, MimeType.PNG))
                        .theme(R.style.Matisse_Dracula)
                        .countable(true)
                        .addFilter(new GifSizeFilter(320, 320, 5 * 1024 * 1024))
                        .maxSelectable(1)
                        .isSingleVideo()
                        .originalEnable(true)
                        .imageEngine(new GlideEngine())
                        .forResult(PICK_PHOTO);
            } else if (view.equals(edit_address)) {
                // Null when the address assets failed to parse in initAddressUI.
                if (addressSelectUi != null) {
                    addressSelectUi.show();
                }
            } else if (view.equals(btn_phone)) {
                // Bound users go to the change-binding screen and unbound users go to first-time
                // binding.
                if (isBindPhone) {
                    // 修改绑定
                    FragmentHelper.startFragment(this, ModifyBindPhoneFragment.newInstance());
                } else {
                    // 绑定手机
                    FragmentHelper.startFragment(this, BindPhoneFragment.newInstance());
                }
            } else if (view.equals(btn_wechat)) {
                uShareLoginOrBind(SHARE_MEDIA.WEIXIN);
            } else if (view.equals(btn_tb)) {
                // Set before navigating so onSupportVisible refetches the binding state when this
                // fragment is shown again.
                isRefressInfo = true;
                // The bind page URL is the url_quest_TbJump template filled with the stored uid.
                FragmentHelper.startFragment(this, WebFragment.newInstance("绑定淘宝账号", String.format(UrlsUtil.url_quest_TbJump, fragmentPref.getUid())));
            } else if (view.equals(edit_about)) {
                // A chosen platform replaces the first existing entry with the same platform name,
                // or is added if none matches; either way it ends up last in the list before the
                // redraw.
                PlatFormDialog.open(_mActivity, new OnViewCallBack<PlatFormFansCountBean>() {
                    @Override
                    public void onCall(PlatFormFansCountBean platFormFansCountBean) {
                        for (int i = 0; i < platFormFansCountBeans.size(); i++) {
                            if (platFormFansCountBeans.get(i).getPlat_name().equals(platFormFansCountBean.getPlat_name())) {
                                platFormFansCountBeans.remove(i);
                                break;
                            }
                        }
                        platFormFansCountBeans.add(platFormFansCountBean);
                        initPlatform();
                    }
                });
            }

        }

    }

    /**
     * Sends a delete for the platform name and ignores the reply; the local list and view are
     * updated in onRemoveView whatever the server answers.
     */
    private void deleteFenCount(String platName) {
        if (!TextUtils.isEmpty(platName)) {
            RequestParams requestParams = RequestParams.init().add("plat_name", platName);
            OkHttpUtil.postData(getActivity(), UrlsUtil.url_userinfo_DelFenCount, requestParams, new OkHttpCallBack() {
                @Override
                public void success(String result) {

                }

                @Override
                public void fail(int code) {

                }
            });
        }

    }

    @Override
    public boolean onValidText(View view) {

        // Checks run in a fixed order (upload in progress, gender, tags, nick, address); the first
        // failing check shows its toast and returns false.
        if (isUploading) {
            ToastUtil.showToast(appContext, "正在上传头像，请稍后提交...");
            return false;
        }

        if (!btn_sex_famale.isActivated() && !btn_sex_male.isActivated()) {
            ToastUtil.showToast(appContext, "请设置性别");
            return false;
        }
        if (tagList.isEmpty()) {
            ToastUtil.showToast(appContext, "请设置兴趣标签");
            return false;
        }

        if (TextUtils.isEmpty(edit_nick.getText().toString())) {
            ToastUtil.showToast(appContext, "请设置昵称");
            return false;
        }
        if (TextUtils.isEmpty(edit_address.getText().toString())) {
            ToastUtil.showToast(appContext, "请设置地址");
            return false;
        }
        return true;
    }

    /**
     * Holds the interest tags in the order they were added; at submit it alone supplies the
     * interest string.
     */
    List<String> tagList = new ArrayList<>();

    @Override
    public void onRemoveView(TextCanRemoveView removedView, int type) {
        if (type == TYPE_INTEREST_TAG) {
            // Removal is by string value, which works because onCall never adds a duplicate tag.
            tagList.remove(removedView.getRemark());

            layout_interest.removeView(removedView);
            // With no chips left, the placeholder field becomes visible again and can open the tag
            // dialog.
            if (layout_interest.getChildCount() == 0) {
                edit_interest.setVisibility(View.VISIBLE);
                layout_interest.setVisibility(View.GONE);
            }
            // Below three tags the add button returns, along with the 50px right padding that
            // keeps chips clear of it.
            if (layout_interest.getChildCount() < 3) {
                ibtn_add_tag.setVisibility(View.VISIBLE);
                layout_interest.setPadding(0, 0, 50, 0);
            }
        } else if (type == TYPE_PLATFORM_FANS) {
            // The platform name stored by initPlatform drives both the server delete and the local
            // list removal.
            String platName = (String) removedView.getTextObject();
            deleteFenCount(platName);
            layout_about.removeView(removedView);
            // Removing the last chip clears the list and sets the placeholder text "未选择" on
            // edit_about.
            if (layout_about.getChildCount() == 0) {
                platFormFansCountBeans.clear();
                edit_about.setText("未选择");
                edit_about.setVisibility(View.VISIBLE);
            } else {
                if (!TextUtils.isEmpty(platName))
                    for (int i = 0; i < platFormFansCountBeans.size(); i++) {
                        if (platName.equals(platFormFansCountBeans.get(i).getPlat_name())) {
                            platFormFansCountBeans.remove(i);
                            break;
                        }
                    }

            }
        }

    }

    @Override
    public void onCall(String newTag) {
        boolean isEqual = false;
        for (String tag : tagList) {
            if (tag.equals(newTag)) {
                isEqual = true;
                break;
            }
        }
        if (!isEqual) {
            tagList.add(newTag);
            edit_interest.setVisibility(View.INVISIBLE);
            layout_interest.setVisibility(View.VISIBLE);
            layout_interest.addView(getTextCanRemoveView(newTag));
            // The cap is checked after adding: going from two chips to three hides the add button.
            // Because edit_interest is INVISIBLE while chips exist, the dialog cannot then be
            // opened until a chip is removed.
            if (layout_interest.getChildCount() == 3) {
                ibtn_add_tag.setVisibility(View.GONE);
                layout_interest.setPadding(0, 0, 0, 0);
            }
        }

    }

    /**
     * Request code for the Matisse picker; the crop step reports under
     * ClipPictureActivity.REQUEST_CODE instead.
     */
    private static final int PICK_PHOTO = 200;

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only the first picked path is forwarded to the crop screen, and the avatar is uploaded
        // only after cropping.
        if (requestCode == PICK_PHOTO && resultCode == Activity.RESULT_OK) {
            List<String> obtainPathResult = Matisse.obtainPathResult(data);
            if (!obtainPathResult.isEmpty()) {
                ClipPictureActivity.startForResult(this, obtainPathResult.get(0), 2);
            }
        }
        // 返回裁剪过的图片资源
        if (requestCode == ClipPictureActivity.REQUEST_CODE && resultCode == Activity.RESULT_OK && data != null) {
            // A missing crop_pic extra gives null, which uploadFile treats as empty and ignores.
            uploadFile(data.getStringExtra("crop_pic"));
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Releases the address picker's views along with the fragment; it is null when asset
        // parsing failed.
        if (addressSelectUi != null) {
            addressSelectUi.destoryView();
        }
    }
}
