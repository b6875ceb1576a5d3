/*
 * Displays the address-choosing screen: a city label, a list of points of interest near a location
 * fix, and buttons to search, add an address or go back. initView inflates the layout, binds the
 * widgets and wires each click. The host must call setActivity before any click or onLocationEnd,
 * because every handler starts activities on mActivity or finishes it. onLocationEnd stores the
 * fix's province and city, then fills the list from an asynchronous lookup near the coordinates.
 * Picking a row saves it as the current address, posts a sticky event, sets RESULT_OK and finishes
 * the host.
 */
package com.dorrotec.app.address;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import butterknife.ButterKnife;
import butterknife.InjectView;

import com.baidu.location.BDLocation;
import com.baidu.mapapi.search.core.PoiInfo;
import com.umeng.analytics.MobclickAgent;
import com.dorrotec.app.EventBusDomain.ShowAdSelectChange;
import com.dorrotec.app.R;
import com.dorrotec.app.adapter.PoiListViewAdapter;
import com.dorrotec.app.data.DataManager;
import com.dorrotec.app.model.AppConfig;
import com.dorrotec.app.model.KV;
import com.dorrotec.app.ui.dialog.WheelViewDialog;
import com.dorrotec.app.user.UserRegistrationActivity;
import com.dorrotec.app.util.SharedPreferencesHelper;
import com.dorrotec.app.util.UiUtils;

import de.greenrobot.event.EventBus;

import java.util.ArrayList;
import java.util.List;

public class SwitchAddressView extends FrameLayout {

    /**
     * Fired when the go-pickup image is tapped.
     */
    public interface Listener {
        void onViewChanged();
    }

    private Listener mListener;
    /**
     * Dereferenced without a null check by the back, create, search and list-item handlers.
     */
    private Activity mActivity;
    @InjectView(R.id.iv_back)
    ImageView iv_back;
    @InjectView(R.id.tv_city)
    TextView tv_city;
    @InjectView(R.id.poiListView)
    ListView poiListView;
    @InjectView(R.id.ll_list)
    View ll_list;
    @InjectView(R.id.loading_view)
    View loading_view;
    @InjectView(R.id.ll_right)
    View ll_right;
    @InjectView(R.id.fra_bottom_fixed_one)
    TextView mTextCreateAddress;
    @InjectView(R.id.gopickup)
    ImageView mImageGoPickUp;
    /**
     * mProvince and mCity come from onLocationEnd or from a confirmed wheel-dialog choice. mCity
     * is what the search screen receives and what the dialog preselects.
     */
    private String mProvince;
    private String mCity;
    private PoiListViewAdapter mAroundPoiListViewAdapter;
    /**
     * The item-click handler indexes this list by row position. The same instance is handed to the
     * adapter on each refill, so rows and entries line up.
     */
    private ArrayList<PoiInfo> mAroundPoiList = new ArrayList<PoiInfo>();

    public SwitchAddressView(Context context) {
        super(context);
        initView();
    }

