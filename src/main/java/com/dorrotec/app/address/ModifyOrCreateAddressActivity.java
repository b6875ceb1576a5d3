/*
 * Edits one delivery address, either a new one or one already cached on the device, and saves it
 * to the server. onCreate picks the mode from the "extra_address_id" extra: a positive id loads
 * the matching entry from the "ymx_addresses" cache and finishes if none matches, and otherwise a
 * location fix seeds province, city and district. Text watchers, region picks, location fixes and
 * the map-picker result all write into the shared MutableAddress in mAddress. After a fix or
 * region pick, a server check of the province and city keys decides whether the detail is picked
 * on a map (empty store_id) or typed into et_address. Submit validates mAddress, saves it through
 * YmxDataService in picker mode or HttpApi area-location endpoints in typed mode, then
 * refetchAddresses rewrites the local cache and current address and finishes.
 */
package com.dorrotec.app.address;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.ButterKnife;
import butterknife.InjectView;
import butterknife.OnClick;

import com.baidu.location.BDLocation;
import com.baidu.location.BDLocationListener;
import com.baidu.location.LocationClient;
import com.baidu.location.LocationClientOption;
import com.baidu.mapapi.model.LatLng;
import com.umeng.analytics.MobclickAgent;
import com.dorrotec.app.EventBusDomain.ShowAdSelectChange;
import com.dorrotec.app.R;
import com.dorrotec.app.activity.BaseNaviFragmentGroupActivity;
import com.dorrotec.app.data.DataManager;
import com.dorrotec.app.location.CheckAddressInfoMapActivity;
import com.dorrotec.app.model.Address;
import com.dorrotec.app.model.AppConfig;
import com.dorrotec.app.net.HttpApi;
import com.dorrotec.app.rest.YmxDataService;
import com.dorrotec.app.ui.dialog.WheelViewDialogNew;
import com.dorrotec.app.util.SharedPreferencesHelper;
import com.dorrotec.app.util.StringUtils;
import com.dorrotec.app.util.Strings;
import com.dorrotec.app.util.UiUtils;

import de.greenrobot.event.EventBus;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Action1;

public class ModifyOrCreateAddressActivity extends BaseNaviFragmentGroupActivity {

    @InjectView(R.id.name) EditText mNameEditText;
    @InjectView(R.id.phone_number) EditText mPhoneNumberEditText;
    @InjectView(R.id.room_number) EditText mRoomNumberEditText;
    @InjectView(R.id.tag) EditText mTagEditText;
    @InjectView(R.id.submit) TextView mSubmitButton;
    @InjectView(R.id.selectCityButton) TextView mSelectCityButton;
    @InjectView(R.id.selectProvinceButton) TextView selectProvinceButton;
    @InjectView(R.id.selectDistrictButton) TextView selectDistrictButton;
    @InjectView(R.id.selectAddressButton) TextView mSelectAddressButton;
    @InjectView(R.id.et_address) EditText et_address;
    @InjectView(R.id.lady_text) TextView mLadyText;
    @InjectView(R.id.gentleman_text) TextView mGentlemanText;
    @InjectView(R.id.originalAddress) TextView mOriginalAddress;
    @InjectView(R.id.back_button) ImageView mBackButton;
    @InjectView(R.id.title) TextView mTitleText;
    @InjectView(R.id.delete)TextView mDeleteButton;
    @InjectView(R.id.line) View district_line;


    /**
     * Working copy of the address being edited. It is replaced by a new object after a map pick or
     * a create, and the watchers read this field on every change, so they always write into
     * whichever object is current.
     */
    private MutableAddress mAddress;
    private YmxDataService mYmxDataService;
    private DataManager mDataManager;
    private Dialog mProgressDialog;
    /**
     * The names city, province and district, along with their keys, are class-level. initJsonData
     * fills each key by exact name match against the cached region data. A key keeps its previous
     * value when no name matches.
     */
    private String city;// 城市
    private String cityKey;
    private String province;// 省份
    private String provinceKey;
    private String district;// 区县
    private String districtKey;
    /**
     * City of the last location fix. setRegion copies mLatLng into mAddress only when the chosen
     * city equals this value.
     */
    private String locatedCity;
    /**
     * Set from the loaded address or from an is_area_location response, and sent as "store_id"
     * with typed-mode saves.
     */
    private String store_id;
    /**
     * Region tree built by initJsonData: province maps holding "id", "key", "name" and "nextData"
     * (their city maps), and each city holds its district maps under "nextData". It is handed to
     * the wheel dialog.
     */
    private List<Map<String, Object>> provinceListMap;

    private LocationClient mLocationClient;
    private boolean mShouldShowMap = true;
    /**
     * Options applied in startLocation: high-accuracy mode, "bd09ll" coordinates and a scan span
     * of 1000. The listener stops the client after its first callback.
     */
    private LocationClientOption.LocationMode tempMode = LocationClientOption.LocationMode.Hight_Accuracy;
    private String tempcoor = "bd09ll";
    private int span = 1000;
    /**
     * Set only in doLocation. setRegion reads it only when locatedCity matches, and both are
     * assigned together there.
     */
    private LatLng mLatLng;
    /**
     * The value "addressList" makes the back button reopen ChooseAddressOrStoreActivity in mode 2,
     * and makes a successful save post ShowAdSelectChange.
     */
    private String mFromAction;

