/*
 * Shows the user's profile page as a list of settings rows, sending a user with no stored token to
 * registration first. onCreate either resumes directly or waits for registration's result in
 * onActivityResult. resumeOnCreate then inflates the layout, binds the views and calls fetchData,
 * which zips the app config with the current user. When both arrive with a user, onDataFetched
 * installs UserSettingsAdapter, whose constructor builds the rows from the fetched config and user
 * and from the user cached in DataManager.
 */
package com.dorrotec.app.user;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.style.ForegroundColorSpan;
import android.view.View;

import butterknife.ButterKnife;
import butterknife.InjectView;

import com.dorrotec.app.address.ShowAddressesActivity;
import com.dorrotec.app.common.Constants;
import com.dorrotec.app.common.WebViewActivity;
import com.dorrotec.app.common.YmxTitleBarActivity;
import com.dorrotec.app.data.DataManager;
import com.dorrotec.app.model.AppConfig;
import com.dorrotec.app.model.User;
import com.dorrotec.app.order.ShowOrdersActivity;
import com.dorrotec.app.rest.YmxDataService;
import com.dorrotec.app.util.Strings;
import com.dorrotec.app.util.UiUtils;

import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Action1;
import rx.functions.Func2;

public class UserInfoActivity extends YmxTitleBarActivity {

  @InjectView(com.dorrotec.app.R.id.settings_view) SettingsView mSettingsView;

  private User mCurrentUser;
  private AppConfig mAppConfig;

  private YmxDataService mYmxDataService;
  private DataManager mDataManager;

