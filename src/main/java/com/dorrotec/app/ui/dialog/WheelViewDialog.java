/*
 * Bottom-aligned picker dialog with two modes chosen by constructor: a single wheel over KV
 * values, or linked province and city wheels over Region data. Both modes fill the screen width
 * and send wheel movement to onChanged. onChanged keeps the selection fields current:
 * mUserChooseItem for one wheel, SELECTED_PROVINCE and SELECTED_CITY for two. The confirm button
 * passes that state to ClickSureListener through onConfirm or onTwoSelectConfirm, according to
 * isSelctTwoWheel, then dismisses. Cancel only dismisses.
 */
package com.dorrotec.app.ui.dialog;

import android.app.Activity;
import android.app.Dialog;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;

import com.ta.utdid2.android.utils.StringUtils;
import com.dorrotec.app.R;
import com.dorrotec.app.data.DataManager;
import com.dorrotec.app.model.AppConfig;
import com.dorrotec.app.model.City;
import com.dorrotec.app.model.KV;
import com.dorrotec.app.model.Region;
import com.dorrotec.app.ui.wheelview.OnWheelChangedListener;
import com.dorrotec.app.ui.wheelview.WheelView;
import com.dorrotec.app.ui.wheelview.adapter.ArrayWheelAdapter;
import com.dorrotec.app.util.UiUtils;

import java.util.ArrayList;
import java.util.List;

public class WheelViewDialog extends Dialog implements View.OnClickListener, OnWheelChangedListener {

    private WheelView mViewItem;
    Button btn_confirm;
    Button btn_cancel;

    Activity activity;
    private KV mChooseItem;
    private KV mUserChooseItem;
    private ClickSureListener mClickSureListener;
    protected String[] mItems;
    /**
     * Set only by the region constructor; decides which confirm callback runs.
     */
    private boolean isSelctTwoWheel = false;

    List<Region> regions;
    private ArrayWheelAdapter cityArrayWheelAdapter;
    private WheelView wheelViewProvince;
    private WheelView wheelViewCity;
    private String SELECTED_PROVINCE;
    private String SELECTED_CITY;
    private String proviceItems[];// 所有省(市)
    private String cityItems[];// 当前省(市)对应的所有城市


    /**
     * Source for mUserChooseItem in single-wheel mode. It must stay in the same order and length
     * as mItems, because one wheel index is used into both.
     */
    public List<KV> timeType = new ArrayList<>();

    //普通单轮view
    public WheelViewDialog(Activity context, List<KV> types, KV choose) {
        super(context, R.style.dialog_style);
        this.activity = context;
        this.timeType = types;
        this.mChooseItem = choose;
        // Wheel labels are the KV values. An empty list gives an empty wheel and a null
        // mUserChooseItem on confirm.
        mItems = new String[types.size()];
        for (int i = 0; i < types.size(); i++) {
            mItems[i] = types.get(i).value;
        }
        initView();
    }


    //地区选择双轮view
    public WheelViewDialog(Activity context, List<Region> list, String defultPro, String defaultCity) {
        super(context, R.style.dialog_style);
        this.activity = context;
        this.isSelctTwoWheel = true;
        this.regions = list;
        SELECTED_PROVINCE = defultPro;
        SELECTED_CITY = defaultCity;
        initTwoView();
    }


    /**
     * When a default city is given, the AppConfig stored as "ymx_app_config" must map it to a
     * valid index into regions, because that index picks the starting province. With null or empty
     * regions no wheel is filled, and confirm returns the default province and city unchanged.
     */
    public void initTwoView() {
        setContentView(R.layout.dialog_content2);
        Window mWindow = getWindow();
        WindowManager.LayoutParams lp = mWindow.getAttributes();
        lp.width = getScreenWidth();
        mWindow.setGravity(Gravity.BOTTOM);
        mWindow.setWindowAnimations(R.style.dialog_push_animstyle);
        mWindow.setAttributes(lp);

        btn_confirm = (Button) findViewById(R.id.btn_confirm);
        btn_cancel = (Button) findViewById(R.id.btn_cancel);

        btn_confirm.setOnClickListener(this);
        btn_cancel.setOnClickListener(this);

        int provinceIndex = 0;//获取省份编号
        wheelViewProvince = (WheelView) findViewById(R.id.wheel_view_province);
        wheelViewCity = (WheelView) findViewById(R.id.wheel_view_city);
        wheelViewProvince.addChangingListener(this);
        if (regions != null && regions.size() > 0) {
            proviceItems = new String[regions.size()];
            if (!StringUtils.isEmpty(SELECTED_CITY)) {
                AppConfig appConfig = (AppConfig) DataManager.getInstance().get("ymx_app_config");
                provinceIndex = appConfig.getProvice(SELECTED_CITY);
                // The starting province comes from the city, so defultPro is overridden here.
                // updateTwoCities later replaces the name again with the wheel's entry.
                SELECTED_PROVINCE = regions.get(provinceIndex).name;
            }

            for (int i = 0; i < regions.size(); i++) {
                proviceItems[i] = regions.get(i).name;
            }
            wheelViewProvince.setViewAdapter(new ArrayWheelAdapter<String>(activity, proviceItems));

            wheelViewProvince.setVisibleItems(5);
            wheelViewProvince.setCyclic(false);
            wheelViewCity.addChangingListener(this);
            // The city adapter starts without items, since cityItems is still null.
            // updateTwoCities fills it through setItems once the province is set.
            cityArrayWheelAdapter = new ArrayWheelAdapter<String>(activity, cityItems);
            wheelViewCity.setViewAdapter(cityArrayWheelAdapter);
            wheelViewCity.setVisibleItems(5);
            wheelViewCity.setCyclic(false);

            wheelViewProvince.setCurrentItem(provinceIndex);
            // 索引为0时不会触发onChanged，需手动刷新城市列表
            if (provinceIndex == 0) updateTwoCities(wheelViewProvince);
        }

    }