    @Override protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mYmxDataService = YmxDataService.getInstance();
        mDataManager = DataManager.getInstance();
        // A missing extra gives 0, which means create mode.
        int id = getIntent().getIntExtra("extra_address_id", 0);
        mFromAction = getIntent().getStringExtra("from_action");
        if (id > 0) {
            // The loop takes the first cached entry with the same id; an empty cache or no match
            // closes the screen before any layout is set.
            List<Address> addresses = SharedPreferencesHelper.getAddresses("ymx_addresses");
            if (addresses == null || addresses.size() == 0) {
                finish();
                return;
            }
            for (Address a : addresses) {
                if (a.id == id) {
                    mAddress = new MutableAddress(a);
                    break;
                }
            }
            if (mAddress == null) {
                finish();
                return;
            }
        }

        // Used later to derive the province from the stored city in edit mode.
        AppConfig mAppConfig= (AppConfig) mDataManager.get("ymx_app_config");
        setContentView(R.layout.activity_create_or_modify_address);
        // Must follow setContentView so the views exist, and come before any field below is
        // touched.
        ButterKnife.inject(this);
        AppConfig config = (AppConfig) mDataManager.get("ymx_app_config");
        if (config != null)
        {
            mShouldShowMap = config.shouldShowMap;
        }

        mSubmitButton.setText("保存");
        mTitleText.setText(mAddress == null ? "新建收货地址" : "修改收货地址");
        // Watchers go on before the texts are set below, so those setText calls also write the
        // same values back into mAddress.
        addTextWatchers();
        if (mAddress == null)
        {
            // The delete button shows only when editing an existing address.
            mDeleteButton.setVisibility(View.GONE);

        } else
        {
            mDeleteButton.setVisibility(View.VISIBLE);
        }

