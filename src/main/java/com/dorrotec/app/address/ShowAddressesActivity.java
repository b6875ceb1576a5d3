/*
 * Lists the user's delivery addresses, lets them add one, and in choose mode lets them start a
 * location lookup. resumeOnCreate sets the layout, injects the views and starts the first fetch,
 * and it does this only once. fetchAddress loads addresses from YmxDataService and binds them on
 * the main thread. Adding an address opens ModifyOrCreateAddressActivity with request 23: on
 * RESULT_OK the activity posts ShowAdSelectChange, jumps to the home tab and finishes, and
 * otherwise it reloads the list. The inherited mMode picks the title and whether the locating
 * button is shown.
 */
package com.dorrotec.app.address;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import butterknife.ButterKnife;
import butterknife.InjectView;
import butterknife.OnClick;

import com.baidu.location.BDLocation;
import com.baidu.mapapi.search.core.PoiInfo;
import com.umeng.analytics.MobclickAgent;
import com.dorrotec.app.EventBusDomain.ShowAdSelectChange;
import com.dorrotec.app.R;
import com.dorrotec.app.activity.YMXMainActivity;
import com.dorrotec.app.data.DataManager;
import com.dorrotec.app.location.LocatedListener;
import com.dorrotec.app.location.LocationProvider;
import com.dorrotec.app.model.Address;
import com.dorrotec.app.rest.YmxDataService;
import com.dorrotec.app.util.SharedPreferencesHelper;
import com.dorrotec.app.util.UiUtils;

import de.greenrobot.event.EventBus;

import java.util.ArrayList;
import java.util.List;

import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Action1;

public class ShowAddressesActivity extends AbstractAddressActivity {

  @InjectView(R.id.locating_button) FrameLayout mLocatingButton;
  @InjectView(R.id.address_view) AddressesView mAddressesView;

  @InjectView(R.id.progressbar) ProgressBar mProgressBar;
  @InjectView(R.id.locating_icon) ImageView mLocatingIcon;
  @InjectView(R.id.locating_text) TextView mLocatingText;
  @InjectView(R.id.loading_view) ProgressBar mLoadingView;

  /**
   * Also serves as a set-up flag: resumeOnCreate does its work only while this is null.
   */
  private DataManager mDataManager;
  private YmxDataService mYmxDataService;

  @Override protected void onCreate(Bundle bundle) {
    super.onCreate(bundle);
  }

  @Override protected void onSaveInstanceState(Bundle savedInstanceState) {
    super.onSaveInstanceState(savedInstanceState);
    // Keeps the current mode in the saved state under "extra_mode".
    savedInstanceState.putInt("extra_mode", mMode);
  }

  @Override public void resumeOnCreate() {
    // Guards against repeat calls re-setting the layout or fetching again.
    if (mDataManager == null) {
      mDataManager = DataManager.getInstance();
      mYmxDataService = YmxDataService.getInstance();

      // The layout must be set before ButterKnife.inject, because the injector looks up every view
      // by id in it and fails if one is missing.
      setContentView(R.layout.activity_show_addresses);
      ButterKnife.inject(this);

      setAddressViewListener(mAddressesView, mDataManager, false);

      // the locating button is only shown in choose mode (2)
      mLocatingButton.setVisibility(mMode == 2 ? View.VISIBLE : View.GONE);
      // The first load may be answered from the cache.
      fetchAddress(true);
    }
  }

  private void fetchAddress(final boolean readFromCache) {
    mYmxDataService.getAddresses(readFromCache)
        .observeOn(AndroidSchedulers.mainThread())
        .subscribe(new Action1<List<Address>>() {

          @Override public void call(List<Address> addresses) {
            mLoadingView.setVisibility(View.GONE);
            // Only a fresh, non-cached result is written back under "ymx_addresses".
            if (!readFromCache) {
              SharedPreferencesHelper.saveAddresses((ArrayList<Address>) addresses,
                  "ymx_addresses");
            }
            mAddressesView.bind(addresses, true);
          }
        }, new Action1<Throwable>() {
          // On error the loading view is hidden and a message is shown. The list is not rebound.
          @Override public void call(Throwable throwable) {
            // The loading view is hidden on both the success and the error path.
            mLoadingView.setVisibility(View.GONE);
            UiUtils.showToast(ShowAddressesActivity.this, "获取收货地址失败，请稍后重试");
          }
        });
  }

  @OnClick(R.id.locating_button) public void onLocatingButtonClicked(FrameLayout frameLayout) {
    MobclickAgent.onEvent(this, "manager_address_locate");

    // Disables the button and swaps its icon for a spinner until onLocatingFailed or stopLocating
    // restores it. Only the geo-POI success callback acts; the plain location success callback
    // does nothing.
    frameLayout.setEnabled(false);
    mLocatingText.setText(getString(R.string.address_is_locating));
    mLocatingIcon.setVisibility(View.INVISIBLE);
    mProgressBar.setVisibility(View.VISIBLE);

    LocationProvider.getInstance().startBaiduLocated(true, new LocatedListener() {
      @Override public void locatedSuccessListener(BDLocation mBDLocation) {
      }

      @Override public void locatedSuccessGeoPoiInfoListener(PoiInfo poiInfo) {
        getAction1(poiInfo.location, poiInfo);
      }

      @Override public void locatedFailedListener() {
        getErrorAction1();
      }

      @Override public void locatedFailedGeoPoiInfoListener() {
        getErrorAction1();
      }
    });
  }

  /**
   * Undoes each UI change made by onLocatingButtonClicked and shows a failure tip.
   */
  @Override public void onLocatingFailed() {
    UiUtils.showToast(this, getString(R.string.locating_failed_tip));
    mLocatingButton.setEnabled(true);
    mLocatingText.setText(getString(R.string.address_locating));
    mLocatingIcon.setVisibility(View.VISIBLE);
    mProgressBar.setVisibility(View.INVISIBLE);
  }

  @Override public void stopLocating() {
    // Resets only outside manage mode (1), and only while the button is disabled, that is, while a
    // lookup is running.
    if (mMode != 1 && mLocatingButton.isEnabled() != true) {
      mLocatingButton.setEnabled(true);
      mLocatingText.setText(getString(R.string.address_locating));
      mLocatingIcon.setVisibility(View.VISIBLE);
      mProgressBar.setVisibility(View.INVISIBLE);
    }
  }

  @OnClick(R.id.add_address_button) public void onAddAddressButtonClicked(
      TextView tv) {
    MobclickAgent.onEvent(this, "manager_address_add");

    // Restores the locating button before leaving, so it is usable when the user returns.
    stopLocating();

    Intent intent = new Intent(this, ModifyOrCreateAddressActivity.class);
    startActivityForResult(intent, 23);
  }

  @Override protected void onActivityResult(int requestCode, int resultCode, Intent data) {
    // onREGResult sees every result before request 23 is handled.
    onREGResult(requestCode, resultCode);
    if (requestCode == 23) {
      if (resultCode == RESULT_OK) {
        EventBus.getDefault().post(new ShowAdSelectChange());
        startActivity(YMXMainActivity.buildIntentTab(this, R.id.footer_tab_home));
        finish();
      } else {
        // A cancelled or failed edit reloads the list, allowing the cache.
        fetchAddress(true);
      }
    }
  }

  @Override protected String getTitleBarText() {
    // Mode 1 shows "Manage delivery addresses"; every other mode shows "Choose delivery address".
    return mMode == 1 ? "管理收货地址" : "选择收货地址";
  }

  @Override public void setTabIndex(Bundle savedInstanceState) {
  }
}
