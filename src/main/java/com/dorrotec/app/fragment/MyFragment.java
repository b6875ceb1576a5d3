/*
 * Builds and refreshes the account ("my") screen: it puts a zoomable header and a content layout
 * into a pull-to-zoom scroll view, then fills the profile, level progress, balance, coupon and
 * points fields from the cached user and app config. On each resume it redraws from cached data at
 * once, then asks the data service for app config and current user, caches the user under
 * "ymx_current_user" and redraws once both arrive; the request is cancelled in onPause. Whether
 * the user is logged in depends only on whether a "ymx_token" value is present in DataManager.
 * Taps on rows and on grid entries built from the app config all go through one click handler.
 * That handler sends logged-out users to login and sends logged-in users to web pages, native
 * screens or the dialer. Tapping the coupon row while the host's bonus red dot shows starts a
 * clear request, whose success hides the dot and posts an event on the default EventBus.
 */
package com.dorrotec.app.fragment;

import android.animation.ValueAnimator;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.animation.AccelerateInterpolator;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.squareup.picasso.Picasso;
import com.ta.utdid2.android.utils.StringUtils;
import com.umeng.analytics.MobclickAgent;
import com.dorrotec.app.EventBusDomain.OrderListPointTab;
import com.dorrotec.app.R;
import com.dorrotec.app.SystemFramework;
import com.dorrotec.app.activity.BaseNaviFragmentGroupActivity;
import com.dorrotec.app.activity.YMXMainActivity;
import com.dorrotec.app.address.ShowAddressesActivity;
import com.dorrotec.app.common.WebViewActivity;
import com.dorrotec.app.data.DataManager;
import com.dorrotec.app.model.AppConfig;
import com.dorrotec.app.model.Entry;
import com.dorrotec.app.model.User;
import com.dorrotec.app.model.UserLevel;
import com.dorrotec.app.rest.YmxDataService;
import com.dorrotec.app.rest.api.ClearRedPointAPI;
import com.dorrotec.app.ui.BaseHttpFragment;
import com.dorrotec.app.ui.CircleImageView;
import com.dorrotec.app.ui.pulltozoomview.PullToZoomScrollViewEx;
import com.dorrotec.app.ui.wheelview.MyGridView;
import com.dorrotec.app.user.SettingsActivity;
import com.dorrotec.app.user.UserInfoEditActivity;
import com.dorrotec.app.user.UserRegistrationActivity;
import com.dorrotec.app.util.SharedPreferencesHelper;
import com.dorrotec.app.util.Strings;
import com.dorrotec.app.util.UiUtils;
import com.dorrotec.app.util.ObservableUtils;

import de.greenrobot.event.EventBus;

import java.util.List;

import org.json.JSONObject;

import rx.Subscription;
import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Action1;
import rx.functions.Func2;