        mBackButton.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // Closes the keyboard before leaving; the list screen is reopened only when this
                // screen was entered from it.
                UiUtils.closeSoftKeyBoard(ModifyOrCreateAddressActivity.this);
                if (mFromAction != null && mFromAction.equals("addressList")) {
                    startActivity(new Intent(ModifyOrCreateAddressActivity.this, ChooseAddressOrStoreActivity.class).putExtra("extra_mode", 2));
                }
                finish();
            }
        });

        if (id > 0)
        {
            mDeleteButton.setVisibility(View.VISIBLE);

        }

        // First build of the region tree. In create mode the names are still null here, so no key
        // is resolved yet.
        initJsonData();

        if (mAddress == null) {
            // Dismissed by MyLocationListener, or by the request callbacks in doLocation.
            mProgressDialog = UiUtils.showLoadingDialog(this, "定位中...");
            // A fresh address starts with gender "女士" and then waits for the location fix.
            mAddress = new MutableAddress();
            String gender = "女士";
            selectGender(gender);
            // 获取定位的最新地址
            startLocation();

        } else {
            // Setting these texts fires the watchers, which store the same values in mAddress.
            mNameEditText.setText(mAddress.name);
            mNameEditText.setSelection(mAddress.name.length());
            mPhoneNumberEditText.setText(mAddress.tel);
            mTagEditText.setText(mAddress.tag);

            if (mAddress.id > 0)
            {
                // The names are copied into the class fields before the tree is rebuilt, so
                // initJsonData can resolve provinceKey, cityKey and districtKey by name.
                province = mAddress.province;
                city = mAddress.city;
                district = mAddress.district;
                initJsonData();


                if (!Strings.isNullOrEmpty(district)) {
                    district_line.setVisibility(View.VISIBLE);
                    selectDistrictButton.setVisibility(View.VISIBLE);
                } else
                {
                    district_line.setVisibility(View.INVISIBLE);
                    selectDistrictButton.setVisibility(View.INVISIBLE);
                }

                // A province name found in the config for the stored city replaces both the shown
                // province and mAddress.province.
                String provice = mAppConfig.getProviceName(mAddress.city);
                if (!Strings.isNullOrEmpty(provice))
                {
                    selectProvinceButton.setTextColor(0xFF333333);
                    selectProvinceButton.setText(provice);
                    mAddress.province = provice;

                }

                district = mAddress.district;
                store_id = mAddress.storeId;
                if (!Strings.isNullOrEmpty(district)) {
                    selectDistrictButton.setTextColor(0xFF333333);
                    selectDistrictButton.setText(district);
                }

                //判断是否为以前的地址
                if ("-1".equals(mAddress.latitude) && "-1".equals(mAddress.longitude))

                {
                    if (!Strings.isNullOrEmpty(mAddress.poiAddress)) {
                        et_address.setText(mAddress.poiAddress);
                        // 把 edittext 变成输入地址
                        et_address.setVisibility(View.VISIBLE);
                        et_address.setEnabled(true);
                        mSelectAddressButton.setVisibility(View.INVISIBLE);
                        //隐藏 区县
                        district_line.setVisibility(View.INVISIBLE);
                        selectDistrictButton.setVisibility(View.INVISIBLE);
                    }
                } else
                {
                    if (!Strings.isNullOrEmpty(mAddress.poiName)) {
                        mSelectAddressButton.setText(mAddress.poiName);
                        mSelectAddressButton.setVisibility(View.VISIBLE);
                        mSelectAddressButton.setEnabled(true);
                        district_line.setVisibility(View.VISIBLE);
                        selectDistrictButton.setVisibility(View.VISIBLE);

                        et_address.setVisibility(View.INVISIBLE);

                    }
                }
                // Filled only when present, because an empty roomNo leaves the field blank for the
                // submit check.
                if (!Strings.isNullOrEmpty(mAddress.roomNo)) {
                    mRoomNumberEditText.setText(mAddress.roomNo);
                }
                if (!Strings.isNullOrEmpty(mAddress.city)) {

                    mSelectCityButton.setTextColor(0xFF333333);
                    mSelectCityButton.setText(mAddress.city);
                }
                // This check runs after the branch above, so the district row's visibility ends up
                // depending only on whether a district is stored, even for a typed-mode address.
                if (!Strings.isNullOrEmpty(mAddress.district)) {

                    selectDistrictButton.setTextColor(0xFF333333);
                    selectDistrictButton.setText(mAddress.district);
                    district_line.setVisibility(View.VISIBLE);
                    selectDistrictButton.setVisibility(View.VISIBLE);
                } else {
                    district_line.setVisibility(View.INVISIBLE);
                    selectDistrictButton.setVisibility(View.INVISIBLE);
                }

                if (!Strings.isNullOrEmpty(mAddress.poiName)) {
                    mSelectAddressButton.setTextColor(0xFF333333);
                }

                // With no poiName, the stored full address is shown as a reference line so the
                // user can see what was saved.
                if (Strings.isNullOrEmpty(mAddress.poiName)) {
                    mOriginalAddress.setText("原地址: " + mAddress.address);
                    mOriginalAddress.setVisibility(View.VISIBLE);
                } else {
                    mOriginalAddress.setVisibility(View.GONE);
                }
            }

            // 设置性别默认项
            if (!"女士".equals(mAddress.gender) && !"先生".equals(mAddress.gender)) {
                // Any gender other than the two options is normalised to "女士" before the radio
                // icons are drawn.
                mAddress.gender = "女士";
            }
            selectGender(mAddress.gender);
        }
    }

    /**
     * Applies a fix only while mAddress has no city, so a city chosen by hand before the fix
     * arrives is kept.
     */
    private void doLocation(BDLocation location) {
        if (StringUtils.isNullOrEmpty(mAddress.city)) {
            // Each name goes to both the class field and mAddress, since initJsonData matches on
            // the fields and the save reads mAddress.
            mAddress.city = city = location.getCity();
            mAddress.province = province = location.getAddress().province;
            mAddress.district = district = location.getDistrict();
            mLatLng = new LatLng(location.getLatitude(), location.getLongitude());

            // Set before setRegion so that its city comparison matches. Example: fix city "X", so
            // locatedCity is "X", setRegion(…, "X", …) matches, and mAddress gets mLatLng's
            // latitude and longitude as strings.
            locatedCity = location.getCity();
            // setRegion also clears mAddress.poiName, so a previously picked point is dropped.
            setRegion(mAddress.province, mAddress.city, district);
            mSelectCityButton.setTextColor(0xFF333333);
            selectDistrictButton.setTextColor(0xFF333333);
            long start = System.currentTimeMillis();
            // Runs after the names are set, so provinceKey and cityKey are resolved for the
            // request parameters below.
            initJsonData();
            long end = System.currentTimeMillis();
            long duration = end - start;
            if (!Strings.isNullOrEmpty(district)) {
                district_line.setVisibility(View.VISIBLE);
                selectDistrictButton.setVisibility(View.VISIBLE);

            } else {
                district_line.setVisibility(View.INVISIBLE);
                selectDistrictButton.setVisibility(View.INVISIBLE);

            }
            Map<String,String> params = new HashMap<>();
            params.put("province_key",provinceKey);
            params.put("city_key",cityKey);


            // The server's store_id picks the mode: empty shows the map picker, non-empty shows
            // the typed field. Either way the previous detail is cleared.
            HttpApi.startPostRequest("/v3/users/current/addresses/is_area_location", params, new HttpApi.RequestCallBack() {
                @Override
                public void requestSuccess(String response) {
                    try {
                        JSONObject jsonObject = new JSONObject(response);
                        // A response without "store_id" throws here and is caught, which leaves
                        // the mode unchanged.
                        store_id = jsonObject.getString("store_id");
                        if (StringUtils.isNullOrEmpty(store_id)){
                            mSelectAddressButton.setVisibility(View.VISIBLE);
                            mSelectAddressButton.setEnabled(true);
                            et_address.setVisibility(View.INVISIBLE);
                            // setText("") fires the et_address watcher, which sets poiName and
                            // poiAddress to "". The next two lines then set them to null.
                            et_address.setText("");
                            mAddress.poiAddress = null;
                            mAddress.poiName = null;
                        }else {
                            mSelectAddressButton.setVisibility(View.INVISIBLE);
                            et_address.setVisibility(View.VISIBLE);
                            et_address.setEnabled(true);
                            et_address.setText("");
                            mAddress.poiAddress = null;
                            mAddress.poiName = null;
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }

                @Override
                public void requestError() {
                    // The loading dialog is also dismissed in alwaysDo, so the extra dismiss here
                    // is guarded and wrapped in a try.
                    UiUtils.showToast("定位失败，请手动选择");
                    try {
                        if (mProgressDialog != null) {
                            mProgressDialog.dismiss();
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }

                @Override
                public void alwaysDo() {
                    try {
                        if (mProgressDialog != null) {
                            mProgressDialog.dismiss();
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            });
        }
    }

    @OnClick({R.id.lady_text, R.id.gentleman_text})
    public void onGenderIconClicked(TextView v) {
        selectGender(v.getText().toString());
    }


    /**
     * Stores the gender, then swaps the radio drawables; any value other than "先生" marks the other
     * option.
     */
    private void selectGender(String gender) {
        mAddress.gender = gender;
        Drawable drawableOn=getResources().getDrawable(R.drawable.izhidao__radio_on);
        Drawable drawableOff=getResources().getDrawable(R.drawable.radio_off);
        int size=getResources().getDimensionPixelSize(R.dimen.radio_drawable);
        // setCompoundDrawables draws using each drawable's own bounds, so both get a square bound
        // of the radio_drawable dimension first.
        drawableOn.setBounds(0, 0, size, size);
        drawableOff.setBounds(0, 0, size, size);
        if ("先生".equals(gender))
        {
            MobclickAgent.onEvent(this, "edit_address_gender_male");
            mGentlemanText.setCompoundDrawables(drawableOn,null,null,null);
            mLadyText.setCompoundDrawables(drawableOff,null,null,null);

        } else {
            MobclickAgent.onEvent(this, "edit_address_gender_female");
            mGentlemanText.setCompoundDrawables(drawableOff,null,null,null);
            mLadyText.setCompoundDrawables(drawableOn,null,null,null);
        }
    }

    /**
     * The id here is a raw integer; ViewInjector binds the same integer to this method.
     */
    @OnClick(2131558939)
    public void onSelectCityButtonClicked(View v) {
        MobclickAgent.onEvent(this, "edit_address_select_city");
        AppConfig mAppConfig= (AppConfig) DataManager.getInstance().get("ymx_app_config");
        // The wheel opens only when the app config has regions. It starts on mAddress's current
        // names and uses the tree from initJsonData.
        if (mAppConfig.regions.size() > 0){

        WheelViewDialogNew wheelViewDialogNew = new WheelViewDialogNew(ModifyOrCreateAddressActivity.this, new String[]{mAddress.province, mAddress.city, mAddress.district}, provinceListMap);
        wheelViewDialogNew.show();
        wheelViewDialogNew.setClickSureListener(new WheelViewDialogNew.ClickSureListener() {
            @Override
            public void onSelected(List<Map<String, Object>> selectList) {
                String sProvince = "";
                String sProvinceKey = "";
                String sCity = "";
                String sCityKey = "";
                String sDistrict = "";
                String sDistrictKey = "";

                // Positions 0, 1 and 2 of the selection are province, city and district. A null
                // map, or a position that is not there, leaves that level as "". Example: a
                // two-entry selection has district "", which hides the district row.
                for (int i = 0; i < selectList.size(); i++) {
                    Map<String, Object> map = selectList.get(i);
                    if (null != map) {
                        String key = (String) map.get("key");
                        String name = (String) map.get("name");
                        if (i == 0) {
                            sProvinceKey = key;
                            sProvince = name;
                        } else if (i == 1) {
                            sCityKey = key;
                            sCity = name;
                        } else if (i == 2) {
                            sDistrictKey = key;
                            sDistrict = name;
                        }
                    }

                }

                if (Strings.isNullOrEmpty(sDistrict)) {
                    {
                        district_line.setVisibility(View.INVISIBLE);
                        selectDistrictButton.setVisibility(View.INVISIBLE);
                    }
                } else {
                    district_line.setVisibility(View.VISIBLE);
                    selectDistrictButton.setVisibility(View.VISIBLE);
                    selectDistrictButton.setTextColor(0xFF333333);
                }

                // Nothing is applied unless a city was picked. The picked keys go straight into
                // mAddress, and createOrModifyAddress prefers these over the class-level keys.
                if (!StringUtils.isNullOrEmpty(sCity) && mAddress != null) {
                    mAddress.province = sProvince;
                    mAddress.provinceKey = sProvinceKey;
                    mAddress.city = sCity;
                    mAddress.cityKey = sCityKey;
                    mAddress.district = sDistrict;
                    mAddress.districtKey = sDistrictKey;

                    // Coordinates are cleared first. setRegion then restores them only if the
                    // picked city equals the located one.
                    mAddress.latitude = "";
                    mAddress.longitude = "";


                    setRegion(sProvince, sCity, sDistrict);
                    Dialog dialogLoading;
                    // Dismissed in both requestSuccess and alwaysDo; the dismiss calls are guarded
                    // and wrapped in try/catch.
                    dialogLoading = UiUtils.showLoadingDialog(ModifyOrCreateAddressActivity.this, "");

                    Map<String,String> params = new HashMap<>();
                    params.put("province_key",sProvinceKey);
                    params.put("city_key",sCityKey);


                    // Same store check as in doLocation. Here picker mode also resets the button
                    // text to its prompt.
                    HttpApi.startPostRequest("/v3/users/current/addresses/is_area_location", params, new HttpApi.RequestCallBack() {
                        @Override
                        public void requestSuccess(String response) {
                            try {
                                // The loading dialog is dismissed here and again in alwaysDo.
                                if (dialogLoading != null) {
                                    dialogLoading.dismiss();
                                }
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                            try {
                                JSONObject jsonObject = new JSONObject(response);
                                store_id = jsonObject.getString("store_id");
                                if (StringUtils.isNullOrEmpty(store_id)){
                                    mSelectAddressButton.setVisibility(View.VISIBLE);
                                    mSelectAddressButton.setEnabled(true);
                                    mSelectAddressButton.setText("点击选择详细地址");
                                    et_address.setVisibility(View.INVISIBLE);
                                    et_address.setText("");
                                    mAddress.poiAddress = null;
                                    mAddress.poiName = null;


                                }else {
                                    mSelectAddressButton.setVisibility(View.INVISIBLE);
                                    et_address.setVisibility(View.VISIBLE);
                                    et_address.setEnabled(true);
                                    et_address.setText("");
                                    mAddress.poiAddress = null;
                                    mAddress.poiName = null;

                                }
                            } catch (JSONException e) {
                                e.printStackTrace();
                            }


                        }

                        @Override
                        public void requestError() {

                        }

                        @Override
                        public void alwaysDo() {
                            try {
                                if (dialogLoading != null) {
                                    dialogLoading.dismiss();
                                }
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        }
                    });
                }
            }
        });
        }
    }

    /**
     * Updates the province, city and district buttons, and sets mAddress's city and coordinates.
     * Province and district are not written to mAddress here; the callers do that. An empty value
     * shows the default text in grey (0xffd0d0d0), and a set value shows in dark (0xFF333333).
     */
    private void setRegion(String province, String city, String district) {
        if (Strings.isNullOrEmpty(province)) {
            selectProvinceButton.setText(getString(R.string.province_default_string));
            selectProvinceButton.setTextColor(0xffd0d0d0);
        } else {
            selectProvinceButton.setText(province);
            selectProvinceButton.setTextColor(0xFF333333);
        }
        if (Strings.isNullOrEmpty(city)) {
            // Clearing the city also clears the coordinates, so an empty city never keeps a stale
            // location.
            mAddress.city = null;
            mAddress.latitude = "";
            mAddress.longitude = "";
            mSelectCityButton.setText(getString(R.string.city_default_string));
            mSelectCityButton.setTextColor(0xffd0d0d0);
        } else {

            mAddress.city = city;
            if (!StringUtils.isNullOrEmpty(locatedCity) && locatedCity.equals(city)) {
                mAddress.latitude = String.valueOf(mLatLng.latitude);
                mAddress.longitude = String.valueOf(mLatLng.longitude);
            } else
            {
                mAddress.latitude = "";
                mAddress.longitude = "";

            }

            mSelectCityButton.setText(city);
            mSelectCityButton.setTextColor(0xFF333333);
            // A changed city invalidates any point picked on the map.
            mAddress.poiName =null;
        }
        if (Strings.isNullOrEmpty(district))
        {
            // With no district, the placeholder text "选择区" is shown.
            selectDistrictButton.setText("选择区");
        } else
        {
            selectDistrictButton.setText(district);
        }
    }

    @OnClick(R.id.selectAddressButton)
    public void onSelectAddressButtonClicked(TextView v) {
        startPickingAddress();
    }

    private void setAddress(MutableAddress a) {
        // Only applies in picker mode; in typed mode the watcher on et_address owns poiName.
        if (mSelectAddressButton.getVisibility()==View.VISIBLE) {
            if (a != null && !StringUtils.isNullOrEmpty(a.poiName)) {
                // Accepts the picker's address as the working copy only when it carries a poiName.
                // Otherwise the current poiName is cleared.
                mAddress = a;

                mSelectAddressButton.setText(a.poiName);
                mSelectAddressButton.setTextColor(0xFF333333);
            } else {
                mAddress.poiName = null;

            }
        }

    }

    private void startPickingAddress() {
        Intent i =new  Intent(this, CheckAddressInfoMapActivity.class);
        // mAddress is passed as an extra under "extra_mutable_address"; request code 26 is matched
        // in onActivityResult.
        i.putExtra("extra_mutable_address", mAddress);
        startActivityForResult(i, 26);
    }



    @Override protected void onActivityResult(int requestCodeInt, int resultCodeInt, Intent dataInt) {
        // Only a successful result for request 26 is handled.
        if (requestCodeInt == 26 && resultCodeInt == RESULT_OK) {
            // The returned object replaces mAddress, so the text watchers write into it from now
            // on.
            mAddress = dataInt.getParcelableExtra("extra_mutable_address");
            // The returned poiId gets a "bd-" prefix; for example "123" becomes "bd-123", and a
            // null id becomes "bd-null" by string concatenation.
            mAddress.poiId ="bd-"+ mAddress.poiId;
            MutableAddress add = mAddress;
            setAddress(add);
        }
    }

    @Override protected void onDestroy() {
        super.onDestroy();
        // The client exists only in create mode, and may still be running if no fix arrived before
        // leaving.
        if (mLocationClient != null) {
            if (mLocationClient.isStarted()) {
                mLocationClient.stop();
            }
        }
    }


    @OnClick(R.id.drop_down_arrow)
    public void onTagDownArrowClicked(ImageView v) {
        MobclickAgent.onEvent(this, "edit_address_select_tag");
        // The position clicked in the dialog selects the tag. setText fires the tag watcher, and
        // the next line stores the same value directly.
        final String[] tags = {"单位", "家", "学校", "其它"};
        AlertDialog.Builder builder = new AlertDialog.Builder(this)
            .setTitle("选择标签")
            .setItems(tags, new DialogInterface.OnClickListener() {
                @Override public void onClick(DialogInterface dialog, int which) {
                    mTagEditText.setText(tags[which]);
                    mAddress.tag = tags[which];
                    switch (which)
                    {
                        case 0:
                            MobclickAgent.onEvent(ModifyOrCreateAddressActivity.this, "edit_address_select_tag_company");
                            break;
                        case 1:
                            MobclickAgent.onEvent(ModifyOrCreateAddressActivity.this, "edit_address_select_tag_home");
                            break;
                        case 2:
                            MobclickAgent.onEvent(ModifyOrCreateAddressActivity.this, "edit_address_select_tag_school");
                            break;
                        case 3:
                            MobclickAgent.onEvent(ModifyOrCreateAddressActivity.this, "edit_address_select_tag_other");
                            break;
                    }
                }
            });
        UiUtils.showAlertDialog(builder);
    }

    @OnClick(R.id.submit)
    public void onSubmitButtonClicked(TextView v) {
        // Checks run in order and the first failure shows its toast and stops.
        if (Strings.isNullOrEmpty(mAddress.name)) {
            UiUtils.showToast(this, "请输入收货人姓名");
        } else if (Strings.isNullOrEmpty(mAddress.tel)) {
            UiUtils.showToast(this, "请输入联系电话");
        } else if (! (mAddress.tel.startsWith("1") && mAddress.tel.length() == 11)) {
            UiUtils.showToast(this, "手机号输入有误");
        } else if (Strings.isNullOrEmpty(mAddress.city)) {
            UiUtils.showToast(this, "请选择所在城市");
        } else if (Strings.isNullOrEmpty(mAddress.poiName) && mSelectAddressButton.getVisibility() == View.VISIBLE) {
            UiUtils.showToast(this, "请选择详细地址");
        } else if (Strings.isNullOrEmpty(mAddress.poiAddress)&& et_address.getVisibility() == View.VISIBLE) {
            UiUtils.showToast(this, "请填写详细地址");
        } else if (Strings.isNullOrEmpty(mAddress.roomNo)) {
            UiUtils.showToast(this, "请输入门牌号");
        } else {
            MobclickAgent.onEvent(this, "edit_address_confirm");
            createOrModifyAddress();
        }
    }

    private void createOrModifyAddress() {
        // Missing keys are filled from the class-level keys resolved by initJsonData; with no city
        // key at all the save is refused.
        if (Strings.isNullOrEmpty(mAddress.provinceKey)) {
            mAddress.provinceKey = provinceKey;
        }
        if (Strings.isNullOrEmpty(mAddress.cityKey)) {
            mAddress.cityKey = cityKey;
        }
        if (Strings.isNullOrEmpty(mAddress.districtKey)) {
            mAddress.districtKey = districtKey;
        }
        if (Strings.isNullOrEmpty(mAddress.cityKey)) {
            UiUtils.showToast(this, "请选择所在城市");
            return;
        }
        // Both buttons stay disabled while a request runs, so one save cannot overlap another or a
        // delete. They are re-enabled on error or in alwaysDo.
        mSubmitButton.setEnabled(false);
        mDeleteButton.setEnabled(false);
        mProgressDialog = UiUtils.showLoadingDialog(this, "保存地址...");
        // There are four paths: an existing id with the picker visible calls updateAddress; an
        // existing id in typed mode posts to update_area_location with the id in the path. A new
        // address uses createAddress or create_area_location on the same rule.
        if (mAddress.id > 0) {
            if (mSelectAddressButton.getVisibility() == View.VISIBLE) {
                mYmxDataService.updateAddress(mAddress)
                        .observeOn(AndroidSchedulers.mainThread())
                        .subscribe(new Action1<Boolean>() {
                            @Override
                            public void call(Boolean b) {
                                refetchAddresses(getResources().getString(2131099675), true);
                            }
                        }, new Action1<Throwable>() {
                            @Override
                            public void call(Throwable e) {
                                if (mProgressDialog != null) mProgressDialog.dismiss();
                                mSubmitButton.setEnabled(true);
                                mDeleteButton.setEnabled(true);
                                UiUtils.toastError(ModifyOrCreateAddressActivity.this, e);
                            }
                        });
            } else {
                Map<String, String> params = new HashMap<>();
                params.put("store_id", store_id);
                params.put("name", mAddress.name);
                params.put("gender", mAddress.gender);
                params.put("tel", mAddress.tel);
                params.put("province", mAddress.province);
                params.put("city", mAddress.city);
                params.put("district", mAddress.district);
                params.put("poi_address", mAddress.poiAddress);
                params.put("room_no", mAddress.roomNo);
                params.put("tag", mAddress.tag);


                HttpApi.startPostRequest("/v3/users/current/addresses/" + mAddress.id +"/update_area_location", params, new HttpApi.RequestCallBack() {
                    @Override
                    public void requestSuccess(String response) {
                        try {
                            JSONObject jo = new JSONObject(response);
                            // A server error object shows its message and skips the refetch;
                            // alwaysDo still re-enables the buttons. A response that does not
                            // parse falls through to the refetch.
                            if (jo.has("error")) {
                                UiUtils.showToast(jo.getJSONObject("error").getString("message"));
                                return;
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                        refetchAddresses(getResources().getString(R.string.address_save_success), true);
                    }

                    @Override
                    public void requestError() {
                        UiUtils.showToast("服务器连接异常");
                    }

                    @Override
                    public void alwaysDo() {
                        if (mProgressDialog != null) mProgressDialog.dismiss();
                        mSubmitButton.setEnabled(true);
                        mDeleteButton.setEnabled(true);
                    }
                });

            }
        } else {
            if (mSelectAddressButton.getVisibility() == View.VISIBLE) {
                mYmxDataService.createAddress(mAddress)
                        .observeOn(AndroidSchedulers.mainThread())
                        .subscribe(new Action1<Address>() {
                            @Override
                            public void call(Address address) {
                                // The server's copy replaces mAddress, so the saved current
                                // address carries the new id.
                                mAddress = new MutableAddress(address);
                                refetchAddresses(getResources().getString(R.string.address_save_success), true);
                            }
                        }, new Action1<Throwable>() {
                            @Override
                            public void call(Throwable throwable) {
                                if (mProgressDialog != null) mProgressDialog.dismiss();
                                mSubmitButton.setEnabled(true);
                                mDeleteButton.setEnabled(true);
                                UiUtils.toastError(ModifyOrCreateAddressActivity.this, throwable);
                            }
                        });
            } else {
                Map<String, String> params = new HashMap<>();
                params.put("store_id", store_id);
                params.put("name", mAddress.name);
                params.put("gender", mAddress.gender);
                params.put("tel", mAddress.tel);
                params.put("province", mAddress.province);
                params.put("city", mAddress.city);
                params.put("district", mAddress.district);
                params.put("poi_address", mAddress.poiAddress);
                params.put("room_no", mAddress.roomNo);
                params.put("tag", mAddress.tag);


                HttpApi.startPostRequest("/v3/users/current/addresses/create_area_location", params, new HttpApi.RequestCallBack() {
                    @Override
                    public void requestSuccess(String response) {
                        try {
                            JSONObject jo = new JSONObject(response);
                            if (jo.has("error")) {
                                UiUtils.showToast(jo.getJSONObject("error").getString("message"));
                            } else {
                                // The Address is built from the "address" object with optString
                                // and optInt, so a missing field becomes "" or 0. Gender is taken
                                // from the local state instead of the response.
                                JSONObject addre = jo.optJSONObject("address");
                                Address address = new Address();
                                address.address = addre.optString("address");
                                address.city = addre.optString("city");
                                address.district = addre.optString("district");
                                address.id = addre.optInt("id");
                                address.latitude = addre.optString("latitude");
                                address.longitude = addre.optString("longitude");
                                address.name = addre.optString("name");
                                address.poiAddress = addre.optString("poi_address");
                                address.poiId = addre.optString("poi_id");
                                address.poiName = addre.optString("poi_name");
                                address.province = addre.optString("province");
                                address.roomNo = addre.optString("room_no");
                                address.storeId = addre.optString("store_id");
                                address.tag = addre.optString("tag");
                                address.tel = addre.optString("tel");
                                address.gender = mAddress.gender;
                                mAddress = new MutableAddress(address);
                                refetchAddresses(getResources().getString(R.string.address_save_success), true);
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }

                    @Override
                    public void requestError() {
                        UiUtils.showToast("服务器连接异常");
                    }

                    @Override
                    public void alwaysDo() {
                        if (mProgressDialog != null) mProgressDialog.dismiss();
                        mSubmitButton.setEnabled(true);
                        mDeleteButton.setEnabled(true);
                    }
                });
            }
        }
    }

    @OnClick(R.id.delete)
    public void onDeleteButtonClicked(TextView v) {
        DialogInterface.OnClickListener dialogClickListener = new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                // Only the positive button deletes; cancel just closes the dialog.
                switch (which){
                    case DialogInterface.BUTTON_POSITIVE:
                        deleteAddress();
                        break;

                    default:
                        break;
                }
            }
        };

        AlertDialog.Builder builder = new AlertDialog.Builder(this)
                .setMessage("确定要删除这个地址？")
                .setPositiveButton(getString(R.string.yes_string), dialogClickListener)
                .setNegativeButton(getString(R.string.cancel), dialogClickListener);
        UiUtils.showAlertDialog(builder);

    }

    private void deleteAddress()
    {
        MobclickAgent.onEvent(this, "edit_address_delete");
        mSubmitButton.setEnabled(false);
        mDeleteButton.setEnabled(false);
        mProgressDialog = UiUtils.showLoadingDialog(this, "删除地址...");
        // On success the list is refetched in delete mode, which may clear the stored current
        // address.
        mYmxDataService.deleteAddress(mAddress.id)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Action1<Boolean>() {
                    @Override public void call(Boolean success) {
                        refetchAddresses("成功删除地址", false);
                    }
                }, new Action1<Throwable>() {
                    @Override public void call(Throwable throwable) {
                        if (mProgressDialog != null) mProgressDialog.dismiss();
                        mSubmitButton.setEnabled(true);
                        mDeleteButton.setEnabled(true);
                        UiUtils.toastError(ModifyOrCreateAddressActivity.this, throwable);
                    }
                });
    }

    // 保存地址信息成功后，重新拿接口认为当前地址
    private void refetchAddresses(final String toastText, final boolean isSaveAddress) {
        // After a save or delete, the whole list is fetched again before the screen closes. On
        // error the dialog is dismissed and the screen finishes without toast, result or cache
        // update.
        mYmxDataService.getAddresses(false)
          .observeOn(AndroidSchedulers.mainThread())
          .subscribe(new Action1<List<Address>>() {
              @Override public void call(List<Address> addresses) {
                  // The cache is rewritten before the toast and finish, so the next screen reads
                  // the updated list.
                  sortOutAllAddresses(addresses, isSaveAddress);
                  UiUtils.showToast(ModifyOrCreateAddressActivity.this, toastText);
                  if (mProgressDialog != null) mProgressDialog.dismiss();
                  if (isSaveAddress) {
                      if (mFromAction != null && mFromAction.equals("addressList")) {
                          EventBus.getDefault().post(new ShowAdSelectChange());
                      }
                      // RESULT_OK is set only after a save, never after a delete.
                      setResult(RESULT_OK);
                  }
                  finish();
              }
          }, new Action1<Throwable>() {
              @Override public void call(Throwable throwable) {
                  if (mProgressDialog != null) mProgressDialog.dismiss();
                  finish();
              }
          });
    }

    // 拿到地址之后，把对接口的地址缓存到本地，再把修改或者新增的地址设为本地的当前地址
    private void sortOutAllAddresses(List<Address> addresses, boolean isSaveAddress) {
        // 把对接口中缓存到本地的地址全部替换为新地址列表
        SharedPreferencesHelper.saveAddresses((ArrayList<Address>) addresses, "ymx_addresses");
        // A save stores mAddress as "ymx_current_address", replacing the old one. A delete clears
        // the current address only when its non-zero id matches; for example, deleting id 7 clears
        // a current id of 7, while a current id of 3 stays. The preceding cast requires the
        // fetched list to be an ArrayList.
        if (isSaveAddress) {
            // save & replace the previous current address
            SharedPreferencesHelper.saveAddress(new Address(mAddress), "ymx_current_address");
        } else {
            // delete current address
            Address oldAddress = SharedPreferencesHelper.getAddress("ymx_current_address");
            if (oldAddress != null && mAddress.id != 0 && mAddress.id == oldAddress.id) {
                SharedPreferencesHelper.clearAddress("ymx_current_address");
                EventBus.getDefault().post(new ShowAdSelectChange());
            }
        }
    }
    /**
     * Each watcher copies its field into mAddress on every change. The field is read each time, so
     * writes follow mAddress when it is replaced.
     */
    private void addTextWatchers() {
        mNameEditText.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i2, int i3) {
            }

            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i2, int i3) {
                mAddress.name = charSequence.toString();
            }

            @Override
            public void afterTextChanged(Editable editable) {
            }
        });
        mPhoneNumberEditText.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i2, int i3) {
            }

            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i2, int i3) {
                mAddress.tel = charSequence.toString();
            }

            @Override
            public void afterTextChanged(Editable editable) {
            }
        });
        mRoomNumberEditText.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i2, int i3) {
            }

            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i2, int i3) {
                mAddress.roomNo = charSequence.toString();
            }

            @Override
            public void afterTextChanged(Editable editable) {
            }
        });
        mTagEditText.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i2, int i3) {
            }

            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i2, int i3) {
                mAddress.tag = charSequence.toString();
            }

            @Override
            public void afterTextChanged(Editable editable) {
            }
        });

        et_address.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i2, int i3) {
            }

            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i2, int i3) {
            }

            @Override
            public void afterTextChanged(Editable editable) {
                // Typed text fills both poiName and poiAddress, so it meets either submit check.
                mAddress.poiName = mAddress.poiAddress = editable.toString();
            }
        });
    }

    /**
     * Rebuilds provinceListMap from scratch from the cached "region_data" JSON, and resolves the
     * three keys by exact name equality. The loops do not stop at a match, so the last one wins.
     * For example, two cities with the same name under different provinces give the key of the
     * later one. A JSONException is caught, leaving the tree as far as it was built.
     */
    private void initJsonData() {
        provinceListMap = new ArrayList<>();
        List<List<Map<String,Object>>> cityDatas_ = new ArrayList<>();
        List<List<List<Map<String,Object>>>> districDatas_ = new ArrayList<>();

        String data = SharedPreferencesHelper.getString("region_data");
        try {
            JSONObject jsonObject = new JSONObject(data);
            JSONArray rejsonArray = jsonObject.optJSONArray("regions");

            for (int i = 0; i < rejsonArray.length(); i++) {
                JSONObject rejsonObjectProvince = rejsonArray.getJSONObject(i);
                Map<String,Object> mapProvince = new HashMap<>();
                mapProvince.put("id", rejsonObjectProvince.optString("id"));
                mapProvince.put("key", rejsonObjectProvince.optString("key"));
                mapProvince.put("name", rejsonObjectProvince.optString("name"));
                if (rejsonObjectProvince.optString("name").equals(province))
                {
                    provinceKey = rejsonObjectProvince.optString("key");
                }
                JSONArray cities = rejsonObjectProvince.optJSONArray("cities");
                List<Map<String, Object>> cityListMap = new ArrayList<>();
                // A province without "cities", or a city without "districts", still gets an empty
                // "nextData" list.
                if (cities != null) {
                    for (int j = 0; j < cities.length(); j++) {
                        JSONObject rejsonObjectCity = cities.getJSONObject(j);
                        Map<String,Object> mapCity = new HashMap<>();
                        mapCity.put("id",rejsonObjectCity.optString("id"));
                        mapCity.put("key",rejsonObjectCity.optString("key"));
                        mapCity.put("name",rejsonObjectCity.optString("name"));
                        if (rejsonObjectCity.optString("name").equals(city))
                        {
                            cityKey = rejsonObjectCity.optString("key");
                        }
                        JSONArray districts = rejsonObjectCity.optJSONArray("districts");
                        List<Map<String,Object>> districtListMap = new ArrayList<>();
                        if (districts != null) {
                            for (int k = 0; k < districts.length(); k++) {
                                JSONObject jsonObjectDistrict = districts.getJSONObject(k);
                                Map<String,Object> mapDistrict = new HashMap<>();
                                mapDistrict.put("id",jsonObjectDistrict.optString("id"));
                                mapDistrict.put("key",jsonObjectDistrict.optString("key"));
                                mapDistrict.put("name",jsonObjectDistrict.optString("name"));
                                if (jsonObjectDistrict.optString("name").equals(district))
                                {
                                    districtKey = jsonObjectDistrict.optString("key");
                                }
                                districtListMap.add(mapDistrict);
                            }
                        }
                        mapCity.put("nextData",districtListMap);
                        cityListMap.add(mapCity);
                    }
                }
                mapProvince.put("nextData",cityListMap);
                provinceListMap.add(mapProvince);
            }

        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    private void startLocation() {

        // The client is created once and reused; each call registers another MyLocationListener on
        // it.
        if (mLocationClient == null) {
            mLocationClient = new LocationClient(this);
        }
        mLocationClient.registerLocationListener(new MyLocationListener());
        LocationClientOption option = new LocationClientOption();
        option.setLocationMode(tempMode);// 设置定位模式
        option.setCoorType(tempcoor);
        option.setScanSpan(span);
        option.setIsNeedAddress(true);
        option.setOpenGps(true); //设置是否使用gps
        option.setIgnoreKillProcess(true);
        option.setIsNeedLocationPoiList(true);
        option.setTimeOut(12);

        mLocationClient.setLocOption(option);
        // Results arrive asynchronously in MyLocationListener.onReceiveLocation.
        mLocationClient.start();

    }

    public class MyLocationListener implements BDLocationListener {

        /**
         * The loading dialog is dismissed first whatever the outcome.
         */
        @Override public void onReceiveLocation(BDLocation location) {
            try {
                if (mProgressDialog != null) {
                    mProgressDialog.dismiss();
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
            // The three listed type codes are treated as failure and only show a toast; every
            // other code is handed to doLocation.
            if (location.getLocType() != 167 && location.getLocType() != 63
                    && location.getLocType() != 62) {


                doLocation(location);

            } else {
                UiUtils.showToast("定位失败，请手动选择");
                try {
                    if (mProgressDialog != null) {
                        mProgressDialog.dismiss();
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

            // The client stops after its first callback, so the scan span never gives a second
            // fix.
            mLocationClient.stop();
        }

    }

}