    private void initView() {
        setContentView(R.layout.dialog_content);
        Window mWindow = getWindow();
        WindowManager.LayoutParams lp = mWindow.getAttributes();
        lp.width = getScreenWidth();
        mWindow.setGravity(Gravity.BOTTOM);
        mWindow.setWindowAnimations(R.style.dialog_push_animstyle);
        mWindow.setAttributes(lp);

        btn_confirm = (Button) findViewById(R.id.btn_confirm);
        btn_cancel = (Button) findViewById(R.id.btn_cancel);


        btn_confirm.setOnClickListener(this);
        btn_cancel.setOnClickListener(this);

        mViewItem = (WheelView) findViewById(R.id.sss);
        mViewItem.addChangingListener(this);
        mViewItem.setViewAdapter(new ArrayWheelAdapter<String>(activity, mItems));
        mViewItem.setVisibleItems(5);
        mViewItem.setCyclic(false);

        // Runs before preselection so that mUserChooseItem already holds the first entry. That
        // covers the cases where no value matches or the match sits at index 0, a position that
        // does not pass through onChanged.
        updateCities();

        if (mChooseItem == null) return;
        if (StringUtils.isEmpty(mChooseItem.value)) return;
        // The first entry whose value equals the chosen value is selected. A null choice or an
        // empty value keeps index 0.
        for (int i = 0; i < mItems.length; i++) {
            if (mChooseItem.value.equals(mItems[i])) {
                mViewItem.setCurrentItem(i);
                break;
            }
        }

    }


    public int getScreenWidth() {

        DisplayMetrics dm = new DisplayMetrics();
        activity.getWindowManager().getDefaultDisplay().getMetrics(dm);
        return dm.widthPixels;
    }

    @Override
    public void onClick(View v) {

        switch (v.getId()) {
            // Without a listener, confirm behaves like cancel: the selection is discarded and the
            // dialog closes.
            case R.id.btn_confirm:
                if (mClickSureListener != null) {
                    if (isSelctTwoWheel)
                        mClickSureListener.onTwoSelectConfirm(SELECTED_PROVINCE, SELECTED_CITY);
                    else
                        mClickSureListener.onConfirm(mUserChooseItem);
                }

                dismiss();
                break;
            case R.id.btn_cancel:
                dismiss();
                break;
        }
    }


    public void setmClickSureListener(ClickSureListener mClickSureListener) {
        this.mClickSureListener = mClickSureListener;
    }

    @Override
    public void onChanged(WheelView wheel, int oldValue, int newValue) {
        if (wheel == mViewItem) updateCities();
        if (wheel == wheelViewProvince) updateTwoCities(wheelViewProvince);
        // The city index is used only when it lies within cityItems. cityItems stays null until a
        // province with cities has been loaded.
        if (wheel == wheelViewCity) {
            int cityIndex = wheelViewCity.getCurrentItem();
            if (cityItems != null && cityItems.length > cityIndex)
                SELECTED_CITY = cityItems[cityIndex];
        }
    }

    /**
     * Maps the wheel index back to its KV. An index out of range, for example on an empty list,
     * leaves the previous value.
     */
    private void updateCities() {
        int pCurrent = mViewItem.getCurrentItem();
        if (pCurrent < timeType.size())
            mUserChooseItem = timeType.get(pCurrent);
    }

    /**
     * Rebuilds the city wheel for the province at the wheel's index. The city to preselect is the
     * last one that UiUtils.isCompareCity matches against SELECTED_CITY, or index 0 if none
     * matches. SELECTED_CITY is then set to that city's name. For example, cities [A, B, C] with
     * SELECTED_CITY "B" keep B at index 1; moving to a province without B resets the choice to
     * that province's first city.
     */
    private void updateTwoCities(WheelView wheel) {
        int pCurrent = wheel.getCurrentItem();
        if (pCurrent < regions.size()) {
            SELECTED_PROVINCE = proviceItems[pCurrent];
            // An empty province name stops here, leaving the city wheel and SELECTED_CITY as they
            // were.
            if (StringUtils.isEmpty(SELECTED_PROVINCE)) return;
            List<City> mCities = regions.get(pCurrent).cities;
            int cityIndex = 0;
            if (mCities != null && mCities.size() > 0) {
                cityItems = new String[mCities.size()];
                for (int i = 0; i < mCities.size(); i++) {
                    cityItems[i] = mCities.get(i).name;
                    if (UiUtils.isCompareCity(SELECTED_CITY, mCities.get(i).name))
                        cityIndex = i;
                }
                cityArrayWheelAdapter.setItems(cityItems);
                wheelViewCity.setCurrentItem(cityIndex);
                SELECTED_CITY = cityItems[cityIndex];
            } else {
                // A province without cities clears SELECTED_CITY. The wheel is emptied
                // only if it had been filled before.
                SELECTED_CITY = "";
                if (cityItems == null) return;
                cityItems = new String[0];
                cityArrayWheelAdapter.setItems(cityItems);
            }

        }
    }


    /**
     * Only one callback runs per confirm, chosen by which constructor built the dialog.
     */
    public interface ClickSureListener {
        void onConfirm(KV userChooseItem);

        void onTwoSelectConfirm(String selectProvince, String selectCity);
    }
}
