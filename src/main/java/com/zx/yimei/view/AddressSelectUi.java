/*
 * Bottom dialog for picking a province, a city and a district from three linked scroll lists. The
 * constructor takes a province list and two JSON objects: one maps a province value to its city
 * array, the other maps a city value to its district array. initData preloads cities and districts
 * for the first province, initDialog and initView build the window and buttons, and show fills the
 * lists and attaches listeners. Changing the province reloads cities and then districts after
 * short posted delays. Confirming maps the selected texts into the values passed to ResultHandler,
 * and a null cityJson or districtJson hides that level.
 */
package com.zx.yimei.view;

import android.animation.ObjectAnimator;
import android.animation.PropertyValuesHolder;
import android.app.Dialog;
import android.content.Context;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;

import com.google.gson.Gson;
import com.zx.yimei.R;
import com.zx.yimei.bean.address.City;
import com.zx.yimei.bean.address.District;
import com.zx.yimei.bean.address.Province;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class AddressSelectUi {

    private Context context;

    private ListPanelView province_pv;
    private ListPanelView city_pv;
    private ListPanelView district_pv;
    private Button btn_cancel;
    private Button btn_sure;
    private Dialog addressPickerDialog;

    // 省
    private List<Province> provinceList = new ArrayList<>();
    private List<String> provinceStrList = new ArrayList<>();
    /**
     * Index into provinceStrList that also indexes provinceList, so both lists must stay in the
     * same order.
     */
    private int selectedProvinceItem;
    /**
     * Set from the list's onSelect callback; the confirm button reads the lists by index, not this
     * text.
     */
    private String selectedProvince;

    // 市
    private JSONObject cityJson;
    /**
     * Rebuilt from cityJson whenever the province changes; cityStrList holds the display texts at
     * matching indexes.
     */
    private List<City> cityList = new ArrayList<>();
    private List<String> cityStrList = new ArrayList<>();
    private int selectedCityItem;
    private String selectedCity;

    // 县
    private JSONObject districtJson;
    /**
     * Rebuilt from districtJson whenever the city changes; districtStrList mirrors it by index.
     */
    private List<District> districtList = new ArrayList<>();
    private List<String> districtStrList = new ArrayList<>();
    private int selectedDistrictItem;
    private String selectedDistrict;

    /**
     * Called once per confirm tap, just before the dialog closes.
     */
    private ResultHandler handler;

    /**
     * The order matters: initData fills the string lists that show reads, and initDialog must
     * create the dialog before initView looks up views in it. provinceList is kept by reference,
     * so destoryView clears the caller's list.
     */
    public AddressSelectUi(Context context, ResultHandler resultHandler, List<Province> provinceList, JSONObject cityJson, JSONObject districtJson) {
        this.context = context;
        this.handler = resultHandler;
        this.provinceList = provinceList;
        this.cityJson = cityJson;
        this.districtJson = districtJson;
        initData();
        initDialog();
        initView();
    }

    /**
     * Loads only the first province's cities and the first city's districts; other entries load
     * when the user selects them. With a null or empty province list, no cities or districts load.
     */
    private void initData() {
        // 省
        boolean hasProvinces = false;
        if (provinceList != null && !provinceList.isEmpty()) {
            selectedProvinceItem = 0;
            for (Province province : provinceList) {
                provinceStrList.add(province.getText());
            }
            hasProvinces = true;
        }

        try {
            if (cityJson != null && hasProvinces) {
                String provinceKey = provinceList.get(0).getValue();
                // getJSONArray throws JSONException when the key is missing. The catch below then
                // skips the rest of this method, leaving cities and districts empty.
                JSONArray jsonArray = cityJson.getJSONArray(provinceKey);
                for (int i = 0; i < jsonArray.length(); i++) {
                    JSONObject cityJsonObj = jsonArray.getJSONObject(i);
                    // Each entry is turned back into a string and parsed by Gson into a City bean.
                    City city = new Gson().fromJson(cityJsonObj.toString(), City.class);
                    cityList.add(city);
                }
                for (City city : cityList) {
                    cityStrList.add(city.getText());
                }
                selectedCityItem = 0;
                selectedCity = cityStrList.get(selectedCityItem);
            }

            // Districts depend on the preloaded cities, so this step runs only if at least one
            // city was loaded.
            if (districtJson != null && !cityList.isEmpty()) {
                City city = cityList.get(selectedCityItem);
                JSONArray jsonArray = districtJson.getJSONArray(city.getValue());
                for (int i = 0; i < jsonArray.length(); i++) {
                    JSONObject districtJsonObj = jsonArray.getJSONObject(i);
                    District district = new Gson().fromJson(districtJsonObj.toString(), District.class);
                    districtList.add(district);
                }

                for (District district : districtList) {
                    districtStrList.add(district.getText());
                }
                selectedDistrictItem = 0;
                selectedDistrict = districtStrList.get(selectedDistrictItem);
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * The null check makes this a one-time setup. The dialog cannot be cancelled with back, and
     * its window sits at the bottom, stretched to the full screen width.
     */
    private void initDialog() {
        if (addressPickerDialog == null) {
            addressPickerDialog = new Dialog(context, R.style.address_dialog);
            addressPickerDialog.setCancelable(false);
            addressPickerDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
            addressPickerDialog.setContentView(R.layout.dialog_address);

            Window window = addressPickerDialog.getWindow();
            window.setGravity(Gravity.BOTTOM);
            WindowManager windowManager = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
            DisplayMetrics displayMetrics = new DisplayMetrics();
            windowManager.getDefaultDisplay().getMetrics(displayMetrics);
            WindowManager.LayoutParams layoutParams = window.getAttributes();
            layoutParams.width = displayMetrics.widthPixels;
            window.setAttributes(layoutParams);
        }
    }

    private void initView() {

        province_pv = addressPickerDialog.findViewById(R.id.province_pv);
        city_pv = addressPickerDialog.findViewById(R.id.city_pv);
        // A level with no JSON data is hidden from the start.
        city_pv.setVisibility(cityJson == null ? View.GONE : View.VISIBLE);
        district_pv = addressPickerDialog.findViewById(R.id.district_pv);
        district_pv.setVisibility(districtJson == null ? View.GONE : View.VISIBLE);

        btn_cancel = addressPickerDialog.findViewById(R.id.btn_cancel);
        btn_sure = addressPickerDialog.findViewById(R.id.btn_sure);

        btn_cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                addressPickerDialog.dismiss();
            }
        });

        // Reads each level by index; an empty city or district list contributes an empty string.
        btn_sure.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String province = provinceStrList.get(selectedProvinceItem);
                String city = !cityStrList.isEmpty() ? cityStrList.get(selectedCityItem) : "";
                String district = !districtStrList.isEmpty() ? districtStrList.get(selectedDistrictItem) : "";

                // The full address is a plain concatenation of the three texts, for example 广东省 +
                // 广州市 + 天河区.
                String address = province + city + district;

                String beijing = "北京市";
                String chongqing = "重庆市";
                String tianjin = "天津市";
                String shanghai = "上海市";
                String hongkong = "香港特别行政区";
                String macau = "澳门特别行政区";
                String taiwan = "台湾省";

                String country = "中国";
                // For the four listed municipalities, the province stays as it is and the city
                // text also becomes the district. So 北京市 / 北京市 / 东城区 passes 中国, 北京市, 北京市.
                if (beijing.equals(province) || chongqing.equals(province) ||
                        tianjin.equals(province) || shanghai.equals(province)) {
                    district = city;
                } else if (taiwan.equals(province) || hongkong.equals(province) || macau.equals(province)) {
                    // For the three listed regions, the suffix 特别行政区 is removed from the province
                    // text, and 中国 is kept as the second argument.
                    province = province.replace("特别行政区", "");
                } else {
                    // Every other province shifts up one level: the province text takes the
                    // country slot and the city text the province slot. So 广东省 / 广州市 / 天河区 passes
                    // 广东省, 广州市, 天河区.
                    country = province;
                    province = city;
                }
                // Arguments follow the handler's order, so its province parameter receives the
                // country variable and its city parameter receives the province variable.
                handler.handle(address, country, province, district);
                addressPickerDialog.dismiss();
            }
        });

    }


    /**
     * Call after construction. It pushes the current lists and indexes into the views, enables
     * scrolling only for lists with more than one item, animates the visible lists, and registers
     * the selection listeners before showing the dialog.
     */
    public void show() {
        selectedProvince = provinceStrList.get(selectedProvinceItem);
        province_pv.setData(provinceStrList);
        province_pv.setSelected(selectedProvinceItem);
        city_pv.setData(cityStrList);
        city_pv.setSelected(selectedCityItem);
        if (districtJson != null) {
            district_pv.setVisibility(View.VISIBLE);
            district_pv.setData(districtStrList);
            district_pv.setSelected(selectedDistrictItem);
        } else {
            district_pv.setVisibility(View.GONE);
        }
        executeScroll();
        executeAnimator(province_pv);
        executeAnimator(city_pv);
        executeAnimator(district_pv);
        addListener();
        addressPickerDialog.show();
    }

    /**
     * Fades a visible list out and back while scaling it up 30% and back, over 200 ms; hidden
     * lists are skipped.
     */
    private void executeAnimator(View v) {
        if (View.VISIBLE == v.getVisibility()) {
            PropertyValuesHolder alpha = PropertyValuesHolder.ofFloat("alpha", 1.0f, 0f, 1f);
            PropertyValuesHolder scaleX = PropertyValuesHolder.ofFloat("scaleX", 1.0f, 1.3f, 1.0f);
            PropertyValuesHolder scaleY = PropertyValuesHolder.ofFloat("scaleY", 1.0f, 1.3f, 1.0f);
            ObjectAnimator.ofPropertyValuesHolder(v, alpha, scaleX, scaleY).setDuration(200).start();
        }
    }

    /**
     * A list with zero or one entry is locked so it cannot scroll.
     */
    private void executeScroll() {
        province_pv.setCanScroll(provinceStrList.size() > 1);
        city_pv.setCanScroll(cityStrList.size() > 1);
        district_pv.setCanScroll(districtStrList.size() > 1);
    }

    /**
     * Turns off wrap-around scrolling on all three lists; the views already exist because the
     * constructor ran initView.
     */
    public void setIsNotLoop(){
        province_pv.setIsLoop(false);
        city_pv.setIsLoop(false);
        district_pv.setIsLoop(false);
    }

    private void addListener() {
        province_pv.setOnSelectListener(new ListPanelView.OnSelectListener() {

            @Override
            public void onSelect(String text) {
                selectedProvince = text;
            }

            @Override
            public void onSelectItem(int selected) {
                selectedProvinceItem = selected;
                // The 100 ms delay lets the list settle before cityChange replaces the city and
                // district data.
                province_pv.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        cityChange();
                    }
                }, 100);
            }
        });

        city_pv.setOnSelectListener(new ListPanelView.OnSelectListener() {

            @Override
            public void onSelect(String text) {
                selectedCity = text;
            }

            @Override
            public void onSelectItem(int selected) {
                selectedCityItem = selected;
                city_pv.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        districtChange();
                    }
                }, 100);

            }
        });

        district_pv.setOnSelectListener(new ListPanelView.OnSelectListener() {

            @Override
            public void onSelect(String text) {
                selectedDistrict = text;

            }

            @Override
            public void onSelectItem(int selected) {
                selectedDistrictItem = selected;
            }
        });

    }

    /**
     * Rebuilds cities for the selected province, resets the city index to 0, and after another 100
     * ms rebuilds districts. Districts are cleared first, so a confirm tap in between sees an
     * empty district rather than the previous city's districts.
     */
    private void cityChange() {
        if (cityJson == null) {
            return;
        }

        cityList.clear();
        cityStrList.clear();
        districtStrList.clear();
        districtList.clear();
        String provinceKey = provinceList.get(selectedProvinceItem).getValue();
        try {
            JSONArray jsonArray = cityJson.getJSONArray(provinceKey);
            for (int i = 0; i < jsonArray.length(); i++) {
                JSONObject cityJsonObj = jsonArray.getJSONObject(i);
                City city = new Gson().fromJson(cityJsonObj.toString(), City.class);
                cityList.add(city);
            }
            for (City city : cityList) {
                cityStrList.add(city.getText());
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        city_pv.setData(cityStrList);
        selectedCityItem = 0;
        city_pv.setSelected(selectedCityItem);
        executeAnimator(city_pv);
        city_pv.postDelayed(new Runnable() {
            @Override
            public void run() {
                districtChange();
            }
        }, 100);
    }

    /**
     * Rebuilds districts for the city at selectedCityItem. With no cities the district list
     * becomes empty, and the selection always resets to the first entry.
     */
    private void districtChange() {
        if (districtJson == null) {
            return;
        }

        districtStrList.clear();
        districtList.clear();
        if (!cityList.isEmpty()) {
            String cityKey = cityList.get(selectedCityItem).getValue();
            try {
                JSONArray jsonArray = districtJson.getJSONArray(cityKey);
                for (int i = 0; i < jsonArray.length(); i++) {
                    JSONObject districtJsonObj = jsonArray.getJSONObject(i);
                    District district = new Gson().fromJson(districtJsonObj.toString(), District.class);
                    districtList.add(district);
                }
                for (District district : districtList) {
                    districtStrList.add(district.getText());
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
        district_pv.setData(districtStrList);
        selectedDistrictItem = 0;
        district_pv.setSelected(selectedDistrictItem);
        executeAnimator(district_pv);
    }


    /**
     * Releases the three list views and clears every data list, including the provinceList passed
     * to the constructor, then resets the province index.
     */
    public void destoryView() {
        if (province_pv != null) {
            province_pv.destroyView();
        }
        if (city_pv != null) {
            city_pv.destroyView();
        }
        if (district_pv != null) {
            district_pv.destroyView();
        }
        if (provinceList != null) {
            provinceList.clear();
        }
        if (provinceStrList != null) {
            provinceStrList.clear();
        }
        if (cityList != null) {
            cityList.clear();
        }
        if (cityStrList != null) {
            cityStrList.clear();
        }
        if (districtList != null) {
            districtList.clear();
        }
        if (districtStrList != null) {
            districtStrList.clear();
        }
        selectedProvinceItem = 0;
    }

    /**
     * Receives the concatenated address and the three values mapped in the confirm handler.
     */
    public interface ResultHandler {
        void handle(String address, String province, String city, String district);
    }

}
