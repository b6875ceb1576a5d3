/*
 * Shows a pickup store's details and map position, and lets the user dial it or pick it as the
 * current pickup address. When the extras hold a store id, the activity first asks for a location
 * fix, then fetches that store using the fix's coordinates, or empty strings if there is none, and
 * renders it on the main thread. Without an id, it renders the store object passed in the extras
 * at once. initData fills the text views, wires the buttons and draws the map. inStore saves
 * address preferences and posts a sticky event, and also reopens the main activity when an id was
 * given. onDestroy releases the fetch subscription.
 */
package com.dorrotec.app.common;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.ButterKnife;
import butterknife.InjectView;

import com.baidu.location.BDLocation;
import com.baidu.mapapi.map.BaiduMap;
import com.baidu.mapapi.map.BitmapDescriptor;
import com.baidu.mapapi.map.BitmapDescriptorFactory;
import com.baidu.mapapi.map.MapStatusUpdate;
import com.baidu.mapapi.map.MapStatusUpdateFactory;
import com.baidu.mapapi.map.MapView;
import com.baidu.mapapi.map.MarkerOptions;
import com.baidu.mapapi.map.OverlayOptions;
import com.baidu.mapapi.model.LatLng;
import com.baidu.mapapi.search.core.PoiInfo;
import com.ta.utdid2.android.utils.StringUtils;
import com.dorrotec.app.EventBusDomain.ShowAdSelectChange;
import com.dorrotec.app.R;
import com.dorrotec.app.activity.YMXMainActivity;
import com.dorrotec.app.location.LocatedListener;
import com.dorrotec.app.location.LocationProvider;
import com.dorrotec.app.model.Address;
import com.dorrotec.app.model.Coordinate;
import com.dorrotec.app.model.Store;
import com.dorrotec.app.rest.YmxDataService;
import com.dorrotec.app.ui.wheelview.AlwaysMarqueeTextView;
import com.dorrotec.app.util.SharedPreferencesHelper;
import com.dorrotec.app.util.UiUtils;
import com.dorrotec.app.util.ObservableUtils;

import de.greenrobot.event.EventBus;

import rx.Subscription;
import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Action1;

public class PickUpMarkMapInfoActivity extends Activity {
    /**
     * Intent extras, read only in onCreate.
     */
    private Bundle bundle;
    @InjectView(R.id.bmapView)
    MapView mMapView;
    @InjectView(R.id.tv_title)
    TextView tvTittle;
    @InjectView(R.id.tv_storeName)
    TextView storeName;
    @InjectView(R.id.tv_distance)
    TextView storeDistance;
    @InjectView(R.id.iv_storeAddress)
    ImageView storeAdressImage;
    @InjectView(R.id.tv_storeAddress)
    TextView storeAdress;
    @InjectView(R.id.tv_tel)
    TextView storeTel;
    @InjectView(R.id.tv_inStore)
    TextView ivIntoStore;
    @InjectView(R.id.left_btn)
    ImageButton leftBtn;
    @InjectView(R.id.tv_notify)
    AlwaysMarqueeTextView tvNotify;
    @InjectView(R.id.rl_bottom)
    RelativeLayout rlBottom;
    /**
     * Set only on the store-id path, which is the only path that calls fetchPickUpStore.
     */
    private YmxDataService mYmxDataService;
    /**
     * User's located position; it stays null when location fails or returns null. It feeds the
     * fetch query and serves as the map fallback.
     */
    private Address mAddress;

