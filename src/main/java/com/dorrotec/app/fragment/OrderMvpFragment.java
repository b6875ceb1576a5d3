/*
 * Fragment with two slide panes: a native order list (left) and an embedded web page (right). Data
 * comes from an OrderListPresenter, which this fragment serves as its view: list pulls, load-more
 * and resume checks go to the presenter, and it calls back to refresh the adapter, toggle the
 * no-data layout or load a URL. The fragment's own view, mOrderView and mGroupView are all
 * inflated in onCreateView before the slide view is bound and the presenter is created, so
 * initLeftView/initRightView find their panes ready. Links in the web page either start screens
 * through a custom scheme or reload in place with a token appended.
 */
package com.dorrotec.app.fragment;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.view.ViewPager;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.ButterKnife;
import butterknife.InjectView;

import com.dorrotec.app.R;
import com.dorrotec.app.SystemFramework;
import com.dorrotec.app.activity.YMXMainActivity;
import com.dorrotec.app.adapter.OrdersListViewAdapter;
import com.dorrotec.app.common.WebViewActivity;
import com.dorrotec.app.data.DataManager;
import com.dorrotec.app.mvp.basehttp.BaseHttpMvpFragment;
import com.dorrotec.app.mvp.presenter.OrderListPresenter;
import com.dorrotec.app.mvp.view.OrderListMvpView;
import com.dorrotec.app.order.OrderDetailActivity;
import com.dorrotec.app.ui.SlideViewPager;
import com.dorrotec.app.ui.pull.PullRefreshLayout;
import com.dorrotec.app.util.Strings;
import com.elrilor.sdk.widget.ListViewLoadMore.AutoPullToRefreshListView;
import com.elrilor.sdk.widget.ListViewLoadMore.AutoPullToRefreshListViewBase;
import com.elrilor.sdk.widget.PullToRefreshView.PullToRefreshBase;

import java.io.UnsupportedEncodingException;
import java.net.URLDecoder;

