/*
 * Shows a web page inside the app and bridges it to native screens. onCreate takes the URL from
 * the intent or the saved state. A "ymxian" link is handed straight to dealCustomProtocol.
 * Otherwise onCreate writes store, address and delivery-mode cookies for each configured cookie
 * domain, sets up the WebView and loads the page with the login token appended when the page is on
 * the shop's host. Links inside the page are intercepted the same way, so custom-scheme links
 * become native actions such as login, share, pay, cart queries and maps, and their results go
 * back by calling the JavaScript function held in mCallBack. A second, hidden WebView renders
 * share snapshots that the Background task turns into a bitmap, and a static count of open
 * instances clears all cookies when the last one is destroyed.
 */
package com.dorrotec.app.common;

import android.annotation.SuppressLint;
import android.annotation.TargetApi;
import android.app.AlertDialog;
import android.content.ClipboardManager;
import android.content.ContentValues;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.provider.MediaStore;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.webkit.CookieManager;
import android.webkit.CookieSyncManager;
import android.webkit.ValueCallback;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.FrameLayout;
import android.widget.ProgressBar;

import butterknife.ButterKnife;
import butterknife.InjectView;

import com.umeng.analytics.MobclickAgent;
import com.dorrotec.app.BuildConfig;
import com.dorrotec.app.activity.YMXMainActivity;
import com.dorrotec.app.address.ChooseAddressOrStoreActivity;
import com.dorrotec.app.cart.CartDetailActivity;
import com.dorrotec.app.cart.CartManager;
import com.dorrotec.app.data.DataManager;
import com.dorrotec.app.fragment.CategoryFragment;
import com.dorrotec.app.goods.GoodDetailActivity;
import com.dorrotec.app.model.Address;
import com.dorrotec.app.model.AppConfig;
import com.dorrotec.app.model.Coordinate;
import com.dorrotec.app.model.DeliveryModeTab;
import com.dorrotec.app.model.GoodsItem;
import com.dorrotec.app.model.Store;
import com.dorrotec.app.order.OrderDetailActivity;
import com.dorrotec.app.ui.ProgressDialogFragment;
import com.dorrotec.app.ui.ShareBoardView;
import com.dorrotec.app.ui.pull.PullRefreshLayout;
import com.dorrotec.app.user.UserRegistrationActivity;
import com.dorrotec.app.util.DateUtil;
import com.dorrotec.app.util.PayUtils;
import com.dorrotec.app.util.SharedPreferencesHelper;
import com.dorrotec.app.util.StringUtils;
import com.dorrotec.app.util.Strings;
import com.dorrotec.app.util.UiUtils;
import com.dorrotec.app.util.WeChatUtils;
import com.elrilor.sdk.R;

import java.io.UnsupportedEncodingException;
import java.net.URLDecoder;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Iterator;
import java.util.Map;

@SuppressWarnings("deprecation")
public class WebViewActivity extends WebViewHttpActivity {

  /**
   * Name of the page's JavaScript function that receives the result of the pending native action.
   * The login, share, cart_good_modify and address messages set it, and it is reset to "" once a
   * login, address or share result is delivered.
   */
  private String mCallBack;

  @InjectView(R.id.webview) WebView mWebView;
  /**
   * Off-screen page that loads the share snapshot link; getBitmap draws it into mSharePic.
   */
  @InjectView(R.id.webview_hide) WebView mHideWebView;

  @InjectView(R.id.main_frame) FrameLayout mMainFrame;
  private DataManager mDataManager;
  private String mTitle;
  private String mUrl;

  /**
   * Set when a share is handed to another app, so the next onResume reports the outcome to the
   * page through onShareFinished.
   */
  private boolean mHasShareStarted = false;
  /**
   * While true, any key press closes the share board instead of doing its usual action.
   */
  private boolean mIsShareBoardViewShowed = false;
  private ShareBoardView mShareBoardView;

  @InjectView(R.id.progress_bar) ProgressBar mProgressBar;
  private ValueCallback<Uri> mUploadMessage;
  Uri photoUri = null;

  /**
   * Snapshot bitmap for the current share; null until Background has drawn the hidden page, and
   * recycled in onDestroy.
   */
  private Bitmap mSharePic = null;
  /**
   * Turned false by a load error on the hidden page; a share that finds a bitmap with this false
   * fails instead of sending it.
   */
  private boolean mIsLoadPicSuccess = true;

  /**
   * Set to "friend_circle_share" when the circle button is waiting for a snapshot; Background
   * reads it to pick the share target and then empties it.
   */
  private String mShareClickedState = "";
  /**
   * Number of snapshot reloads for the current share, 0 or 1, reset by each share message.
   */
  private int mRetryShareCount = 0;
  private ProgressDialogFragment mProgressDialogFragment;
  private PullRefreshLayout refresh_layout;
  /**
   * Created on the main thread, so the delayed pull-to-refresh reload runs there too.
   */
  private Handler mHandler = new Handler();

  /**
   * String form of the store id. "", "-1" or blank means no store, which suppresses the store and
   * delivery cookies.
   */
  private String storeId = "";  //缓存商家id
  /**
   * Shared by all instances in the process; cookies are removed only when it drops back to zero.
   */
  private static int sOpenCount = 0;
  // The page last loaded; getUrl() can report a javascript: call instead.
  private String mPageUrl;

