/*
 * Shows one store's details and lets the user call it, view it on a map, or pick it as the current
 * pickup point. The store arrives either ready-made in the arguments or as an id. With an id, the
 * device location is requested first, then the store is loaded from the data service with that
 * position. In both cases onStoreFetched fills the views. The detail button goes through the base
 * class's fetchData. fetchDataFromNetwork starts an address request whose success saves the
 * address, posts an event and returns to the main screen.
 */
package com.dorrotec.app.store;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.ButterKnife;
import butterknife.InjectView;
import butterknife.OnClick;

import com.baidu.location.BDLocation;
import com.baidu.mapapi.search.core.PoiInfo;
import com.umeng.analytics.MobclickAgent;
import com.dorrotec.app.EventBusDomain.ShowAdSelectChange;
import com.dorrotec.app.activity.YMXMainActivity;
import com.dorrotec.app.common.MarkLocationMapActivity;
import com.dorrotec.app.data.DataManager;
import com.dorrotec.app.location.LocatedListener;
import com.dorrotec.app.location.LocationProvider;
import com.dorrotec.app.model.Address;
import com.dorrotec.app.model.Store;
import com.dorrotec.app.rest.YmxDataService;
import com.dorrotec.app.rest.api.AddressAPI;
import com.dorrotec.app.ui.BaseHttpFragment;
import com.dorrotec.app.ui.ProgressDialogFragment;
import com.dorrotec.app.util.SharedPreferencesHelper;
import com.dorrotec.app.util.UiUtils;
import com.elrilor.sdk.R;

import de.greenrobot.event.EventBus;

import org.json.JSONObject;

import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Action1;

public class StoreDetailFragment extends BaseHttpFragment {