    /**
     * Holds the store from the extras, or the fetched store once it arrives; initData dereferences
     * it directly.
     */
    private Store mStore;
    private String mStoreId;
    private Subscription mSubscription;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        bundle = getIntent().getExtras();
        if (bundle == null) {
            finish();
            return;
        }
        mStore = (Store) bundle.get("extra_store_info");
        mStoreId = bundle.getString("extra_store_id");
        setContentView(R.layout.activity_pickup_marklocation_info);
        ButterKnife.inject(this);
        // A store id selects the fetch path. Otherwise initData runs at once, so that branch needs
        // the extra_store_info store to be present.
        if (mStoreId != null) {
            mYmxDataService = YmxDataService.getInstance();
            // Every outcome that reports a fix or a failure leads to exactly one fetchPickUpStore
            // call; the POI callbacks do nothing.
            LocationProvider.getInstance().startBaiduLocated(false, new LocatedListener() {
                @Override
                public void locatedSuccessListener(BDLocation location) {
                    if (location == null) {
                        fetchPickUpStore();
                    } else {
                        // Coordinates are stored as strings because Address keeps them as text and
                        // fetchPickUpStore passes them on unchanged.
                        PickUpMarkMapInfoActivity.this.mAddress = new Address();
                        PickUpMarkMapInfoActivity.this.mAddress.city = location.getCity();
                        PickUpMarkMapInfoActivity.this.mAddress.latitude = String.valueOf(location
                                .getLatitude());
                        PickUpMarkMapInfoActivity.this.mAddress.longitude = String.valueOf(location
                                .getLongitude());
                        fetchPickUpStore();
                    }
                }

                @Override
                public void locatedFailedListener() {
                    fetchPickUpStore();
                }

                @Override
                public void locatedSuccessGeoPoiInfoListener(PoiInfo poiInfo) {

                }

                @Override
                public void locatedFailedGeoPoiInfoListener() {

                }

            });
        } else {
            initData();
        }
    }

    /**
     * Renders mStore and is called either directly from onCreate or from the fetch result.
     */
    private void initData() {
        Coordinate coordinate = mStore.coordinate;

        // The marquee notice is shown only when the store has notification text; otherwise it is
        // removed from the layout.
        if (!StringUtils.isEmpty(mStore.notification)) {
            tvNotify.setText(mStore.notification);
            tvNotify.setVisibility(View.VISIBLE);
        } else {
            tvNotify.setVisibility(View.GONE);
        }

        String store_title = mStore.name;
        // An empty name leaves both title views with their layout text.
        if (!TextUtils.isEmpty(store_title)) {
            tvTittle.setText(store_title);
            storeName.setText(store_title);
        }
        storeDistance.setText(mStore.distance);
        storeAdress.setText(mStore.address);
        storeTel.setText(mStore.tel);
        storeTel.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // setAction replaces ACTION_CALL with ACTION_DIAL, which opens the dialer with the
                // number filled in instead of placing the call.
                Intent intentContact = new Intent(Intent.ACTION_CALL);
                intentContact.setAction(Intent.ACTION_DIAL);
                intentContact.setData(Uri.parse("tel:" + mStore.tel));
                startActivity(intentContact);
            }
        });
        ivIntoStore.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                inStore(mStore);
            }
        });
        leftBtn.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                finish();
            }
        });
        mMapView.showZoomControls(false);
        mMapView.showScaleControl(false);
        BaiduMap mBaiduMap = mMapView.getMap();
        mBaiduMap.setMapType(BaiduMap.MAP_TYPE_NORMAL);
        String level = getIntent().getStringExtra("extra_level");
        if (!TextUtils.isEmpty(level)) {
            try {
                Float.parseFloat(level);
            } catch (Exception e) {

            }
        }
        MapStatusUpdate mapStatusUpdate = MapStatusUpdateFactory.zoomTo(19f);
        mBaiduMap.setMapStatus(mapStatusUpdate);
        mBaiduMap.getUiSettings().setOverlookingGesturesEnabled(false);
        mBaiduMap.getUiSettings().setRotateGesturesEnabled(false);
        mBaiduMap.getUiSettings().setCompassEnabled(false);
        // The store's own coordinate comes first, then the user's located position. With neither,
        // the method returns before centring or adding a marker, so the map keeps its default
        // centre at zoom 19.
        LatLng ll;
        if (coordinate == null) {
            if (mAddress == null) {
                return;
            }
            ll = new LatLng(Double.valueOf(mAddress.latitude), Double.valueOf(mAddress.longitude));
        } else {
            ll = new LatLng(Double.valueOf(coordinate.latitude),
                    Double.valueOf(coordinate.longitude));
        }
        mBaiduMap.setMapStatus(MapStatusUpdateFactory.newLatLng(ll));
        BitmapDescriptor mMarkerB = BitmapDescriptorFactory.fromResource(R.drawable.ic_setupmap);
        OverlayOptions oo = new MarkerOptions().position(ll).icon(mMarkerB).zIndex(9)
                .draggable(false);
        mBaiduMap.addOverlay(oo);
    }

    /**
     * Makes this store the current pickup address. The id is taken from mStoreId when present,
     * otherwise from store.id, and "" + turns it into a string.
     */
    private void inStore(Store store) {
        Address address = new Address();
        if (mStoreId != null) {
            address.storeId = "" + mStoreId;
        } else {
            address.storeId = "" + store.id;
        }
        address.city = store.city;
        if (store.coordinate != null) {
            address.coordSystem = store.coordinate.coordSystem;
        }
        address.isPickup = true;
        address.poiName = store.name;
        // Saves the pickup address as the current one, then saves a placeholder address with id -1
        // under the no-login key.
        SharedPreferencesHelper.saveAddress(address, "ymx_current_address");
        Address add = new Address();
        add.id = -1;
        SharedPreferencesHelper.saveAddress(add, "ymx_no_login_current_address");
        // The event is sticky, so subscribers that register later still receive it.
        EventBus.getDefault().postSticky(new ShowAdSelectChange());
        setResult(RESULT_OK);
        // On the store-id path it returns to the main activity. CLEAR_TOP removes the activities
        // above an existing instance, and the extra selects the kind tab.
        if (mStoreId != null) {
            Intent intent = new Intent(PickUpMarkMapInfoActivity.this, YMXMainActivity.class);
            intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
            intent.putExtra("tab_index_key", R.id.footer_tab_kind);
            startActivity(intent);
        }
        finish();
    }

    /**
     * The query sends the located coordinates, or empty strings when there is no fix. The result
     * is observed on the main thread because initData updates views. Errors are only toasted, so
     * the screen stays unfilled.
     */
    private void fetchPickUpStore() {
        final String longitude = mAddress != null ? mAddress.longitude : "";
        final String latitude = mAddress != null ? mAddress.latitude : "";
        mSubscription = mYmxDataService.getPickUpStoreGoodsByStoreId(mStoreId, longitude, latitude)
                .observeOn(AndroidSchedulers.mainThread()).subscribe(new Action1<Store>() {
                    @Override
                    public void call(Store store) {
                        PickUpMarkMapInfoActivity.this.mStore = store;
                        initData();
                    }
                }, new Action1<Throwable>() {
                    @Override
                    public void call(Throwable throwable) {
                        UiUtils.toastError(PickUpMarkMapInfoActivity.this, throwable);
                    }
                });
    }

    @Override
    protected void onDestroy() {
        // Releases the fetch subscription before teardown; the field takes whatever the helper
        // returns.
        mSubscription = ObservableUtils.unsubscribe(mSubscription);
        super.onDestroy();
    }

}