public class OrderMvpFragment extends BaseHttpMvpFragment implements OrderListMvpView,
        SlideViewPager.ISlideViewPager, AutoPullToRefreshListViewBase.OnLoadMoreListener, PullToRefreshBase.OnRefreshListener2<ListView> {
    ViewPager mViewPager;
    AutoPullToRefreshListView mOrdersListView;
    OrdersListViewAdapter adapter;
    View mOrderView;
    View mGroupView;
    WebView mWebView;
    PullRefreshLayout refresh_layout;

    public static String CHANG_FLAG = "";
    /**
     * Set by mHandler when the adapter reports a message with arg1 == 0. It is handed to the
     * presenter on resume and replaced by whatever the presenter returns.
     */
    private boolean is_commit = false;
    private View mNoData;

    @InjectView(R.id.iv_no_login)
    ImageView mIvNoLogin;
    @InjectView(R.id.c_shot_title_tv)
    TextView mTvLogin;
    @InjectView(R.id.btn_tipMessage)
    TextView mTvButtonTxt;
    @InjectView(R.id.rl_tipMessage)
    RelativeLayout mRlLogin;
    @InjectView(R.id.slidelayout)
    SlideViewPager mSlideView;

    public OrderListPresenter mPresenter;

    /**
     * The adapter receives this handler in initLeftView. Only arg1 is read; any value other than 0
     * is ignored. The same handler also runs the 800 ms delayed refresh tasks.
     */
    Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            if (0 == msg.arg1) {
                is_commit = true;
            }
        }
    };

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_order, null);
        mNoData = view.findViewById(R.id.no_data_layout);
        // Injection binds the annotated fields to views in the fragment's root layout.
        // initNodataView later points the same fields at views inside mOrderView.
        ButterKnife.inject(this, view);
        getActivity().getLayoutInflater();
        mOrderView = LayoutInflater.from(getActivity()).inflate(R.layout.fragment_orders, null);
        mGroupView = LayoutInflater.from(getActivity()).inflate(R.layout.fragment_oders_group_vew, null);
        refresh_layout = (PullRefreshLayout) mGroupView.findViewById(R.id.refresh_layout);
        mSlideView.bind(this);
        mSlideView.showDivider();
        // The presenter is created and starts loading here, before the no-data view is set up and
        // before the refresh listener is attached.
        initPresenter();
        initNodataView();

        refresh_layout.setRefreshStyle(PullRefreshLayout.STYLE_FRAME_ANIMATION);
        refresh_layout.setOnRefreshListener(new PullRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                // The reload waits 800 ms. The refreshing state is cleared in onPageFinished, not
                // here, so the spinner stays until the page completes.
                mHandler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        if (mWebView != null) {
                            mWebView.reload();
                        }
                    }
                }, 800);

            }
        });

        return view;
    }

    public void initPresenter() {
        // A new presenter is made each time the view is created. onDestroyView detaches it, so the
        // attach and detach calls pair per view lifetime.
        mPresenter = new OrderListPresenter();
        mPresenter.attachView(this);
        mPresenter.initData();
        mPresenter.loadData();
    }

    @SuppressLint("SetJavaScriptEnabled")
    @Override
    public void initRightView() {
        mWebView = (WebView) mGroupView.findViewById(R.id.webview);
        // Software layering is set for this WebView only.
        mWebView.setLayerType(View.LAYER_TYPE_SOFTWARE, null);

        mWebView.setWebViewClient(new WebViewClient() {
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                Uri uri = Uri.parse(url);
                if (uri.getScheme() != null && uri.getScheme().equals("ymxian")) {
                    dealCustomProtocol(uri);
                } else {
                    // A link ending in .apk goes to another app through an ACTION_VIEW intent
                    // instead of the WebView.
                    if (url.endsWith(".apk")) {
                        Intent intent = new Intent(Intent.ACTION_VIEW, uri);
                        startActivity(intent);
                    } else {
                        view.loadUrl(appendTokenIfNecessary(url));
                    }
                }
                // Returning true for every URL means the WebView never navigates by itself. Any
                // page change happens through the explicit loadUrl above.
                return true;
            }

            @Override
            public void onPageFinished(WebView view, String url) {
                if(refresh_layout != null){
                    refresh_layout.setRefreshing(false);
                }

            }
        });

        WebSettings settings = mWebView.getSettings();
        settings.setJavaScriptEnabled(true);
        settings.setDomStorageEnabled(true);
        settings.setBlockNetworkImage(false);
        settings.setCacheMode(WebSettings.LOAD_NO_CACHE);
        // The app version is appended to the default user agent, e.g. "<default>
        // YMXian/<version>".
        settings.setUserAgentString(settings.getUserAgentString()
                + " YMXian/" + DataManager.getInstance().get("ymx_version_name"));

        mWebView.setWebChromeClient(new WebChromeClient() {
            @Override
            public void onProgressChanged(WebView view, int newProgress) {
            }

        });

        // The presenter decides the start URL and sends it back through loadURL.
        mPresenter.loadUrl();
    }

    /**
     * The token is added only when all of these hold: the URL has a host, the scheme is https (in
     * any case), a token is stored, and the host ends with the suffix checked below. Any other URL
     * comes back unchanged.
     */
    private String appendTokenIfNecessary(String url) {
        String token = (String) DataManager.getInstance().get("ymx_token");
        Uri uri = Uri.parse(url);
        if (!TextUtils.isEmpty(uri.getHost())
                && "https".equalsIgnoreCase(uri.getScheme())
                && !Strings.isNullOrEmpty(token)
                && uri.getHost().endsWith(".1mxian.com")) {
            url += url.contains("?") ? "&token=" : "?token=";
            url += token;
        }
        return url;
    }

    @Override
    public void initLeftView() {
        mViewPager = (ViewPager) mOrderView.findViewById(R.id.viewPager);
        mOrdersListView = (AutoPullToRefreshListView) mOrderView.findViewById(R.id.mOrdersListView);
        mOrdersListView.setOnLoadMoreListener(this);
        adapter = new OrdersListViewAdapter(getActivity());
        adapter.setHandler(mHandler);
        // The adapter takes the presenter's order list. showHttpSucUI passes it again after each
        // successful request.
        adapter.setList(mPresenter.getOrders());
        mOrdersListView.setAdapter(adapter);
        mOrdersListView.setOnRefreshListener(this);
        mOrdersListView.addFrontView(true);
    }


    @Override
    public void onStop() {
        super.onStop();
        if (mOrdersListView != null) {
            // Ending the refresh on stop keeps the list from being left in a refreshing state when
            // the fragment returns.
            mOrdersListView.onRefreshComplete();
        }
    }

    @Override
    public void onStart() {
        super.onStart();
    }


    @Override
    public void onResume() {
        super.onResume();
        // Uses mPresenter, so it depends on onCreateView having already run initPresenter.
        is_commit = mPresenter.onResumeCheck(is_commit);
    }

    @Override
    public void onDetach() {
        hideDialog();
        super.onDetach();
    }

    public void initNodataView() {
        // These lookups replace the injected references with views inside the left pane. Later
        // code that uses these fields acts on mOrderView's no-data block.
        mIvNoLogin = (ImageView) mOrderView.findViewById(R.id.iv_no_login);
        mTvLogin = (TextView) mOrderView.findViewById(R.id.c_shot_title_tv);
        mTvButtonTxt = (TextView) mOrderView.findViewById(R.id.btn_tipMessage);
        mRlLogin = (RelativeLayout) mOrderView.findViewById(R.id.rl_tipMessage);
        mIvNoLogin.setImageResource(R.drawable.no_data_no_order_icon);
        mTvLogin.setText(getString(R.string.msg_no_order));
        mTvButtonTxt.setText(getString(R.string.order_go_to_buy));

        mRlLogin.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Only a YMXMainActivity host can switch to its home tab. Any other host ignores
                // the click.
                if (getActivity() instanceof YMXMainActivity) {
                    ((YMXMainActivity) getActivity()).setHomeTab();
                }
            }
        });
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        mPresenter.detachView();
    }

    @Override
    public void onLoadMore() {
        mPresenter.onLoadMore();
    }

    @Override
    public void onPullDownToRefresh(final PullToRefreshBase<ListView> refreshView) {
        // The same 800 ms delay as the web refresh, applied before the presenter is asked to
        // reload the orders.
        mHandler.postDelayed(new Runnable() {
            @Override
            public void run() {
                mPresenter.onPullDownToRefresh();
            }
        }, 800);

    }

    @Override
    public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {

    }

    @Override
    public void showLoadingDataUI() {
        showLoadingDialog("载入订单...", false);
    }

    @Override
    public void hideLoadingDataUI() {
        hideDialog();
    }

    @Override
    public void showHttpSucUI() {
        // Passes the presenter's current order list to the adapter again.
        adapter.setList(mPresenter.getOrders());
    }

    @Override
    public void showHttpFailUI(String failInfo) {
        super.showHttpFailUI(failInfo);
    }

    @Override
    public void onLoadMoreComplete() {
        mOrdersListView.onLoadMoreComplete();
    }

    @Override
    public void onRefreshComplete() {
        mOrdersListView.onRefreshComplete();
    }

    @Override
    public void showNoDataUI() {
        // Looks up the no-data block inside mOrderView on each call, not the mNoData field taken
        // from the fragment's root view.
        mOrderView.findViewById(R.id.no_data_layout).setVisibility(View.VISIBLE);
        mOrdersListView.setVisibility(View.GONE);
    }

    @Override
    public void hideNoDataUI() {
        mOrderView.findViewById(R.id.no_data_layout).setVisibility(View.GONE);
        mOrdersListView.setVisibility(View.VISIBLE);
    }

    @Override
    public void setListViewEnable(boolean enable) {
        mOrdersListView.setIsEnable(enable);
    }

    @Override
    public void loadURL(String url) {
        mWebView.loadUrl(url);
    }

    @Override
    public View getLeftView() {
        return mOrderView;
    }

    @Override
    public View getRightView() {
        return mGroupView;
    }

    @Override
    public String getLeftTitleName() {
        return SystemFramework.getInstance().getGlobalContext().getString(R.string.order_title_1);
    }

    @Override
    public String getRightTitleName() {
        return SystemFramework.getInstance().getGlobalContext().getString(R.string.order_title_2);
    }

    @Override
    public void onBackButtonClick() {

    }

    private void dealCustomProtocol(Uri uri) {
        // A custom URL with no host, e.g. "ymxian:", finishes the host activity. The isAdded check
        // avoids calling getActivity() after the fragment has left it.
        if (uri.getHost() == null) {
            if (isAdded()) {
                getActivity().finish();
            }
            return;
        }
        switch (uri.getHost()) {
            case "gohome":
                // The second argument is passed as false to YMXMainActivity.buildExitIntent.
                startActivity(YMXMainActivity.buildExitIntent(SystemFramework.getInstance().getGlobalContext(), false));
                break;
            case "order_detail"://跳转到订单详情
                int orderId;
                try {
                    // Integer.parseInt throws NumberFormatException for null as well as for
                    // non-numbers. So a missing or bad order_id, e.g. order_id=abc, breaks out
                    // without opening anything.
                    orderId = Integer.parseInt(uri.getQueryParameter("order_id"));
                } catch (NumberFormatException e) {
                    break;
                }
                Intent orderIntent = new Intent(SystemFramework.getInstance().getGlobalContext(), OrderDetailActivity.class);
                orderIntent.putExtra("extra_order_id", orderId);
                startActivity(orderIntent);
                break;
            case "push_webview":
                // The url parameter arrives percent-encoded and is decoded as UTF-8 before use. An
                // empty or absent value opens nothing.
                String extra_url = uri.getQueryParameter("url");
                try {
                    if (!TextUtils.isEmpty(extra_url)) {
                        extra_url = URLDecoder.decode(extra_url, "utf-8");

                        Intent intentAccount = new Intent(SystemFramework.getInstance().getGlobalContext(), WebViewActivity.class);
                        intentAccount.putExtra("extra_title", "");
                        intentAccount.putExtra("extra_url", extra_url);
                        startActivity(intentAccount);
                    }
                } catch (UnsupportedEncodingException e) {
                    e.printStackTrace();
                }
                break;
        }
    }
}