    @InjectView(R.id.store_name) TextView mStoreNameText;
    @InjectView(R.id.store_business_hours) TextView mStoreBusinessHoursText;
    @InjectView(R.id.store_address) TextView mStoreAddressText;
    @InjectView(R.id.store_distance) TextView mStoreDistanceText;
    @InjectView(R.id.store_notification) TextView mStoreNotificationText;
    @InjectView(R.id.check_location) TextView mCheckLocationText;
    @InjectView(R.id.check_location_image) ImageView mCheckLocationImage;
    @InjectView(R.id.store_detail) TextView mDetailButton;
    @InjectView(R.id.store_phone) TextView mPhoneButton;
    @InjectView(R.id.content_frame) View mContentFrame;
    private String mStoreId;
    private Store mStore;
    private DataManager mDataManager;
    private YmxDataService mYmxDataService;
    private Address mAddress;
    private ProgressDialogFragment mProgressDialog;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // initData binds and fills the views before the view is returned, so the fields are set
        // before any click or callback uses them.
        View view = inflater.inflate(2130968674, null);
        initData(view);
        return view;
    }

    /**
     * Chooses between two sources for the store. If extra_store is present, its data is shown at
     * once. Otherwise extra_store_id is read, a progress dialog is shown, a location request
     * starts, and the store is fetched from that request's callback. upLoadStoreId is set in both
     * branches because the later address request needs it.
     */
    void initData(View view) {
        // Binding must come first, since both branches below write into the injected views.
        ButterKnife.inject(this, view);
        // Get input Extras
        Bundle extras = getArguments();
        if (extras != null) {
            mStore = (Store) extras.get("extra_store");
        } else {
            // finish is called only while the fragment is attached, because getActivity has no
            // activity otherwise.
            if (isAdded()) {
                getActivity().finish();
                return;
            }
        }
        if (mStore != null) {
            upLoadStoreId = mStore.id;
            onStoreFetched();
        } else {
            mStoreId = extras.getString("extra_store_id");
            if (TextUtils.isEmpty(mStoreId) && isAdded()) {
                getActivity().finish();
                return;
            }
            // The id arrives as a string but the address request takes an int, so for example "42"
            // becomes 42.
            upLoadStoreId = Integer.parseInt(mStoreId);
            mProgressDialog = UiUtils.showProgressDialog(getActivity(), getString(R.string.loading));
            mYmxDataService = YmxDataService.getInstance();
            mDataManager = DataManager.getInstance();
            // Every outcome of the location attempt ends in fetchPickUpStore. With a location, the
            // coordinates go along; with a null location or a failure, the request is made without
            // them.
            LocationProvider.getInstance().startBaiduLocated(false, new LocatedListener() {
                @Override
                public void locatedSuccessListener(BDLocation bdLocation) {
                    if (bdLocation == null) {
                        fetchPickUpStore();
                    } else {
                        // Latitude and longitude are kept as strings because the store request
                        // takes them as text.
                        mAddress = new Address();
                        mAddress.city = bdLocation.getCity();
                        mAddress.latitude = String.valueOf(bdLocation.getLatitude());
                        mAddress.longitude = String.valueOf(bdLocation.getLongitude());
                        fetchPickUpStore();
                    }
                }

                @Override
                public void locatedSuccessGeoPoiInfoListener(PoiInfo poiInfo) {

                }

                @Override
                public void locatedFailedListener() {
                    fetchPickUpStore();
                }

                @Override
                public void locatedFailedGeoPoiInfoListener() {

                }
            });
        }
    }

    /**
     * Fills the views from mStore and hides actions it cannot support. The call button is hidden
     * when there is no phone number, and both map controls are hidden when there is no coordinate.
     * An empty notification is replaced by a fixed message.
     */
    private void onStoreFetched() {
        mStoreNameText.setText(mStore.name);
        mStoreBusinessHoursText.setText(mStore.businessHours);
        mStoreAddressText.setText(mStore.address);
        mStoreDistanceText.setText(mStore.distance);
        if (TextUtils.isEmpty(mStore.notification)) {
            mStoreNotificationText.setText("店面暂无提示信息");
        } else {
            mStoreNotificationText.setText(mStore.notification);
        }
        if (TextUtils.isEmpty(mStore.tel)) {
            mPhoneButton.setVisibility(View.GONE);
        }
        if (TextUtils.isEmpty(mStore.tel)) {
            mPhoneButton.setVisibility(View.GONE);
        }
        if (mStore.coordinate == null) {
            mCheckLocationText.setVisibility(View.GONE);
            mCheckLocationImage.setVisibility(View.GONE);
        }
    }

    /**
     * The content is hidden while loading and shown again only on success. On error the dialog
     * closes and a toast appears, but the content stays invisible. Without a location, empty
     * strings are sent for longitude and latitude.
     */
    private void fetchPickUpStore() {
        mContentFrame.setVisibility(View.INVISIBLE);
        // observeOn moves both callbacks to the main thread, which they need because they touch
        // views.
        mYmxDataService.getPickUpStoreGoodsByStoreId(mStoreId, mAddress != null ? mAddress.longitude : "", mAddress != null ? mAddress.latitude : "")
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Action1<Store>() {
                    @Override
                    public void call(Store store) {
                        UiUtils.dismiss(mProgressDialog);
                        mStore = store;
                        mContentFrame.setVisibility(View.VISIBLE);
                        onStoreFetched();
                    }
                }, new Action1<Throwable>() {
                    @Override
                    public void call(Throwable throwable) {
                        UiUtils.dismiss(mProgressDialog);
                        UiUtils.toastError(getActivity(), throwable);
                    }
                });
    }

    @OnClick(R.id.store_phone)
    public void onPhoneButtonClicked(View view) {
        // Records an analytics event before dialing.
        MobclickAgent.onEvent(getActivity(), "store_detail_contact");

        String phoneNumber = mStore.tel;

        // ACTION_CALL places the call directly with the tel: URI instead of opening the dialer for
        // the user to confirm.
        Intent intent = new Intent(Intent.ACTION_CALL, Uri.parse("tel:" + phoneNumber));
        startActivity(intent);
    }

    @OnClick(R.id.store_detail)
    public void onDetailButtonClicked(View view) {
        MobclickAgent.onEvent(getActivity(), "store_detail_select");
        // Hands off to the base class's fetchData. The request that selects this store is started
        // through fetchDataFromNetwork.
        fetchData(true, null);
    }

    @OnClick({R.id.check_location, R.id.check_location_image})
    public void onCheckLocationButtonClicked(View view) {
        // Guarded by isAdded because the intent needs the hosting activity as its context.
        if (isAdded()) {
            MobclickAgent.onEvent(getActivity(), "store_detail_in_map");
            Intent intent = new Intent(getActivity(), MarkLocationMapActivity.class);
            // The map screen receives the store's coordinate. onStoreFetched hides this control
            // when the coordinate is null.
            intent.putExtra("extra_coordinate", mStore.coordinate);
            startActivity(intent);
        }
    }

    /*
   * 开始网络请求
   */
    private AddressAPI mAddressAPI;
    /**
     * Store id for the address request. initData sets it from either the store object or the id
     * extra.
     */
    private int upLoadStoreId;

    public void initRequestAPI(String name) {
        // Builds the request from the token stored in DataManager and upLoadStoreId, shows the
        // loading popup, then sends it. Both result handlers below hide the popup.
        mAddressAPI = new AddressAPI((String) DataManager.getInstance().get("ymx_token"), upLoadStoreId, this);
        showPopupWindow(getActivity(), R.id.loading_text);
        mAddressAPI.getAddress();
    }

    /**
     * 网络请求, UI相关操作, 进度条.
     *
     * @param url
     * @param response
     */

    @Override
    public void onHttpSuccess(String url, JSONObject response) {
        // When the response parses to an address, it is saved as the current address in shared
        // preferences and an event tells listeners the selection changed. The main activity is
        // then brought up on its third tab, with CLEAR_TOP removing the screens above it, and this
        // fragment's activity finishes. If parsing yields null, the user stays here with the popup
        // hidden.
        hidePopupWindow();
        Address address = mAddressAPI.parseJson(response);
        if (address != null) {
            SharedPreferencesHelper.saveAddress(address, "ymx_current_address");
            EventBus.getDefault().post(new ShowAdSelectChange());
            Intent intent = new Intent(getActivity(), YMXMainActivity.class);
            intent.putExtra("tab_index_key", R.id.tab_button_third);
            intent.setFlags(Intent.FLAG_ACTIVITY_BROUGHT_TO_FRONT);
            intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
            startActivity(intent);
            getActivity().finish();
        }
    }

    @Override
    public void OnHttpFailure(String url, String error, boolean shouldRetry) {
        // A failure only hides the popup. No message is shown and nothing is retried here,
        // whatever shouldRetry says.
        hidePopupWindow();
    }

    @Override
    public void fetchDataFromNetwork(String name) {
        // The name argument is not passed on; the request depends only on upLoadStoreId and the
        // stored token.
        initRequestAPI(null);
    }
}