  @SuppressLint("SetJavaScriptEnabled") @SuppressWarnings("ConstantConditions")
  @Override public void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    // Counted before either early finish, because onDestroy decrements it for every instance,
    // including ones that close at once.
    sOpenCount++;
    // The intent extra takes priority over saved state. With neither, mUrl stays null and the
    // empty check below returns.
    if (getIntent().hasExtra("extra_url")) {
      mUrl = getIntent().getStringExtra("extra_url");
      mTitle = getIntent().getStringExtra("extra_title");
    } else if (savedInstanceState != null && savedInstanceState.containsKey("extra_url")) {
      mUrl = savedInstanceState.getString("extra_url");
      mTitle = savedInstanceState.getString("extra_title");
    } else {
      finish();
    }
    if (TextUtils.isEmpty(mUrl)) {
      finish();
      return;
    }
    setContentView(R.layout.activity_web_view);
    ButterKnife.inject(this);
    // A custom-scheme URL opened directly runs as a single native action, and the activity closes
    // without showing a page.
    Uri uri = Uri.parse(mUrl);
    if (uri.getScheme() != null && uri.getScheme().equals("ymxian")) {
      dealCustomProtocol(uri);
      finish();
      return;
    } else {
      if (Build.VERSION.SDK_INT >= 21) {
        WebView.enableSlowWholeDocumentDraw();
			/*
			 * Enable WebView to draw same content as displayed in screen,
			 * otherwise, WebView only draws and shares a subset of the WebView.
			 */
      }
      // Result pages (URL containing addSuccess or addFail) send the back button to the home tab;
      // the history-based back handler set further down is skipped for them.
      if (mUrl.contains("addSuccess") || mUrl.contains("addFail")) {
        backButton.setOnClickListener(new View.OnClickListener() {
          @Override public void onClick(View v) {
            startActivity(YMXMainActivity.buildIntentHomeTabSection(WebViewActivity.this, ""));
          }
        });
      }
      mDataManager = DataManager.getInstance();

     /* 设置门店id缓存，webView中可能需要 */
      Store tempStore = SharedPreferencesHelper.getStore("ymx_current_store");
      if (tempStore != null) {
        storeId = tempStore.id + "";
      } else {
        storeId = getIntent().getIntExtra("store_id", -1) + "";
      }
      // Order matters here: setAddressIdCookie can replace storeId with the address's store and
      // rewrite the store cookie, and the delivery cookie then checks the final storeId.
      setStoreIdCookie();
      setAddressIdCookie();
      /* 设置配送方式缓存，webView中可能需要 */
      setDeliveryModeCookie();

      WebSettings webSettings = mWebView.getSettings();
      webSettings.setSupportZoom(false);
      webSettings.setJavaScriptEnabled(true);
      webSettings.setDomStorageEnabled(true);
      webSettings.setBlockNetworkImage(false);
      // Pages are always fetched from the network rather than the cache.
      webSettings.setCacheMode(WebSettings.LOAD_NO_CACHE);
      // Appends " YMXian/" and the stored version name to the default user agent, so pages can
      // detect the app.
      webSettings.setUserAgentString(
          webSettings.getUserAgentString() + " YMXian/" + mDataManager.get("ymx_version_name"));
      setWebViewDebugEnable(mWebView);
      mWebView.setWebViewClient(new WebViewClient() {
        // Every navigation is handled here and returns true. Custom-scheme links go to native
        // code, ".apk" links go to an external viewer, and any other link is loaded in this view
        // with the token added and recorded as mPageUrl, because getUrl can report a javascript:
        // call instead of the page.
        @Override public boolean shouldOverrideUrlLoading(WebView view, String url) {
          Uri uri = Uri.parse(url);
          if (uri.getScheme() != null && uri.getScheme().equals("ymxian")) {
            dealCustomProtocol(uri);
          } else {
            if (url.endsWith(".apk")) {
              Intent intent = new Intent(Intent.ACTION_VIEW, uri);
              startActivity(intent);
            } else {
              mPageUrl = appendTokenIfNecessary(url);
              view.loadUrl(mPageUrl);
            }
          }
          return true;
        }

        // Stops the pull-to-refresh spinner once the reloaded page finishes.
        @Override public void onPageFinished(WebView view, String url) {
          if (refresh_layout != null) {
            refresh_layout.setRefreshing(false);
          }
        }
      });
      mWebView.setWebChromeClient(new WebChromeClient() {
        @Override public void onProgressChanged(WebView view, int progress) {
          // Shows the bar while progress is below 100 and hides it again at 100.
          if (progress < 100 && mProgressBar.getVisibility() == ProgressBar.INVISIBLE) {
            mProgressBar.setVisibility(ProgressBar.VISIBLE);
          }
          mProgressBar.setProgress(progress);
          if (progress == 100) {
            mProgressBar.setVisibility(ProgressBar.INVISIBLE);
          }
        }

        // The page's own title is used only when no title came in with the intent.
        @Override public void onReceivedTitle(WebView view, String title) {
          if (TextUtils.isEmpty(mTitle)) {
            mTitle = title;
            refreshTitleText();
          }
          super.onReceivedTitle(view, title);
        }

        // These overloads are not overrides; older WebView versions look them up by signature. All
        // three feed the same chooser dialog.
        public void openFileChooser(ValueCallback<Uri> uploadMsg) {
          showSelectDialog(uploadMsg, "", "");
        }

        public void openFileChooser(ValueCallback uploadMsg, String acceptType) {
          showSelectDialog(uploadMsg, acceptType, "");
        }

        public void openFileChooser(ValueCallback<Uri> uploadMsg, String acceptType, String capture) {
          showSelectDialog(uploadMsg, acceptType, capture);
        }

        @TargetApi(Build.VERSION_CODES.LOLLIPOP) @Override public boolean onShowFileChooser(WebView webView,
            final ValueCallback<Uri[]> filePathCallback, FileChooserParams fileChooserParams) {
          String[] acceptTypes = fileChooserParams.getAcceptTypes();
          String acceptType = "";
          for (int i = 0; i < acceptTypes.length; i++) {
            if (acceptTypes[i] != null && acceptTypes[i].length() != 0) {
              acceptType += acceptTypes[i] + ";";
            }
          }
          if (acceptType.length() == 0) {
            acceptType = "*/*";
          }
          // Adapts the single-Uri callback used by the chooser dialog to the array form. A cancel
          // (null) is passed on as a null array.
          ValueCallback<Uri> vc = new ValueCallback<Uri>() {
            @Override public void onReceiveValue(Uri value) {
              Uri[] result = null;
              if (value != null) {
                result = new Uri[] { value };
              }
              filePathCallback.onReceiveValue(result);
            }
          };
          showSelectDialog(vc, acceptType, "filesystem");
          return true;
        }
      });
      // The token is appended before the first load, and mPageUrl is set, so own-host checks for
      // clipboard and login results apply to this page.
      mUrl = appendTokenIfNecessary(mUrl);
      mPageUrl = mUrl;
      mWebView.loadUrl(mUrl);
      /* 控制下拉刷新 */
      refreshTitleText();
      showCloseButton();
      // For all other pages, back steps through the WebView history and closes the activity only
      // when there is none left.
      if (!mUrl.contains("addSuccess") && !mUrl.contains("addFail")) backButton.setOnClickListener(new View.OnClickListener() {
        @Override public void onClick(View v) {
            /* 处理返回时的逻辑 */
          if (mWebView.canGoBack()) {
            mWebView.goBack();
          } else {
            finish();
          }
        }
      });
      // Looked up by hand rather than injected, so it is only set after this point. The page
      // client checks it for null.
      refresh_layout = (PullRefreshLayout) findViewById(R.id.refresh_layout);
      refresh_layout.setRefreshStyle(PullRefreshLayout.STYLE_FRAME_ANIMATION);
      refresh_layout.setOnRefreshListener(new PullRefreshLayout.OnRefreshListener() {
        @Override public void onRefresh() {
          // The reload waits 800 ms after the pull, and only runs if the WebView still exists.
          mHandler.postDelayed(new Runnable() {
            @Override public void run() {

                        /* 刷新网页 */
              if (mWebView != null) {
                mWebView.reload();
              }
            }
          }, 800);

        }
      });

      // Pull-to-refresh is enabled only while the page is scrolled to the top. Returning false
      // lets the WebView still receive the touch.
      mWebView.setOnTouchListener(new View.OnTouchListener() { // 设置监听判断否可以下拉刷新

        private float mTouchSlop = ViewConfiguration.get(WebViewActivity.this).getScaledTouchSlop();

        @Override public boolean onTouch(final View v, final MotionEvent event) {
          if (mWebView != null && mWebView.getScrollY() > 0) {
            refresh_layout.setEnabled(false);
          } else {
            refresh_layout.setEnabled(true);
          }
          return false;
        }
      });
    }
  }

  /**
   * Adds the login token as a query parameter only for own-host URLs when a token exists. For
   * example "page?id=3" becomes "page?id=3&token=T", and "page" becomes "page?token=T".
   */
  private String appendTokenIfNecessary(String url) {
    String token = (String) mDataManager.get("ymx_token");
    if (!Strings.isNullOrEmpty(token) && isOwnHost(url)) {
      return url + (url.contains("?") ? "&token=" : "?token=") + token;
    } else {
      return url;
    }
  }

  /** Whether the page is on the shop's own host, the only one that is given the user's token and clipboard. */
  private static boolean isOwnHost(String url) {
    // A null URL, or one that parses to no host, gives false.
    String host = url == null ? null : Uri.parse(url).getHost();
    return !TextUtils.isEmpty(host) && host.endsWith(".shop.example");
  }

  /**
   * 将storeId设置到cookie
   */
  private void setStoreIdCookie() {
    // With no store there is nothing to write, so the method returns before touching the cookie
    // store.
    if (null == storeId || "".equals(storeId.trim()) || "-1".equals(storeId.trim())) {
      return;
    }
    // Writes one store_id cookie with Path=/ per domain in the app config, over http, and syncs
    // after each one. A missing config or domain list writes nothing.
    CookieSyncManager cookieSyncManager = CookieSyncManager.createInstance(this);
    cookieSyncManager.startSync();
    AppConfig appConfig = (AppConfig) mDataManager.get("ymx_app_config");
    if (appConfig != null && appConfig.cookieDomains != null) {
      for (int i = 0; i < appConfig.cookieDomains.size(); i++) {
        String Domain = appConfig.cookieDomains.get(i);
        CookieManager cookieManager = CookieManager.getInstance();
        cookieManager.setAcceptCookie(true);
        cookieManager.setCookie("http://" + Domain + "/",
            "store_id" + "=" + storeId + ";Path=/");
        CookieSyncManager.getInstance().sync();
      }
    }
  }

  /**
   * 将配送方式设置到cookie
   */
  private void setDeliveryModeCookie() {
    // The delivery key is read before the store check. With no tab selected, an empty
    // delivery_mode value is still written when a store exists.
    DeliveryModeTab tab = (DeliveryModeTab) mDataManager.get("delivery_mode");
    String deliveryMode = "";
    if (tab != null) {
      deliveryMode = tab.getKey();
    }
    if (null == storeId || "".equals(storeId.trim()) || "-1".equals(storeId.trim())) {
      return;
    }
    CookieSyncManager cookieSyncManager = CookieSyncManager.createInstance(this);
    cookieSyncManager.startSync();
    AppConfig appConfig = (AppConfig) mDataManager.get("ymx_app_config");
    if (appConfig != null && appConfig.cookieDomains != null) {
      for (int i = 0; i < appConfig.cookieDomains.size(); i++) {
        String Domain = appConfig.cookieDomains.get(i);
        CookieManager cookieManager = CookieManager.getInstance();
        cookieManager.setAcceptCookie(true);
        cookieManager.setCookie("http://" + Domain + "/",
            "delivery_mode" + "=" + deliveryMode + ";Path=/");
        CookieSyncManager.getInstance().sync();
      }
    }
  }

  /**
   * Needs a saved current address with a nonzero id. The address's store then replaces storeId and
   * the store cookie is rewritten before address_id cookies are set for each configured domain.
   * Cookie sync starts even when the method returns early.
   */
  private void setAddressIdCookie() {
    CookieSyncManager cookieSyncManager = CookieSyncManager.createInstance(this);
    cookieSyncManager.startSync();
    Address mAddress = SharedPreferencesHelper.getAddress("ymx_current_address");
    if (mAddress == null || mAddress.id == 0) {
      return;
    }

    storeId = mAddress.storeId;
    setStoreIdCookie();
    AppConfig appConfig = (AppConfig) mDataManager.get("ymx_app_config");
    if (appConfig != null && appConfig.cookieDomains != null) {
      for (int i = 0; i < appConfig.cookieDomains.size(); i++) {
        String Domain = appConfig.cookieDomains.get(i);
        int addressId = mAddress.id;
        CookieManager cookieManager = CookieManager.getInstance();
        cookieManager.setCookie("http://" + Domain + "/",
            "address_id" + "=" + addressId + ";Path=/");
        CookieSyncManager.getInstance().sync();
      }
    }
  }

  /**
   * While the share board is open, any key only closes it and is consumed. Back with history goes
   * back a page, and everything else gets the default handling.
   */
  @Override public boolean onKeyDown(int keyCode, KeyEvent event) {
    if (mIsShareBoardViewShowed == true) {
      mIsShareBoardViewShowed = false;
      mShareBoardView.close();
    } else if ((keyCode == KeyEvent.KEYCODE_BACK) && mWebView.canGoBack()) {
      mWebView.goBack(); //goBack()表示返回WebView的上一页面

    } else {
      return super.onKeyDown(keyCode, event);
    }
    return true;
  }

  @Override protected String getTitleBarText() {
    return mTitle;
  }

  /**
   * Each resume reports a finished share, completes a pending WeChat payment through PayUtils and
   * fires a 'ym.app_active' event in the page, so the page can refresh after the user returns.
   */
  @Override protected void onResume() {
    super.onResume();
    if (mHasShareStarted) {
      mHasShareStarted = false;
      onShareFinished();
    }
    if (PayUtils.getInstance().mStartedWechatPay) {
      PayUtils.getInstance().onWechatPayFinished();
    }
    if (mWebView != null) {
      mWebView.loadUrl("javascript:" + "window.dispatchEvent(new Event('ym.app_active'));");
    }
  }

  @Override protected void onDestroy() {
    super.onDestroy();
    // Cookies are removed only when the last open instance goes away, so pages still open in other
    // instances keep them.
    if (--sOpenCount == 0) {
      removeCookie(this);
    }
    if (mSharePic != null) {
      mSharePic.recycle();
      mSharePic = null;
    }
  }

  private void removeCookie(Context context) {

    // 清理Cookie
    CookieSyncManager.createInstance(context);
    CookieManager cookieManager = CookieManager.getInstance();
    cookieManager.removeAllCookie();
    CookieSyncManager.getInstance().sync();
  }

  /**
   * Reads the share result stored in DataManager: 1 calls the callback with 1, -1 calls it with 0,
   * and both reset the stored result to 0. Any other non-null value sends nothing but still clears
   * mCallBack; a null result leaves it set.
   */
  private void onShareFinished() {
    Object obj = mDataManager.get("extra_share_result");
    if (obj != null && !TextUtils.isEmpty(mCallBack)) {
      if (((int) obj) == 1) {
        mWebView.loadUrl("javascript:" + mCallBack + "(1)");
        mDataManager.put("extra_share_result", 0);
      } else if (((int) obj) == -1) {
        mWebView.loadUrl("javascript:" + mCallBack + "(0)");
        mDataManager.put("extra_share_result", 0);
      }
      mCallBack = "";
    }
  }

  /**
   * Chooses the native action by the URI host. A URI with no host closes the activity, and an
   * unknown host does nothing.
   */
  private void dealCustomProtocol(final Uri uri) {
    if (uri.getHost() == null) {
      finish();
    } else {
      switch (uri.getHost()) {
        case "login": {
          // 接收到需要帮用户登录的消息
          mCallBack = uri.getQueryParameter("callback");
          Intent intent = new Intent(this, UserRegistrationActivity.class);
          // Request code 24: onActivityResult hands the login outcome to mCallBack.
          startActivityForResult(intent, 24);
          break;
        }
        case "product": {
					/* 跳转商品详情页 */
          String GoodId = uri.getQueryParameter("pid");
          // Request code 1000: if the detail screen returns result 1000, this activity closes too.
          startActivityForResult(GoodDetailActivity.buildIntent(this, GoodId), 1000);
          break;
        }
        case "close":
          finish();
          break;
        case "share":
          // snapshot_link is URL-decoded once. If it is absent or decoding fails it stays empty,
          // and the share falls back to sending the link itself.
          String decodedLink = "";
          String ps = uri.getQueryParameter("snapshot_link");
          if (ps != null) {
            try {
              decodedLink = URLDecoder.decode(ps, "utf-8");
            } catch (UnsupportedEncodingException e) {
              e.printStackTrace();
            }
          }
          final String snapshotLink = decodedLink;

          // Snapshot state is reset for each share message, so a previous picture or failure
          // doesn't carry over.
          mRetryShareCount = 0;
          mIsLoadPicSuccess = true;
          mSharePic = null;
          // The hidden page starts loading now, so the snapshot may be ready before the user taps
          // the circle button.
          if (!TextUtils.isEmpty(snapshotLink) && mHideWebView != null) {
            mHideWebView.setVerticalScrollBarEnabled(false);
            final WebSettings webSettings = mHideWebView.getSettings();
            webSettings.setJavaScriptEnabled(true);
            mHideWebView.loadUrl(snapshotLink);
            mHideWebView.setDrawingCacheEnabled(true);
            mHideWebView.setWebViewClient(new WebViewClient() {
              @Override public boolean shouldOverrideUrlLoading(WebView view, String url) {
                view.loadUrl(url);
                return true;
              }

              // Each completed load starts a Background task, which waits 2 s and then draws the
              // page.
              @Override public void onPageFinished(WebView view, String url) {
                super.onPageFinished(view, url);
                new Background().execute();
              }

              @Override public void onPageStarted(WebView view, String url, Bitmap favicon) {
                super.onPageStarted(view, url, favicon);
              }

              // A load error marks the snapshot as bad. During the retry load it fails the share
              // at once; on the first load the failure surfaces when the user taps.
              @Override
              public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
                super.onReceivedError(view, errorCode, description, failingUrl);
                mIsLoadPicSuccess = false;
                if (mProgressDialogFragment != null) {
                  mProgressDialogFragment.dismiss();
                }
                if (mRetryShareCount > 0) {
                  shareFailed();
                }
              }
            });
          }
          MobclickAgent.onEvent(this, "my_invite_friends_share_click");
          // range and direct default to 0 when missing. A non-numeric value makes Integer.parseInt
          // throw.
          String rangeStr = uri.getQueryParameter("range");
          int range = 0;
          if (!TextUtils.isEmpty(rangeStr)) {
            range = Integer.parseInt(rangeStr.trim());
          }
          String directStr = uri.getQueryParameter("direct");
          int direct = 0;
          if (!TextUtils.isEmpty(directStr)) {
            direct = Integer.parseInt(directStr.trim());
          }
          mShareBoardView = new ShareBoardView(this);
          // The board is added to the frame unless both range and direct are nonzero, the case
          // where sharing happens without it.
          if (range == 0 || direct == 0) {
            mMainFrame.addView(mShareBoardView);
          }
          mCallBack = uri.getQueryParameter("callback");
          mIsShareBoardViewShowed = true;
          // The first listener handles the friend target and the second the circle target.
          mShareBoardView.setWeChatFriendAndCircleViewClickListener(new View.OnClickListener() {
            @Override public void onClick(View v) {
              shareWechatFirend(uri);
              mShareBoardView.close();
            }
          }, new View.OnClickListener() {
            @Override public void onClick(View v) {
              mProgressDialogFragment = UiUtils.showProgressDialog(WebViewActivity.this, "分享中");
              mShareClickedState = "friend_circle_share";
              mHasShareStarted = true;
              mIsShareBoardViewShowed = false;
              // Without a snapshot link the link itself is shared. A ready, successful snapshot is
              // shared as an image, a ready but failed one fails the share, and a missing one
              // triggers a single reload.
              if (TextUtils.isEmpty(snapshotLink)) {
                if (mProgressDialogFragment != null) {
                  mProgressDialogFragment.dismiss();
                }
                WeChatUtils.getInstance().sendWeChatMessage(WebViewActivity.this, uri, WeChatUtils.ShareType.WECHAT_CIRCLE);
              } else {
                if (mSharePic != null) {
                  if (mIsLoadPicSuccess) {
                    if (mProgressDialogFragment != null) {
                      mProgressDialogFragment.dismiss();
                    }
                    WeChatUtils.getInstance()
                        .shareImage(WebViewActivity.this, mSharePic, WeChatUtils.ShareType.WECHAT_CIRCLE);
                  } else {
                    shareFailed();
                  }
                } else {
                  reLoadSharePic(snapshotLink);
                }
              }
              mShareBoardView.close();
            }
          });

          // range 0 shows every target, 1 only friends and 2 only the circle; with direct set to
          // 1, the friend or circle share starts at once. Any other range leaves the board as it
          // was built.
          if (range == 0) {
            mShareBoardView.showAll();
          } else if (range == 1) {
            if (1 == direct) {
              shareWechatFirend(uri);
            } else {
              mShareBoardView.hideWeChatCircleShareView();
            }
          } else if (range == 2) {
            if (1 == direct) {
              mProgressDialogFragment = UiUtils.showProgressDialog(this, "分享中");
              mHasShareStarted = true;
              mIsShareBoardViewShowed = false;
              if (mProgressDialogFragment != null) {
                mProgressDialogFragment.dismiss();
              }
              WeChatUtils.getInstance().sendWeChatMessage(this, uri, WeChatUtils.ShareType.WECHAT_CIRCLE);
            } else {
              mShareBoardView.hideWeChatFriendShareView();
            }
          }
          break;
        case "get_clipboard":
          // The clipboard is handed only to pages on the shop's host.
          if (!isOwnHost(mPageUrl)) {
            break;
          }
          ClipboardManager cmb = (ClipboardManager) getSystemService(android.content.Context.CLIPBOARD_SERVICE);
          // Appending "" turns null clipboard text into the string "null".
          String value = cmb.getText() + "";
          // 转义后再放入JS字符串字面量
          value = value.replace("\\", "\\\\").replace("'", "\\'").replace("\n", "\\n").replace("\r", "\\r");
          mWebView.loadUrl("javascript:" + uri.getQueryParameter("callback") + "(" + "'" + value + "'" + ")");
          break;
        case "get_cartdata":
          // A stored token selects the logged-in cart; without one the offline cart map is used.
          Map<Integer, GoodsItem> cartGoodsItemMap = null;
          Object token = DataManager.getInstance().get("ymx_token");
          if (token != null) {
            cartGoodsItemMap = CartManager.getInstance().mCartGoodsItems;
          } else {
            cartGoodsItemMap = CartManager.offLineCartMap;
          }
          String value_get_cartdata = "";
          if (cartGoodsItemMap != null && cartGoodsItemMap.keySet().size() > 0) {
            String dataCount = "";
            float totalPrice = 0;
            // Only items with a count above 0 are listed. For example, item 5 with count 2 and
            // unit price 3.5 gives "5":2 and a total of 7.0, producing {"count":{"5":2},
            // "total_price":"总价￥7.0"}.
            for (Integer key : cartGoodsItemMap.keySet()) {
              GoodsItem g = cartGoodsItemMap.get(key);
              String count = g.count;
              int countInt = Integer.parseInt(count);
              if (countInt > 0) {
                dataCount += "\"" + key + "\":" + countInt + ",";
                totalPrice += (Float.parseFloat(g.unitPrice) * countInt);
              }
            }
            // A cart with no counted items, or a total of 0, reports an empty string.
            if (Strings.isNullOrEmpty(dataCount) || totalPrice == 0) {
              value_get_cartdata = "";
            } else {
              // Strips the trailing comma left by the loop.
              dataCount = dataCount.substring(0, dataCount.length() - 1);
              value_get_cartdata = "{\"count\":{" + dataCount + "}, \"total_price\":\"总价￥" + totalPrice + "\"}";
            }
          }
          // The JSON is passed to the page as a single-quoted JS string.
          mWebView.loadUrl(
              "javascript:" + uri.getQueryParameter("callback") + "(" + "'" + value_get_cartdata + "'" + ")");
          break;

        case "cart_good_modify":
          // good_id and change must be integers. The outcome reaches the page through
          // cartChangeResult, which calls mCallBack with the real count.
          int good_id = Integer.parseInt(uri.getQueryParameter("good_id"));
          int change = Integer.parseInt(uri.getQueryParameter("change"));
          mCallBack = uri.getQueryParameter("callback");
          onPlusOrMinusHttp(change, good_id);
          break;

        case "order_detail":// 订单详情
          int orderId;
          try {
            // A missing or non-numeric order_id throws NumberFormatException, which is caught, so
            // the message does nothing.
            orderId = Integer.parseInt(uri.getQueryParameter("order_id"));
          } catch (NumberFormatException e) {
            break;
          }
          Intent orderIntent = new Intent(this, OrderDetailActivity.class);
          orderIntent.putExtra("extra_order_id", orderId);
          startActivity(orderIntent);
          break;

        case "address":
          // 接收到需要地址的消息
          mCallBack = uri.getQueryParameter("callback");
          Intent intent = new Intent(this, ChooseAddressOrStoreActivity.class);
          // Mode 0, request code 32. On success the address cookie is rewritten before the page's
          // callback is called with no arguments.
          intent.putExtra("extra_mode", 0);
          startActivityForResult(intent, 32);
          break;
        case "show_category":
          String category_id = uri.getQueryParameter("category_id");
          startActivity(YMXMainActivity.buildIntentTab(this, category_id, R.id.footer_tab_kind));
          // The category id is stored and the CategoryFragment flags are set only when the page
          // sent a non-empty id.
          if (!StringUtils.isNullOrEmpty(category_id)) {
            DataManager.getInstance().put("category_id_from_webview", category_id);
            CategoryFragment.mIsLeftFromWebView = true;
            CategoryFragment.mIsRightFromWebView = true;
          }
          break;
        case "show_section":
          String section_id = uri.getQueryParameter("section_id");
          startActivity(YMXMainActivity.buildIntentSessionActivity(this, section_id));
          break;
        case "show_cart":
          DateUtil.setCityUMeng(null, "new_bottom_cartBtn");
          startActivity(CartDetailActivity.buildIntent(this));
          break;
        case "pay":
          String paymentId = uri.getQueryParameter("payment_id");
          String callBack = uri.getQueryParameter("callback");
          String payMethod = uri.getQueryParameter("payment_method");

          // WeChat is the default payment method. PayUtils keeps the WebView, activity and
          // callback so the result can reach the page later, and onResume completes the payment.
          if (TextUtils.isEmpty(payMethod)) {
            payMethod = "WECHAT";
          }
          PayUtils.getInstance().setWebView(mWebView);
          PayUtils.getInstance().setActivity(this);
          PayUtils.getInstance().setCallBack(callBack);
          PayUtils.getInstance().startPay(payMethod, paymentId);
          break;
        case "showmap":
          Intent intentMap = new Intent(this, MarkLocationMapActivity.class);
          // Builds the marker from the long and lat parameters, tagged with the "BD-09" coordinate
          // system.
          Coordinate coordinate = new Coordinate("BD-09", uri.getQueryParameter("long"),
              uri.getQueryParameter("lat"));
          intentMap.putExtra("extra_coordinate", coordinate);
          String titleString = uri.getQueryParameter("title");
          if (!TextUtils.isEmpty(titleString)) {
            intentMap.putExtra("extra_title", titleString);
          }

          String markerLevel = uri.getQueryParameter("level");
          if (!TextUtils.isEmpty(markerLevel)) {
            intentMap.putExtra("extra_level", markerLevel);
          }
          startActivity(intentMap);
          break;
        case "tel":
          String phone_number = uri.getQueryParameter("phone_number");
          // The action is replaced with ACTION_DIAL, so the dialer opens with the number filled in
          // rather than placing the call.
          Intent intentContact = new Intent(Intent.ACTION_CALL);
          intentContact.setAction(Intent.ACTION_DIAL);
          intentContact.setData(Uri.parse("tel:" + phone_number));
          this.startActivity(intentContact);
          break;
        case "gohome":
          startActivity(YMXMainActivity.buildExitIntent(this, false));
          break;
        case "show_store":
          Intent intent2 = new Intent(this, PickUpMarkMapInfoActivity.class);
          intent2.putExtra("extra_store_id", uri.getQueryParameter("store_id"));
          // Request code 2: any result from the store map closes this activity.
          startActivityForResult(intent2, 2);
          break;

        case "push_webview":
          // The url parameter is decoded and opened in a new instance of this activity with an
          // empty title, so that instance takes its title from the page; an empty url is ignored.
          String weburl = uri.getQueryParameter("url");
          try {
            if (!TextUtils.isEmpty(weburl)) {
              weburl = URLDecoder.decode(weburl, "utf-8");

              Intent intentAccount = new Intent(this, WebViewActivity.class);
              intentAccount.putExtra("extra_title", "");
              intentAccount.putExtra("extra_url", weburl);
              startActivity(intentAccount);
            }
          } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
          }
          break;
      }
    }
  }

  /**
   * Calls mCallBack with the cart count, as set by the latest cart_good_modify message.
   */
  @Override public void cartChangeResult(int realCount) {
    if (mWebView != null) {
      mWebView.loadUrl("javascript:" + mCallBack + "(" + realCount + ")");
    }
  }

  /**
   * The progress dialog is dismissed right after it is shown. mHasShareStarted makes onResume
   * report the share result to the page.
   */
  private void shareWechatFirend(Uri uri) {
    mProgressDialogFragment = UiUtils.showProgressDialog(this, "分享中");
    mHasShareStarted = true;
    mIsShareBoardViewShowed = false;
    if (mProgressDialogFragment != null) {
      mProgressDialogFragment.dismiss();
    }
    WeChatUtils.getInstance().sendWeChatMessage(this, uri, WeChatUtils.ShareType.WECHAT_FRIEND);
  }

  private void shareFailed() {
    UiUtils.showToast("分享失败");
    if (mProgressDialogFragment != null) {
      mProgressDialogFragment.dismiss();
    }
  }

  /**
   * Allows at most one reload per share; needing a second one fails the share.
   */
  private void reLoadSharePic(String snapshotLink) {
    if (mRetryShareCount < 1 && mHideWebView != null) { //只重试一次
      mRetryShareCount++;
      mIsLoadPicSuccess = true;
      mHideWebView.loadUrl(snapshotLink);
    } else { //已经重试过为防止死循环，暂定重试一次，如果连续两次失败则分享失败
      shareFailed();
    }
  }

  /**
   * Request code 1 answers the page's file request with the picked content URI or, when a
   * successful result has no data (camera), with photoUri; a cancel sends null. mUploadMessage is
   * cleared so each request is answered once.
   */
  @Override protected void onActivityResult(int requestCode, int resultCode, Intent data) {

    // 客户端选择了图片

    if (requestCode == 1) {
      if (null == mUploadMessage) {
        return;
      }
      Uri result = data == null || resultCode != RESULT_OK ? null : data.getData();
      if (result == null && resultCode == RESULT_OK) {
        result = photoUri;
      }
      mUploadMessage.onReceiveValue(result);
      mUploadMessage = null;
    }

    if ((requestCode == 24) && (!TextUtils.isEmpty(mCallBack))) {
      // 将登录结果回调给网页
      if (resultCode == RESULT_OK && isOwnHost(mPageUrl)) {
        String token = (String) mDataManager.get("ymx_token");
        mWebView.loadUrl("javascript:" + mCallBack + "('" + token + "')");
      } else {
        mWebView.loadUrl("javascript:" + mCallBack + "(0)");
      }
      mCallBack = "";
    }

    if (requestCode == 32 && !TextUtils.isEmpty(mCallBack)) {
      if (resultCode == RESULT_OK) {
        // The address cookie is rewritten before the callback, so the page sees the new address
        // when it reacts.
        setAddressIdCookie();
        mWebView.loadUrl("javascript:" + mCallBack + "()");
      }
      mCallBack = "";
    }

    if (requestCode == 2) {
      finish();
    }

    if (requestCode == 1000 && resultCode == 1000){
      finish();
    }

  }

  public void setWebViewDebugEnable(WebView webView) {
    // Remote debugging of web contents is enabled for non-release server environments on API 19
    // and above.
    if (BuildConfig.SERVER_ENVIRONMENT != Constants.ServerEnvironment.Release && Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
      WebView.setWebContentsDebuggingEnabled(true);
    }
  }

  /**
   * Keeps the callback in mUploadMessage until it is answered by a pick in onActivityResult or by
   * a cancel in ReOnCancelListener.
   */
  public void showSelectDialog(final ValueCallback<Uri> uploadMsg, final String acceptType, final String capture) {
    mUploadMessage = uploadMsg;
    AlertDialog.Builder alertDialog = new AlertDialog.Builder(this);
    alertDialog.setOnCancelListener(new ReOnCancelListener());
    alertDialog.setTitle("请选择");
    CharSequence[] items = { "拍照", "图库" };
    alertDialog.setItems(items, new DialogInterface.OnClickListener() {
      @Override
      public void onClick(DialogInterface dialog, int which) {//点击对应的选项，返回对应的选项的下标值
        if (which == 0) {
          TakePhoto(uploadMsg, acceptType, capture);
        } else {
          setImage(uploadMsg, acceptType, capture);
        }
      }
    });
    AlertDialog dialog = alertDialog.create();
    dialog.getWindow().setWindowAnimations(R.style.AnimPop);
    dialog.show();
  }

  /**
   * Inserts an empty MediaStore image entry titled with a yyyy_MM_dd_HH_mm_ss stamp and asks the
   * camera to write into it. photoUri is kept for onActivityResult, because the camera may return
   * no data.
   */
  public void TakePhoto(final ValueCallback<Uri> uploadMsg, final String acceptType, final String capture) {
    mUploadMessage = uploadMsg;
    Intent i = new Intent(Intent.ACTION_GET_CONTENT);
    // setAction replaces ACTION_GET_CONTENT, so the intent is an image capture.
    i.setAction(MediaStore.ACTION_IMAGE_CAPTURE);
    i.addCategory(Intent.CATEGORY_DEFAULT);
    SimpleDateFormat timeStampFormat = new SimpleDateFormat("yyyy_MM_dd_HH_mm_ss");
    String filename = timeStampFormat.format(new Date());
    ContentValues values = new ContentValues();
    values.put(MediaStore.Images.Media.TITLE, filename);
    photoUri = WebViewActivity.this.getContentResolver()
        .insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, values);
    i.putExtra(MediaStore.EXTRA_OUTPUT, photoUri);
    startActivityForResult(Intent.createChooser(i, "拍照"), 1);
  }

  /**
   * Lets the user pick any openable image; the chosen URI returns under request code 1.
   */
  public void setImage(final ValueCallback<Uri> uploadMsg, final String acceptType, final String capture) {
    mUploadMessage = uploadMsg;
    Intent i = new Intent(Intent.ACTION_GET_CONTENT);
    i.addCategory(Intent.CATEGORY_OPENABLE);
    i.setType("image/*");
    startActivityForResult(Intent.createChooser(i, "选择上传图片"), 1);
  }

  /**
   * Cancelling the dialog answers the pending upload with null, so the page's file request does
   * not stay open.
   */
  private class ReOnCancelListener implements DialogInterface.OnCancelListener {
    @Override public void onCancel(DialogInterface dialogInterface) { //注意这个方法的执行时机
      if (null != mUploadMessage) {
        mUploadMessage.onReceiveValue(null);
        mUploadMessage = null;
      }
    }
  }

  @Override public void onConfigurationChanged(Configuration newConfig) {
    super.onConfigurationChanged(newConfig);
  }

  /**
   * doInBackground only waits 2 s for the hidden page to render and always returns null. The
   * bitmap is drawn in onPostExecute on the main thread, where views can be drawn.
   */
  class Background extends AsyncTask<Void, Void, Bitmap> {

    @Override protected Bitmap doInBackground(Void... params) {
      try {
        // 等待网页内容渲染完成后再截图
        Thread.sleep(2000);
        return null;
      } catch (InterruptedException e) {
        return null;
      } catch (Exception e) {
        return null;
      }
    }

    @Override protected void onPostExecute(Bitmap result) {
      try {
        result = getBitmap();
      } catch (Exception e) {
        result = null;
      }
      // Any error while drawing counts as no bitmap and fails the share.
      if (result == null) {
        shareFailed();
      } else {
        mSharePic = result;
        // The image is sent automatically only after a reload; after the first load the bitmap is
        // simply kept for the next tap on the circle button.
        if (mIsLoadPicSuccess && mRetryShareCount > 0) {
          if ("wx_share".equals(mShareClickedState)) {
            WeChatUtils.getInstance().shareImage(WebViewActivity.this, mSharePic, WeChatUtils.ShareType.WECHAT_FRIEND);
            if (mShareBoardView != null) {
              mShareBoardView.close();
            }
          } else if ("friend_circle_share".equals(mShareClickedState)) {
            WeChatUtils.getInstance().shareImage(WebViewActivity.this, mSharePic, WeChatUtils.ShareType.WECHAT_CIRCLE);
            if (mShareBoardView != null) {
              mShareBoardView.close();
            }
          }
        }
        if (mProgressDialogFragment != null) {
          mProgressDialogFragment.dismiss();
        }
        mShareClickedState = "";
      }
    }
  }

  /**
   * Measures the hidden page without constraints so the bitmap matches the page's measured content
   * size. ARGB_4444 uses half the memory of ARGB_8888. Returns null when there is no hidden view.
   */
  private Bitmap getBitmap() {
    if (mHideWebView != null) {
      // 测量使得drawing cache有效
      mHideWebView.measure(View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED),
          View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED));
      int screenWidth = mHideWebView.getMeasuredWidth();
      int screenHeight = mHideWebView.getMeasuredHeight();

      //创建bitmap
      Bitmap bitmap = Bitmap.createBitmap(screenWidth, screenHeight, Bitmap.Config.ARGB_4444);
      Canvas canvas = new Canvas(bitmap);
      mHideWebView.draw(canvas);
      return bitmap;
    } else {
      return null;
    }
  }
}