  @Override protected void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    if (savedInstanceState == null &&
        DataManager.getInstance().get("ymx_token") == null) {
      Intent intent = new Intent(this, UserRegistrationActivity.class);
      startActivityForResult(intent, 24);
    } else {
      // Resume OnCreate
      resumeOnCreate();
    }
  }

  private void resumeOnCreate() {
    // A null service marks setup as not yet done, so the layout is inflated and data is fetched
    // only once, whether this is reached from onCreate or from a successful registration result.
    if (mYmxDataService == null) {
      mYmxDataService = YmxDataService.getInstance();
      mDataManager = DataManager.getInstance();
      setContentView(com.dorrotec.app.R.layout.user_info_activity);
      ButterKnife.inject(this);
      fetchData();
    }
  }

  private void fetchData() {
    // zipWith pairs the first config with the first user, so the combiner runs only once both have
    // emitted. It stores them and returns true, or it returns false after a toast and finish when
    // the user is null, and the subscriber builds the rows only on true.
    mYmxDataService.getAppConfig(true)
        .zipWith(mYmxDataService.getCurrentUser(true),
        new Func2<AppConfig, User, Boolean>() {
          @Override public Boolean call(AppConfig appConfig, User user) {
            if (user == null) {
              UiUtils.showToast(UserInfoActivity.this, "用户未登录");
              finish();
              return false;
            } else {
              mAppConfig = appConfig;
              mCurrentUser = user;
              return true;
            }
          }
        })
        .observeOn(AndroidSchedulers.mainThread())
        .subscribe(new Action1<Boolean>() {
          @Override public void call(Boolean isFetchCompleted) {
            if (isFetchCompleted) {
              onDataFetched();
            }
          }
        }, new Action1<Throwable>() {
          // A failure in either source or in the combiner lands here, showing a toast and closing
          // the screen.
          @Override public void call(Throwable throwable) {
            UiUtils.showToast(UserInfoActivity.this, "加载失败");
            finish();
          }
        });
  }

  private void onDataFetched() {
    mSettingsView.setAdapter(new UserSettingsAdapter());
  }

  @Override protected void onActivityResult(int requestCode, int resultCode, Intent data) {
    // Request 0 is the settings screen launched from the last row; an OK result closes this screen
    // too.
    if (requestCode == 0) {
      if (resultCode == RESULT_OK) {
        finish();
      }
    } else if (requestCode == 24) {
        if (resultCode == RESULT_OK) {
          resumeOnCreate();
        } else {
          finish();
        }
    }
  }

  @Override protected String getTitleBarText() {
    return "我的";
  }

  /**
   * Shows a badge when the cached user has at least one unfinished order; returns false when no
   * user is cached.
   */
  public boolean shouldShowOrderBadge() {
    User currentUser = (User)mDataManager.get("ymx_current_user");
    return currentUser != null && currentUser.unfinishedOrderCount > 0;
  }

  public boolean shouldShowCouponBadge() {
    User currentUser = (User)mDataManager.get("ymx_current_user");
    Integer lastCheckedBonusId = (Integer)mDataManager.get("lastest_checked_bonus_id");
    // A missing stored id counts as 0. Example: latestBonusId 5 with a stored 3 gives a badge;
    // once saveCouponBadge stores 5, 5 > 5 is false and the next build of the rows has no badge.
    return currentUser != null
        && currentUser.latestBonusId > (lastCheckedBonusId == null ? 0 : lastCheckedBonusId);
  }

  public void saveCouponBadge() {
    User currentUser = (User)mDataManager.get("ymx_current_user");
    if (currentUser != null) {
      // Records the newest bonus id as seen, for shouldShowCouponBadge to compare against.
      mDataManager.put("lastest_checked_bonus_id", currentUser.latestBonusId);
    }
  }

  /**
   * A fixed six-row adapter. Its group flags split the rows into orders; address, coupon and
   * balance; customer service; and setup. So SettingsView puts top margins above rows 0, 1, 4 and
   * 5 and draws dividers under rows 1 and 2 only.
   */
  private class UserSettingsAdapter implements SettingsView.Adapter {
    /**
     * Field initializers run when the adapter is constructed, so the order badge reflects the
     * cached user at that moment.
     */
    private SettingsItem mOrderSettingItem = new SettingsItem(
        com.dorrotec.app.R.drawable.order_icon, new SpannableStringBuilder("最近订单"),
        new View.OnClickListener() {
          @Override public void onClick(View view) {
            Intent intent = new Intent(UserInfoActivity.this, ShowOrdersActivity.class);
            startActivity(intent);
          }
        }, true, true, shouldShowOrderBadge());
    private SettingsItem mAddressSettingItem = new SettingsItem(com.dorrotec.app.R.drawable.address_icon, new SpannableStringBuilder("管理收货地址"),
        new View.OnClickListener() {
          @Override public void onClick(View view) {
            Intent intent = new Intent(UserInfoActivity.this, ShowAddressesActivity.class)
                .putExtra("extra_mode", 1);
            startActivity(intent);
          }
        }, false, true, false);
    private SettingsItem mCouponSettingItem;
    private SettingsItem mBalanceSettingItem;
    private SettingsItem mCustomerServiceSettingItem;
    private SettingsItem mSetupSettingItem;

    public UserSettingsAdapter() {
      SpannableStringBuilder couponText = new SpannableStringBuilder("水果券");
      User currentUser = (User)mDataManager.get("ymx_current_user");
      int couponCount = currentUser.avaliableBonusCount;
      if (couponCount > 0) {
        couponText.append(Strings.repeat(" ", 4))
            .append(String.valueOf(couponCount)).append("张可用水果券");
        // The span starts at 7, the three title characters plus four spaces, so only the count and
        // its suffix are coloured.
        couponText.setSpan(new ForegroundColorSpan(getResources().getColor(com.dorrotec.app.R.color.ymx_orange)), 7, couponText.length(), Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
      }
      this.mCouponSettingItem = new SettingsItem(com.dorrotec.app.R.drawable.coupon_icon, couponText,
          new View.OnClickListener() {
            @Override public void onClick(View view) {
              // Marks the current bonuses as seen before opening the coupon page at the config's
              // bonus URL.
              saveCouponBadge();
              Intent intent = new Intent(UserInfoActivity.this, WebViewActivity.class);
              intent.putExtra("extra_title", "水果券");
              intent.putExtra("extra_url", mAppConfig.bonusUrl);
              startActivity(intent);
            }
          }, false, true, shouldShowCouponBadge());

      SpannableStringBuilder balanceText = new SpannableStringBuilder("帐户余额" + Strings.repeat(" ", 4));
      balanceText.append(
          String.format(Constants.YUAN + " %.2f", mCurrentUser.remainingBalance));
      // Offset 8 is the four title characters plus four spaces, so only the formatted amount and
      // its prefix are coloured.
      balanceText.setSpan(new ForegroundColorSpan(getResources().getColor(com.dorrotec.app.R.color.ymx_orange)), 8, balanceText.length(), Spanned.SPAN_INCLUSIVE_EXCLUSIVE);

      this.mBalanceSettingItem = new SettingsItem(com.dorrotec.app.R.drawable.balance_icon, balanceText, null,
          true, false, false);

      SpannableStringBuilder customerServiceText = new SpannableStringBuilder("客服电话" + Strings.repeat(" ", 4) + "400-0000-000");
      // Uses the same offset of 8 as the balance row, four title characters plus four spaces,
      // leaving only the number coloured.
      customerServiceText.setSpan(new ForegroundColorSpan(0xFFF08200), 8, customerServiceText.length(), Spanned.SPAN_INCLUSIVE_EXCLUSIVE);

      this.mCustomerServiceSettingItem = new SettingsItem(com.dorrotec.app.R.drawable.customer_service_icon, customerServiceText,
          new View.OnClickListener() {
            @Override public void onClick(View view) {
              Intent intent = new Intent(Intent.ACTION_CALL, Uri.parse("tel:4000000000"));
              startActivity(intent);
            }
          }, true, false, false);
      this.mSetupSettingItem = new SettingsItem(com.dorrotec.app.R.drawable.setup_icon,
          new SpannableStringBuilder("设置"), new View.OnClickListener() {
          @Override public void onClick(View v) {
            Intent intent = new Intent(UserInfoActivity.this, SettingsActivity.class);
            // Launched with request code 0 so that onActivityResult closes this screen when
            // settings returns OK.
            startActivityForResult(intent, 0);
          }
      }, false, false, false);
    }

    public int getCount() {
      return 6;
    }

    public SettingsItem getSettingsItem(int position) {
      switch (position) {
        case 0:
          return mOrderSettingItem;
        case 1:
          return mAddressSettingItem;
        case 2:
          return mCouponSettingItem;
        case 3:
          return mBalanceSettingItem;
        case 4:
          return mCustomerServiceSettingItem;
        case 5:
          return mSetupSettingItem;
        default:
          return null;
      }
    }
  }
}
