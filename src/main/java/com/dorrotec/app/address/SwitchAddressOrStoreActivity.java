/*
 * Hosts an address view and a store view, shows one at a time, and slides between them whenever
 * either view reports onViewChanged. Both views get this activity, the city of the saved current
 * address if there is one, and the outcome of a single Baidu location lookup through
 * onLocationEnd, which receives false on a null location or a failure. isAddressView records which
 * view is showing and flips on each switch. RESULT_OK from any child screen finishes this
 * activity, and request 22 also opens address creation.
 */
package com.dorrotec.app.address;

import android.animation.Animator;
import android.animation.ObjectAnimator;
import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import com.baidu.location.BDLocation;
import com.baidu.mapapi.search.core.PoiInfo;
import com.umeng.analytics.MobclickAgent;
import com.dorrotec.app.R;
import com.dorrotec.app.location.LocatedListener;
import com.dorrotec.app.location.LocationProvider;
import com.dorrotec.app.model.Address;
import com.dorrotec.app.store.StoreSearchView;
import com.dorrotec.app.util.SharedPreferencesHelper;
import com.dorrotec.app.util.UiUtils;

public class SwitchAddressOrStoreActivity extends Activity {

  private View mRootView;
  private SwitchAddressView mAddressView;
  private StoreSearchView mStoreView;
  /**
   * Read lazily on the first switch, since a view's width is 0 before layout.
   */
  private int mRootWidth;

  /**
   * Initialized when the activity object is built, before onCreate, and null when no address is
   * saved.
   */
  Address mAddress = SharedPreferencesHelper.getAddress("ymx_current_address");

  @Override protected void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    setContentView(R.layout.activity_switch_address_or_store);
    mRootView = findViewById(R.id.rootView);
    mAddressView = (SwitchAddressView) findViewById(R.id.addressView);
    mStoreView = (StoreSearchView) findViewById(R.id.storeView);
    mAddressView.setActivity(this);
    mStoreView.setActivity(this);
    mAddressView.setListener(new SwitchAddressView.Listener() {
      @Override public void onViewChanged() {
        startChangeView();
      }
    });
    mStoreView.setListener(new StoreSearchView.Listener() {
      @Override public void onViewChanged() {
        startChangeView();
      }
    });

    if (mAddress != null){
      mAddressView.showCity( mAddress.city);
      mStoreView.showCity( mAddress.city);
    }

    LocationProvider.getInstance().startBaiduLocated(false, new LocatedListener() {
      @Override public void locatedSuccessListener(BDLocation mBDLocation) {
        // A null location goes to both views as a failure, together with the null location.
        if (mBDLocation == null) {
          UiUtils.showToast("获取数据失败");
          mAddressView.onLocationEnd(false, mBDLocation);
          mStoreView.onLocationEnd(false, mBDLocation);
        } else {
          mAddressView.onLocationEnd(true, mBDLocation);
          mStoreView.onLocationEnd(true, mBDLocation);
        }
      }

      @Override public void locatedSuccessGeoPoiInfoListener(PoiInfo mPoiInfo) {

      }

      @Override public void locatedFailedListener() {
        mAddressView.onLocationEnd(false, null);
        mStoreView.onLocationEnd(false, null);
        UiUtils.showToast("定位失败");
      }

      @Override public void locatedFailedGeoPoiInfoListener() {

      }
    });
  }

  /**
   * Starts true, so the address view is showing first.
   */
  private boolean isAddressView = true;

  // slides the visible view out and the other one in
  private void startChangeView() {
    // If the root has not been laid out yet the width stays 0, and it is read again on the next
    // switch.
    if (mRootWidth <= 0) {
      mRootWidth = mRootView.getWidth();
    }
    // With a width of 1080 the address view moves from 0 to -1080, sliding out to the left, while
    // the store view moves from 1080 to 0, sliding in from the right, both over 300 ms.
    if (isAddressView) {
      ObjectAnimator animator1 = ObjectAnimator.ofFloat(mAddressView, "translationX",
          new float[] { 0, -mRootWidth }).setDuration(300);
      ObjectAnimator animator2 = ObjectAnimator.ofFloat(mStoreView, "translationX",
          new float[] { mRootWidth, 0 }).setDuration(300);
      animator1.addListener(new Animator.AnimatorListener() {
        @Override public void onAnimationStart(Animator animation) {

        }

        @Override public void onAnimationEnd(Animator animation) {
          // Hidden only once it has slid fully out. The incoming view is made visible when its own
          // animation starts, so it is seen while entering.
          mAddressView.setVisibility(View.INVISIBLE);
        }

        @Override public void onAnimationCancel(Animator animation) {

        }

        @Override public void onAnimationRepeat(Animator animation) {

        }
      });
      animator2.addListener(new Animator.AnimatorListener() {
        @Override public void onAnimationStart(Animator animation) {
          mStoreView.setVisibility(View.VISIBLE);
        }

        @Override public void onAnimationEnd(Animator animation) {

        }

        @Override public void onAnimationCancel(Animator animation) {

        }

        @Override public void onAnimationRepeat(Animator animation) {

        }
      });
      animator1.start();
      animator2.start();
    } else {
      // The reverse slide: the store view goes from 0 to the width, and the address view goes from
      // minus the width to 0.
      ObjectAnimator animator1 = ObjectAnimator.ofFloat(mStoreView, "translationX",
          new float[] { 0, mRootWidth }).setDuration(300);
      ObjectAnimator animator2 = ObjectAnimator.ofFloat(mAddressView, "translationX",
          new float[] { -mRootWidth, 0 }).setDuration(300);
      animator1.addListener(new Animator.AnimatorListener() {
        @Override public void onAnimationStart(Animator animation) {

        }

        @Override public void onAnimationEnd(Animator animation) {
          mStoreView.setVisibility(View.INVISIBLE);
        }

        @Override public void onAnimationCancel(Animator animation) {

        }

        @Override public void onAnimationRepeat(Animator animation) {

        }
      });
      animator2.addListener(new Animator.AnimatorListener() {
        @Override public void onAnimationStart(Animator animation) {
          mAddressView.setVisibility(View.VISIBLE);
        }

        @Override public void onAnimationEnd(Animator animation) {

        }

        @Override public void onAnimationCancel(Animator animation) {

        }

        @Override public void onAnimationRepeat(Animator animation) {

        }
      });
      animator1.start();
      animator2.start();
    }
    // Flips as soon as the animations start, not when they end, so a call during a slide reverses
    // from the new state.
    isAddressView = !isAddressView;
  }

  @Override protected void onActivityResult(int requestCode, int resultCode, Intent data) {
    super.onActivityResult(requestCode, resultCode, data);
    if (resultCode == Activity.RESULT_OK) {
      // finish does not end this method, so request 22 still goes on to open
      // ModifyOrCreateAddressActivity with from_action "addressList" and request 23.
      finish();
      if (requestCode == 22) {
        MobclickAgent.onEvent(this, "choose_address_add_new_address");
        Intent intent = new Intent(this, ModifyOrCreateAddressActivity.class);
        intent.putExtra("from_action", "addressList");
        startActivityForResult(intent, 23);
      }
    }
  }
}