    public SwitchAddressView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView();
    }

    public SwitchAddressView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        initView();
    }

    public void setActivity(Activity activity) {
        mActivity = activity;
    }

    public void setListener(Listener l) {
        mListener = l;
    }

    private void initView() {
        LayoutInflater.from(getContext()).inflate(R.layout.address_location_list, this);
        // Must follow inflate, because the views are looked up among the children that inflate
        // just added.
        ButterKnife.inject(this);

        tv_city.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {
                showListItemDialog("选择城市");
            }
        });

        iv_back.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                mActivity.finish();
            }
        });

        mImageGoPickUp.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mListener != null) {
                    mListener.onViewChanged();
                }
            }
        });

        mTextCreateAddress.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // A true result means the login screen was launched instead, so creating an
                // address is abandoned.
                if (userLogin())
                    return;
                MobclickAgent.onEvent(mActivity, "choose_address_add_new_address");
                Intent createAddressIntent = new Intent(mActivity, ModifyOrCreateAddressActivity.class);
                createAddressIntent.putExtra("from_action", "addressList");
                // The result for request code 23 is delivered to mActivity, not to this view.
                mActivity.startActivityForResult(createAddressIntent, 23);
            }
        });

        ll_right.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // If mCity is still null, SwitchSearchActivity's searchMore never issues a query.
                mActivity.startActivityForResult(
                        new Intent(mActivity, SwitchSearchActivity.class).putExtra("city", mCity), 0);
                mActivity.overridePendingTransition(R.anim.popup_in,
                        R.anim.popup_out);
            }
        });

        // Visible at first; onLocationEnd hides it and shows it again only when the nearby lookup
        // succeeds.
        ll_list.setVisibility(VISIBLE);
    }

    // Opens the login screen when no token is stored; returns true if it did
    private boolean userLogin() {
        // A null value under the token key is treated as logged out. Request code 22 then goes to
        // mActivity.
        if (DataManager.getInstance().get("ymx_token") == null) {
            Intent loginIntent = new Intent(mActivity, UserRegistrationActivity.class);
            mActivity.startActivityForResult(loginIntent, 22);
            mActivity.overridePendingTransition(R.anim.activity_login_push_in, 0);
            return true;
        }
        return false;
    }

    /**
     * Changes only the label, not mCity, so the search screen still receives the previous city.
     */
    public void showCity(String cityStr) {
        tv_city.setText(cityStr);
        tv_city.setVisibility(VISIBLE);
    }

    /**
     * The list is hidden first. When success is false, nothing else happens and the list stays
     * hidden without a toast.
     */
    public void onLocationEnd(boolean success, BDLocation bdLocation) {
        ll_list.setVisibility(INVISIBLE);
        if (success) {
            if (bdLocation == null) {
                UiUtils.showToast("获取数据失败");
            } else {
                mProvince = bdLocation.getProvince();
                mCity = bdLocation.getCity();
                tv_city.setText(mCity);
                tv_city.setVisibility(VISIBLE);
                // A fresh adapter is made on each call, while mAroundPoiList is reused and cleared
                // before refilling.
                mAroundPoiListViewAdapter = new PoiListViewAdapter(mActivity);
                poiListView.setAdapter(mAroundPoiListViewAdapter);
                poiListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                    @Override
                    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                        PoiInfo poiInfo = mAroundPoiList.get(position);
                        if (poiInfo != null) {
                            // The same point is saved under both the logged-in key and the
                            // no-login key.
                            SharedPreferencesHelper.saveAddress(new ShortAddress(poiInfo, poiInfo.location), "ymx_current_address");
                            SharedPreferencesHelper.saveAddress(new ShortAddress(poiInfo, poiInfo.location), "ymx_no_login_current_address");
                            // A sticky post keeps the event for subscribers that register after
                            // this activity finishes.
                            EventBus.getDefault().postSticky(new ShowAdSelectChange());
                            mActivity.setResult(Activity.RESULT_OK);
                            mActivity.finish();
                        }
                    }
                });

                BaiduMapUtilByRacer.getPoisByGeoCode(bdLocation.getLatitude(), bdLocation.getLongitude(), new BaiduMapUtilByRacer.GeoCodePoiListener() {
                    @Override
                    public void onGetSucceed(LocationBean location, List<PoiInfo> pois) {
                        loading_view.setVisibility(INVISIBLE);
                        // Cleared on both branches, so a null result leaves the list empty.
                        mAroundPoiList.clear();
                        if (pois == null) {
                            ll_list.setVisibility(INVISIBLE);
                            UiUtils.showToast("获取数据失败");
                        } else {
                            for (PoiInfo poi : pois) {
                                // Entries whose address contains a semicolon are dropped. For
                                // example, "A;B" is skipped and "A" is kept.
                                if(poi.address.contains(";"))
                                    continue;
                                mAroundPoiList.add(poi);
                            }
                            mAroundPoiListViewAdapter.setList(mAroundPoiList);
                            mAroundPoiListViewAdapter.notifyDataSetChanged();
                            ll_list.setVisibility(VISIBLE);
                        }

                    }

                    @Override
                    public void onGetFailed() {
                        loading_view.setVisibility(INVISIBLE);
                        ll_list.setVisibility(INVISIBLE);
                        UiUtils.showToast("获取数据失败");
                    }
                });
            }
        }
    }

    /**
     * The dialog opens preselected on mProvince and mCity. It is shown only when the configured
     * region list has at least one entry.
     */
    private void showListItemDialog(final String titleStr) {
        AppConfig appConfig = (AppConfig) DataManager.getInstance().get("ymx_app_config");
        if (appConfig.regions.size() > 0) {
            WheelViewDialog wheelViewDialog_region = new WheelViewDialog(mActivity, appConfig.regions, mProvince, mCity);
            wheelViewDialog_region.setmClickSureListener(new WheelViewDialog.ClickSureListener() {

                @Override
                public void onConfirm(KV currentSelectedRegin) {

                }

                @Override
                public void onTwoSelectConfirm(String province, String city) {
                    // The confirmed city also becomes the city passed to the search screen.
                    mProvince = province;
                    mCity = city;
                    tv_city.setText(mCity);
                }
            });
            wheelViewDialog_region.show();
        }
    }

}