public class MyFragment extends BaseHttpFragment implements
		View.OnClickListener {

	/**
	 * Host activity cast in onCreateView; used as the context for login redirects and for the grid
	 * adapter.
	 */
	protected BaseNaviFragmentGroupActivity mActivity;
	/**
	 * 用户头像
	 */
	CircleImageView mIvAvator;
	/**
	 * 头部用户信息块横向布局父容器
	 */
	LinearLayout mHeadTopView;
	/**
	 * 编辑按钮
	 */
	TextView mClickEditView;
	/**
	 * 头部横向容器中的昵称,手机号
	 */
	TextView mTvName, mTvTel;
	ImageView mLevelView;
	TextView mIntergrateView, mIntergrateLeftView, mLevelText, mTvIntergrateSubtitle;
	ProgressBar mProgressBar;

	RelativeLayout mIntergrateContainerView;
	TextView toLogin, mTvMyCoupon, mTvMyPoint, mboundPoint;
	TextView mTvAccountBalance;
	/**
	 * 底部菜单项
	 */
	RelativeLayout mItemInvite,
			mItemEnterpriseBuyingGroup,
			mItemManageAddress,
	/**
	 * 底部item,联系客服,系统设置
	 */
	mItemContactService,
			mItemSetting,
			mCustomerService,
			mRlAccount,
			mRlCoupon,
			mRlPoint;

	MyGridView mSettingGridview;
	private AppConfig mAppConfig;
	private ClearRedPointAPI mClearRedPointAPI;
	private User mCurrentUser;
	private DataManager mDataManager;
	private YmxDataService mYmxDataService;
	private Subscription mUserSubscription;
	LinearLayout userIsLogin;
	private LinearLayout ll_config;
	ImageView mCurrentLevelImg, mNextLevelImg;
	View sortline_view_first;
	View line_view_first;
	private float dentity;

	View line_view_two;


	PullToZoomScrollViewEx scrollView;

	/**
	 * Empty public constructor, as the framework needs to re-create fragments.
	 */
	public MyFragment() {
	}

	@Override
	public void onAttach(Context context) {
		super.onAttach(context);
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		// Singletons are fetched here rather than in onCreate, so fetchData in onResume can rely
		// on them once the view exists.
		mYmxDataService = YmxDataService.getInstance();
		mDataManager = DataManager.getInstance();
		View view = inflater.inflate(R.layout.fragment_my, null);

		if (getActivity() != null){
			mActivity = (BaseNaviFragmentGroupActivity) getActivity();
		}
		// The scroll view must be looked up before loadViewForCode, which hands it its zoom and
		// content views; initView then relies on the fields that loadViewForCode assigns.
		scrollView = (PullToZoomScrollViewEx) view.findViewById(R.id.scroll_view);
		// Assumes the fragment is attached here; getActivity() is not null-checked on this line.
		dentity = getActivity().getResources().getDisplayMetrics().density;
		loadViewForCode();
		initView();
		return view;
	}

	/**
	 * Creates the red-dot clear API only when a non-empty token exists and the key is exactly
	 * "/v4/reddot/clear"; for any other key, or with no token, mClearRedPointAPI keeps whatever
	 * instance it already held, possibly none.
	 */
	public void initRequestAPI(String cancelKey) {
		String token = (String) DataManager.getInstance().get("ymx_token");
		if (!StringUtils.isEmpty(token)) {
			if (cancelKey == null) {
				return;
			}
			if (cancelKey.equals("/v4/reddot/clear")) {
				mClearRedPointAPI = new ClearRedPointAPI(token, "BONUS", this);
			}
		}
	}


	@Override
	public void onHttpSuccess(String url, JSONObject json) {
		// Matched by substring, so any URL that contains the clear path counts. The event carries
		// count 0, type "BONUS" and false so subscribers can drop their own bonus dot as well.
		if (url.contains("/v4/reddot/clear")) {
			mboundPoint.setVisibility(View.GONE);
			EventBus.getDefault().post(new OrderListPointTab(0, "BONUS", false));
		}
	}

	/**
	 * Failures are ignored, so the red dot stays visible and a later coupon tap can retry the
	 * clear.
	 */
	@Override
	public void OnHttpFailure(String url, String msg, boolean flag) {

	}

	@Override
	public void fetchDataFromNetwork(String cancelKey) {
		// Builds the API first and then runs it only for the clear key; for a null key or when no
		// token exists, nothing is sent.
		initRequestAPI(cancelKey);
		if (cancelKey != null && mClearRedPointAPI != null && cancelKey.equals("/v4/reddot/clear")) {
			mClearRedPointAPI.toClearRedPoint();
		}
	}

	private void loadViewForCode() {
		// Both layouts are inflated with no parent because the pull-to-zoom view places them
		// itself.
		View zoomView = LayoutInflater.from(getActivity()).inflate(R.layout.zomm_view, null, false);
		View contentView = LayoutInflater.from(getActivity()).inflate(R.layout.fragment_my_main_bottom, null, false);
		// 用户头像
		mIvAvator = (CircleImageView) contentView.findViewById(R.id.civ_customer_avator);

		// 头部用户信息块横向布局父容器
		mTvName = (TextView) contentView.findViewById(R.id.user_name);
		mTvTel = (TextView) contentView.findViewById(R.id.userphoneNumberTV);
		mHeadTopView = (LinearLayout) contentView.findViewById(R.id.userConterLayout);
		mLevelView = (ImageView) contentView.findViewById(R.id.userLevelImageView);
		mProgressBar = (ProgressBar) contentView.findViewById(R.id.user_progress_bar);
		mIntergrateView = (TextView) contentView.findViewById(R.id.mitntegralTV);
		mIntergrateLeftView = (TextView) contentView.findViewById(R.id.mitntegralLeftTV);
		mIntergrateContainerView = (RelativeLayout) contentView.findViewById(R.id.rl_intergrate);
		mClickEditView = (TextView) contentView
				.findViewById(R.id.enter_userinfoTV);
		mLevelText = (TextView) contentView.findViewById(R.id.member_level);

		mTvIntergrateSubtitle = (TextView) contentView.findViewById(R.id.intergrate_view_subtitle);
		mTvAccountBalance = (TextView) contentView.findViewById(R.id.accountBalanceTV);
		mTvMyCoupon = (TextView) contentView.findViewById(R.id.bonusAmount7);
		mTvMyPoint = (TextView) contentView.findViewById(R.id.mempointTV7);
		mboundPoint = (TextView) contentView.findViewById(R.id.bound_point_view);

		mItemInvite = (RelativeLayout) contentView.findViewById(R.id.item_invite_friends);
		mItemEnterpriseBuyingGroup = (RelativeLayout) contentView.findViewById(R.id.item_enterprise_buying_group);
		mItemManageAddress = (RelativeLayout) contentView.findViewById(R.id.item_manage_address);
		mItemContactService = (RelativeLayout) contentView.findViewById(R.id.item_contact_service);
		mItemSetting = (RelativeLayout) contentView.findViewById(R.id.item_setting);
		mCustomerService = (RelativeLayout) contentView.findViewById(R.id.item_customer_service);
		mSettingGridview = (MyGridView) contentView.findViewById(R.id.setting_gridview);
		mRlAccount = (RelativeLayout) contentView.findViewById(R.id.userBalanceLayout);
		mRlCoupon = (RelativeLayout) contentView.findViewById(R.id.bonusLayout7);
		mRlPoint = (RelativeLayout) contentView.findViewById(R.id.mempointLayout7);

		toLogin = (TextView) contentView.findViewById(R.id.header_uncollapse_tv);
		userIsLogin = (LinearLayout) contentView.findViewById(R.id.userIsLogin);

		sortline_view_first = contentView.findViewById(R.id.sortline_view_first);
		line_view_first = contentView.findViewById(R.id.line_view_first);
		line_view_two = contentView.findViewById(R.id.line_view_two);
		mNextLevelImg = (ImageView) contentView.findViewById(R.id.nextLevel_img);
		mCurrentLevelImg = (ImageView) contentView.findViewById(R.id.CurrentLevel_img);
		// This field is declared below the method; Java allows that, and it is assigned here
		// alongside the other views.
		mIntergrateContent = (RelativeLayout) contentView.findViewById(R.id.member_content);
		ll_config = (LinearLayout) contentView.findViewById(R.id.ll_config);
		// Zoom view and content view are installed only after every field has been found in
		// contentView.
		scrollView.setZoomView(zoomView);
		scrollView.setScrollContentView(contentView);
	}

	RelativeLayout mIntergrateContent;

	public void initView() {
		// Listeners are attached only while attached; the visibility toggles below run either way.
		if (isAdded()) {
			mItemInvite.setOnClickListener(this);
			mItemEnterpriseBuyingGroup.setOnClickListener(this);
			mItemManageAddress.setOnClickListener(this);
			mItemContactService.setOnClickListener(this);
			mCustomerService.setOnClickListener(this);
			mItemSetting.setOnClickListener(this);
			mRlAccount.setOnClickListener(this);
			mRlCoupon.setOnClickListener(this);
			mRlPoint.setOnClickListener(this);

			mHeadTopView.setOnClickListener(this);
			toLogin.setOnClickListener(this);
			mIntergrateContainerView.setOnClickListener(this);
		}
		// Here logged-out state uses GONE, whereas onDataFetched uses INVISIBLE for toLogin and
		// userIsLogin, which keeps their layout space.
		toLogin.setVisibility(isLogin() ? View.GONE : View.VISIBLE);
		userIsLogin.setVisibility(isLogin() ? View.VISIBLE : View.GONE);
		mIntergrateContainerView.setVisibility(isLogin() ? View.VISIBLE : View.GONE);
		mClickEditView.setVisibility(isLogin() ? View.VISIBLE : View.GONE);
	}

	public void showBonusRedPoint(boolean hasNew) {
		if (mboundPoint != null) {
			mboundPoint.setVisibility(hasNew ? View.VISIBLE : View.GONE);
		}
	}

	@Override
	public void onResume() {
		super.onResume();
		// Passes false, so the user is requested without the cache. onDataFetched runs right
		// after, drawing from whatever is already cached, and runs again when the request
		// succeeds.
		fetchData(false);
		onDataFetched();
		if (isAdded()) {
			// Requires the host to be a YMXMainActivity; the fragment's bonus dot copies that
			// activity's boundPoint so the two stay in step.
			View view = ((YMXMainActivity) getActivity()).boundPoint;
			if (view != null && view.getVisibility() == View.VISIBLE) {
				mboundPoint.setVisibility(View.VISIBLE);
			} else {
				mboundPoint.setVisibility(View.GONE);
			}
			// Grid entries are rebuilt only from a saved config; with none saved, the grid keeps
			// its last adapter.
			mAppConfig = SharedPreferencesHelper.getAppConfig();
			if (mAppConfig != null) {
				updateItem(mAppConfig);
			}
		}
		// Posted so the scroll runs after the coming layout pass, returning the page to the top on
		// each resume.
		scrollView.getPullRootView().post(new Runnable() {
			@Override
			public void run() {
				scrollView.getPullRootView().fullScroll(View.FOCUS_UP);
			}
		});
	}

	private void fetchData(boolean cacheIfPossible) {
		// zipWith waits for one config and one user and pairs them. Only the user decides the
		// result: null gives false and nothing is redrawn, while a user is cached under
		// "ymx_current_user" so onDataFetched can read it back.
		mUserSubscription = mYmxDataService.getAppConfig(true).zipWith(mYmxDataService.getCurrentUser(cacheIfPossible), new Func2<AppConfig, User, Boolean>() {
			@Override
			public Boolean call(AppConfig appConfig, User user) {
				boolean result;
				if (user == null) {
					result = false;
				} else {
					mDataManager.put("ymx_current_user", user);
					result = true;
				}
				return result;
			}
		}).observeOn(AndroidSchedulers.mainThread()).
				subscribe(new Action1<Boolean>() {
					@Override
					public void call(Boolean aBoolean) {
						if (aBoolean) {
							onDataFetched();
						}
					}
				}, new Action1<Throwable>() {
					@Override
					public void call(Throwable throwable) {
						// Uses the global context, so the error toast does not depend on the
						// fragment still being attached.
						UiUtils.toastError(SystemFramework.getInstance().getGlobalContext(), throwable);
					}
				});

	}

	/**
	 * Draws the page from cached state; safe to call repeatedly. It first applies config-driven
	 * row visibility, then branches on login.
	 */
	private void onDataFetched() {
		hideView();
		// toLogin being null means the views were never bound, so nothing is drawn.
		if (toLogin != null) {
			toLogin.setVisibility(isLogin() ? View.INVISIBLE : View.VISIBLE);
			userIsLogin.setVisibility(isLogin() ? View.VISIBLE : View.INVISIBLE);
			mIntergrateContainerView.setVisibility(isLogin() ? View.VISIBLE : View.GONE);
			mClickEditView.setVisibility(isLogin() ? View.VISIBLE : View.GONE);
			// Logged-out state resets every figure to placeholders so a previous user's data does
			// not remain after logout.
			if (!isLogin()) {
				mIntergrateContainerView.setVisibility(View.GONE);
				mIvAvator.setImageResource(R.mipmap.logo);
				mTvAccountBalance.setText("0");
				mTvMyCoupon.setText("0");
				mTvMyPoint.setText("0");
				mIntergrateLeftView.setText("");
				mIntergrateView.setText("+0");
				mClickEditView.setVisibility(View.GONE);
			} else {
				mCurrentUser = (User) mDataManager.get("ymx_current_user");
				if (mCurrentUser != null) {
					UserLevel mLevel = mCurrentUser.level;
					if (mLevel != null) {
						// Images are loaded only while attached because getResources() and Picasso
						// need a live context; the text fields below are set regardless.
						if (isAdded()) {
							// The dimension in pixels is truncated to int and used as the
							// requested image size for all three level images.
							float sizePromotion = getResources().getDimension(R.dimen.size_promotion);
							Picasso.with(getActivity()).load(DataManager.getInstance().getImageUrl(mLevel.levelImg, (int) sizePromotion)).into(mLevelView);
							Picasso.with(getActivity()).load(DataManager.getInstance().getImageUrl(mLevel.progressStartImg, (int) sizePromotion)).into(mCurrentLevelImg);
							Picasso.with(getActivity()).load(DataManager.getInstance().getImageUrl(mLevel.progressEndImg, (int) sizePromotion)).into(mNextLevelImg);
						}
						mLevelText.setText(" " + mLevel.levelText);
						mIntergrateView.setText("+" + String.valueOf(mLevel.accumulativeCredit));
						mIntergrateLeftView.setText(mLevel.progressText);
						// The bar is always drawn full; its visible length comes from the animated
						// layout width set by setProgressBarGuide.
						mProgressBar.setMax(100);
						mProgressBar.setProgress(100);
						setProgressBarGuide(mLevel);
					}
					if (Strings.isNullOrEmpty(mCurrentUser.head_img)) {
						mIvAvator.setImageResource(R.mipmap.logo);
					} else {
						Picasso.with(getActivity())
								.load(mCurrentUser.head_img)
								.placeholder(R.mipmap.logo)
								.into(mIvAvator);
					}
					mTvName.setText(
							StringUtils.isEmpty(mCurrentUser.nickName) ? ""
									: mCurrentUser.nickName);
					mTvTel.setText(StringUtils.isEmpty(mCurrentUser.tel) ? ""
							: (""+mCurrentUser.tel));
					// Balance is shown through Strings.getDecimalWith2Number, while the coupon
					// count and points are shown as plain integers.
					mTvAccountBalance.setText(Strings.getDecimalWith2Number(mCurrentUser.remainingBalance));
					int couponCount = mCurrentUser.avaliableBonusCount;
					mTvMyCoupon.setText(String.valueOf(couponCount));
					mTvMyPoint.setText(String.valueOf(mCurrentUser.remainingCredit));
				}
			}
		}
	}

	/**
	 * Animates the progress bar's layout width from 0 to the user's share of the screen width less
	 * 60 px over one second, speeding up as it goes. For example, progress 40 on a 1080 px screen
	 * gives 0.40 × 1020 = 408 px.
	 */
	private void setProgressBarGuide(final UserLevel mLevel) {
		if (getContext() != null) {
			WindowManager wm = (WindowManager) getContext().getSystemService(Context.WINDOW_SERVICE);
			// Screen width is used as the reference width, not the bar's parent.
			int width = wm.getDefaultDisplay().getWidth();
			double currentWidth = mLevel.progress / 100.0 * (width - 60);

			// These layout params are mutated on every animation frame and reapplied so the new
			// width takes effect.
			final RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) mProgressBar.getLayoutParams();
			ValueAnimator valueAnimator = new ValueAnimator();
			valueAnimator.setDuration(1000);
			valueAnimator.setTarget(mProgressBar);
			valueAnimator.setInterpolator(new AccelerateInterpolator());
			valueAnimator.setFloatValues(0, (float) currentWidth);
			valueAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
				@Override
				public void onAnimationUpdate(ValueAnimator animation) {
					float animatedValue = (float) animation.getAnimatedValue();
					layoutParams.width = (int) animatedValue;
					mProgressBar.setLayoutParams(layoutParams);
				}
			});
			valueAnimator.start();
		}
	}

	@Override
	public void onPause() {
		// Cancels any pending config/user request so its callback cannot redraw a paused screen;
		// the field takes the returned value.
		mUserSubscription = ObservableUtils.unsubscribe(mUserSubscription);
		super.onPause();
	}

	@Override
	public void onDestroyView() {
		super.onDestroyView();
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
	}

	@Override
	public void onClick(View v) {
		// Every login redirect passes its own small code (6, -1, 1, 2, 3, 4, 5) so the login flow
		// knows which entry started it.
		switch (v.getId()) {
			case R.id.userConterLayout:
				if (!isLogin()) {
					UserRegistrationActivity.animtionToLogin(mActivity, 6);
				} else {
					UserInfoEditActivity.startActivity(getActivity());
				}
				break;
			case R.id.header_uncollapse_tv:// 登陆
				UserRegistrationActivity.animtionToLogin(mActivity, -1);
				break;
			case R.id.userBalanceLayout:
				if (!isLogin()) {
					UserRegistrationActivity.animtionToLogin(mActivity, 1);
				} else {
					// Web-page rows do nothing when mAppConfig is still null, which is the case
					// until onResume has loaded a saved config.
					if (mAppConfig != null) {
						MobclickAgent.onEvent(getActivity(), "my_account_balance_click");
						Intent intentAccount = new Intent(getActivity(), WebViewActivity.class);
						intentAccount.putExtra("extra_title", "账户余额");
						intentAccount.putExtra("extra_url", mAppConfig.rechargeUrl);
						startActivity(intentAccount);
					}
				}
				break;
			case R.id.bonusLayout7:
				if (!isLogin()) {
					UserRegistrationActivity.animtionToLogin(mActivity, 2);
				} else {
					if (mAppConfig != null) {
						if (isAdded()) {
							// Starts the clear request only when the host's dot is showing, and
							// opens the coupon page either way. The two-argument fetchData (not
							// the private one-argument method) receives the key that
							// fetchDataFromNetwork acts on.
							View view = ((YMXMainActivity) getActivity()).boundPoint;
							if (view != null) {
								if (view.getVisibility() == View.VISIBLE) {
									fetchData(true, "/v4/reddot/clear");
								}
							}
						}
						MobclickAgent.onEvent(getActivity(), "my_fruit_coupon");
						Intent intentCoupon = new Intent(getActivity(), WebViewActivity.class);
						intentCoupon.putExtra("extra_title", getString(R.string.title_rb_bonus_list));
						intentCoupon.putExtra("extra_url", mAppConfig.bonusUrl);
						startActivity(intentCoupon);
					}
				}
				break;
			case R.id.mempointLayout7:
				if (!isLogin()) {
					UserRegistrationActivity.animtionToLogin(mActivity, 3);
				} else {
					if (mAppConfig != null) {
						MobclickAgent.onEvent(getActivity(), "my_vantages_click");
						Intent intentMall = new Intent(getActivity(), WebViewActivity.class);
						intentMall.putExtra("extra_title", "我的积分");
						intentMall.putExtra("extra_url", mAppConfig.creditMallUrl);
						startActivity(intentMall);
					}
				}
				break;
			case R.id.item_invite_friends:
				if (!isLogin()) {
					UserRegistrationActivity.animtionToLogin(mActivity, 4);
				} else {
					if (mAppConfig != null) {
						MobclickAgent.onEvent(getActivity(), "my_invite_friends_click");
						Intent intentInvite = new Intent(getActivity(), WebViewActivity.class);
						intentInvite.putExtra("extra_title", getString(R.string.title_setting_invite));
						intentInvite.putExtra("extra_url", mAppConfig.invitationUrl);
						startActivity(intentInvite);
					}
				}
				break;
			// Unlike most rows, this one needs no login.
			case R.id.item_enterprise_buying_group:
				// 集团采购
				if (mAppConfig != null) {
					Intent intentBuyGroup = new Intent(getActivity(), WebViewActivity.class);
					intentBuyGroup.putExtra("extra_title", "企业团购");
					intentBuyGroup.putExtra("extra_url", mAppConfig.enterpriseBuyingGroup);
					startActivity(intentBuyGroup);
				}
				break;
			case R.id.item_manage_address:
				if (!isLogin()) {
					UserRegistrationActivity.animtionToLogin(mActivity, 5);
				} else {
					MobclickAgent.onEvent(getActivity(), "my_address_manager");
					Intent intent = new Intent(getActivity(), ShowAddressesActivity.class).putExtra("extra_mode", 1);
					startActivity(intent);
				}
				break;
			case R.id.item_contact_service:
				// 拨打客服电话
				String service_number = null;
				// The number from the config wins; otherwise a stored preference is used, and if
				// both are missing no intent is sent.
				if (mAppConfig != null && !StringUtils.isEmpty(mAppConfig.customerServiceTel)) {
					service_number = mAppConfig.customerServiceTel;
				} else {
					service_number = SharedPreferencesHelper.getString("connect_service");
				}
				if (service_number != null) {

					MobclickAgent.onEvent(getActivity(), "my_custom_service_tel_click");
					// The action is replaced with ACTION_DIAL, so the dialer opens with the number
					// filled in and no call is placed directly.
					Intent intentContact = new Intent(Intent.ACTION_CALL);
					intentContact.setAction(Intent.ACTION_DIAL);
					intentContact.setData(Uri.parse("tel:" + service_number));
					startActivity(intentContact);

				}
				break;
			case R.id.item_customer_service:
				// This case and the member-level one read the config from DataManager's
				// "ymx_app_config" rather than mAppConfig, so they work even before a config has
				// been saved to preferences.
				AppConfig appCong1 = (AppConfig) mDataManager.get("ymx_app_config");
				if (appCong1 != null && !StringUtils.isEmpty(appCong1.serviceTermsUrl)) {
					Intent intent1 = new Intent(getActivity(), WebViewActivity.class);
					intent1.putExtra("extra_title", getResources().getString(R.string.pane_label_customerservicetearm));
					intent1.putExtra("extra_url", appCong1.serviceTermsUrl);
					startActivity(intent1);
				}
				break;
			case R.id.item_setting:// 系统设置
				MobclickAgent.onEvent(getActivity(), "my_setting_click");
				Intent intentSetting = new Intent(getActivity(), SettingsActivity.class);
				startActivity(intentSetting);
				break;
			case R.id.rl_intergrate:
				// 用户会员等级说明
				AppConfig appCon = (AppConfig) mDataManager.get("ymx_app_config");
				if (appCon != null && !StringUtils.isEmpty(appCon.memberIntroUrl)) {
					Intent intent = new Intent(getActivity(), WebViewActivity.class);
					intent.putExtra("extra_title", getResources().getString(R.string.member_grade));
					intent.putExtra("extra_url", appCon.memberIntroUrl);
					startActivity(intent);
				}
				break;
			default:
				break;
		}
	}

	/**
	 * Shows or hides optional rows and their separator lines by which config URLs are non-empty;
	 * with no cached config, visibility is left unchanged.
	 */
	public void hideView() {
		AppConfig appCong = (AppConfig) DataManager.getInstance().get("ymx_app_config");
		if (appCong != null) {
			// With no invitation URL, the invite row and both separators above it are hidden
			// together.
			if (StringUtils.isEmpty(appCong.invitationUrl)) {
				sortline_view_first.setVisibility(View.GONE);
				line_view_first.setVisibility(View.GONE);
				mItemInvite.setVisibility(View.GONE);
			} else {
				line_view_first.setVisibility(View.GONE);
				sortline_view_first.setVisibility(View.VISIBLE);
				mItemInvite.setVisibility(StringUtils.isEmpty(appCong.invitationUrl) ? View.GONE : View.VISIBLE);
			}
			mItemEnterpriseBuyingGroup.setVisibility(StringUtils.isEmpty(appCong.enterpriseBuyingGroup) ? View.GONE : View.VISIBLE);
			mCustomerService.setVisibility(StringUtils.isEmpty(appCong.serviceTermsUrl) ? View.GONE : View.VISIBLE);
			line_view_two.setVisibility(StringUtils.isEmpty(appCong.serviceTermsUrl) ? View.GONE : View.VISIBLE);
		}
	}

	/**
	 * Only presence is checked, so an empty token still counts as logged in here, whereas
	 * initRequestAPI requires a non-empty token.
	 */
	public boolean isLogin() {
		return DataManager.getInstance().get("ymx_token") != null;
	}

	public void updateItem(AppConfig appConfig) {
		// Clears the config container before a fresh adapter replaces the grid's content.
		ll_config.removeAllViews();
		// Requires userCenterEntries to hold at least one group; only the first group's entries
		// are shown.
		List<Entry> list = appConfig.userCenterEntries.get(0).entries;

		mSettingGridview.setColumnWidth(4);
		settingGridViewAdapter gridViewAdapter = new settingGridViewAdapter(mActivity, list);
		mSettingGridview.setAdapter(gridViewAdapter);
	}


	/**
	 * Feeds the grid with one square image per config entry. Taps either open the entry's web URL
	 * or reuse the fixed rows' view ids so MyFragment.onClick treats them like those rows.
	 */
	private class settingGridViewAdapter extends BaseAdapter {

		private Context context;
		private List<Entry> list;

		/**
		 * Holder stored in the view's tag so a recycled cell skips findViewById.
		 */
		public final class ViewHolder {
			public ImageView iv_setting_gridview_item;
		}

		private LayoutInflater mLayoutInflater;

		public settingGridViewAdapter(Context context, List<Entry> list) {
			super();
			this.context = context;
			mLayoutInflater = LayoutInflater.from(context);
			this.list = list;
		}

		@Override
		public int getCount() {
			return list.size();
		}

		@Override
		public Object getItem(int position) {
			return list.get(position);
		}

		@Override
		public long getItemId(int position) {
			// Every item reports id 0.
			return 0;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			ViewHolder viewHolder = null;
			// A new cell is inflated only when no recycled one is offered; otherwise the holder
			// comes back from the tag.
			if (convertView == null) {
				viewHolder = new ViewHolder();
				convertView = mLayoutInflater.inflate(R.layout.myfragment_setting_gridview_item, null);
				viewHolder.iv_setting_gridview_item = (ImageView) convertView.findViewById(R.id.iv_setting_gridview_item);
				convertView.setTag(viewHolder);
			} else {
				viewHolder = (ViewHolder) convertView.getTag();
			}

			WindowManager wm = (WindowManager) context
					.getSystemService(Context.WINDOW_SERVICE);
			// Cells are sized as a quarter of the screen width, for example 1080 / 4 = 270 px
			// square, and images are requested at that same size.
			int width = wm.getDefaultDisplay().getWidth();

			final Entry entry = list.get(position);

			Picasso.with(getContext())
					.load(DataManager.getInstance().getImageUrl(entry.img, width / 4))
					.into(viewHolder.iv_setting_gridview_item);

			//设置图片大小自适应

			ViewGroup.LayoutParams params = viewHolder.iv_setting_gridview_item.getLayoutParams();
			params.height = width / 4;
			params.width = width / 4;
			viewHolder.iv_setting_gridview_item.setLayoutParams(params);

			if (!StringUtils.isEmpty(entry.url)) {
				// URLs starting with "http" open in the web view under the entry's own title.
				if (entry.url.startsWith("http")) {
					viewHolder.iv_setting_gridview_item.setOnClickListener(new View.OnClickListener() {
						@Override
						public void onClick(View v) {
							Intent intent = new Intent(getActivity(), WebViewActivity.class);
							intent.putExtra("extra_title", entry.title);
							intent.putExtra("extra_url", entry.url);
							startActivity(intent);
						}
					});

				} else if (entry.url.indexOf("settings_page") > 0) {
					viewHolder.iv_setting_gridview_item.setId(R.id.item_setting);
					viewHolder.iv_setting_gridview_item.setOnClickListener(MyFragment.this);
				} else if (entry.url.indexOf("phone_number") > 0) {
					viewHolder.iv_setting_gridview_item.setId(R.id.item_contact_service);
					viewHolder.iv_setting_gridview_item.setOnClickListener(MyFragment.this);
				} else if (entry.url.indexOf("manage_addresses_page") > 0) {
					viewHolder.iv_setting_gridview_item.setId(R.id.item_manage_address);
					viewHolder.iv_setting_gridview_item.setOnClickListener(MyFragment.this);
				}
			}
			return convertView;
		}
	}
}
