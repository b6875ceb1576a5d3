/*
 * A two-tab pager with an order action bar. On construction it inflates its own layout into itself
 * and binds its children. bind then takes both titles and both page views from an ISlideViewPager
 * callback and builds a fixed two-page adapter, which also asks the callback to set up each page
 * whenever the pager adds it. setBottomBarStatus stores the complaint and comment URLs and the
 * order, decides which bottom actions are visible, and hides the whole bar when none are.
 * showBottomBar attaches the handlers that open those URLs in a web view or send a cancel request
 * for the order. The cancel button is made visible only by setBottomBarStatus with an order that
 * has cancel settings, and its handler reads those settings.
 */
package com.dorrotec.app.ui;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Canvas;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.ButterKnife;
import butterknife.InjectView;

import com.umeng.analytics.MobclickAgent;
import com.dorrotec.app.R;
import com.dorrotec.app.SystemFramework;
import com.dorrotec.app.common.WebViewActivity;
import com.dorrotec.app.data.DataManager;
import com.dorrotec.app.fragment.OrderMvpFragment;
import com.dorrotec.app.model.Order;
import com.dorrotec.app.net.HttpApi;
import com.dorrotec.app.util.Strings;
import com.dorrotec.app.util.UiUtils;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class SlideViewPager extends FrameLayout {
    @InjectView(R.id.tv_left)
    TextView mTvLeft;
    @InjectView(R.id.tv_right)
    TextView mTvRight;
    @InjectView(R.id.viewpager)
    ViewPager mViewPager;
    @InjectView(R.id.iv_divider)
    ImageView mIvDivider;
    @InjectView(R.id.titlebar_back_button)
    ImageView mTitleBarBackButton;
    @InjectView(R.id.rl_bottom_bar)
    public LinearLayout mRlBottomBar;
    @InjectView(R.id.comment_order)
    TextView mCommentOrder;
    @InjectView(R.id.complain_order)
    TextView mComplainOrder;
    @InjectView(R.id.iv_divider_line)
    ImageView mIvDividerLine;
    @InjectView(R.id.fl_mask)
    FrameLayout mFlMask;
    @InjectView(R.id.iv_divider2)
    ImageView mIvDivider2;
    @InjectView(R.id.cancel_order)
    TextView cancel_order;

    /**
     * These are the page views supplied by the callback in bind. The adapter adds and removes
     * these same two instances and never creates new ones.
     */
    View mLeftView;
    View mRightView;
    ISlideViewPager mISlideViewPager;
    /**
     * Selected tab: 0 means left and 1 means right. initViewPager opens on this page and applies
     * its styling.
     */
    int mSelectedTabIndex = 0;
    /**
     * Stays empty until setBottomBarStatus runs. An empty URL hides the matching button, and the
     * click handlers read the current value each time a click happens.
     */
    String mURLComplain = "";
    String mURLComment = "";
    String mCommentName = "";
    String mComplainName = "";
    private DataManager mDataManager;
    private Order mOrder;
    /**
     * Loading dialog shown while the cancel request is pending. The request's alwaysDo dismisses
     * it.
     */
    private Dialog dialogLoading;
    /**
     * The confirm or notice dialog currently shown for cancelling. It is stored in a field so that
     * its own button handlers can hide it.
     */
    private View dialog;
    @InjectView(R.id.count_down_text)
    public TextView count_down_text;
    @InjectView(R.id.pay_button)
    public TextView pay_button;

    public SlideViewPager(Context context) {
        super(context);
        initSlideViewPager();
    }

    public SlideViewPager(Context context, AttributeSet attrs) {
        super(context, attrs);
        initSlideViewPager();
    }

    public SlideViewPager(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initSlideViewPager();
    }

    public void setISlideViewPager(ISlideViewPager ISlideViewPager) {
        this.mISlideViewPager = ISlideViewPager;
    }

    /**
     * All three constructors use this. The layout is inflated with this view as its parent, so the
     * children attach directly, and injection comes after inflation because the views must already
     * exist to be found.
     */
    private void initSlideViewPager() {
        LayoutInflater.from(getContext()).inflate(R.layout.slide_viewpager, this);
        ButterKnife.inject(this);
        mDataManager = DataManager.getInstance();
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
    }

    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
        super.onLayout(changed, left, top, right, bottom);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
    }

    /**
     * The titles are applied right away, but the page views are only stored here. The callback's
     * initLeftView and initRightView run later, when the adapter adds each page.
     */
    public void bind(ISlideViewPager iSlideViewPager) {
        setISlideViewPager(iSlideViewPager);
        mTvLeft.setText(iSlideViewPager.getLeftTitleName());
        mTvRight.setText(iSlideViewPager.getRightTitleName());

        mLeftView = iSlideViewPager.getLeftView();
        mRightView = iSlideViewPager.getRightView();

        initViewPager();
    }

    private void initViewPager() {
        // Always reports two pages and hands out the two stored views themselves as the page
        // objects. This is why isViewFromObject can compare them by identity.
        PagerAdapter pagerAdapter = new PagerAdapter() {
            @Override
            public boolean isViewFromObject(View arg0, Object arg1) {
                return arg0 == arg1;
            }

            @Override
            public int getCount() {
                return 2;
            }

            @Override
            public void destroyItem(ViewGroup container, int position, Object object) {
                // Detaches the page from the pager but keeps it in its field. If the pager needs
                // the page again, the same instance is re-added and its init method is called
                // again.
                container.removeView(getPageByPosition(position));
            }

            @Override
            public Object instantiateItem(ViewGroup container, int position) {
                View page = getPageByPosition(position);

                container.addView(page);
                // Position 0 triggers initLeftView and any other position triggers initRightView.
                // The callback is called every time a page is added, not just once.
                if (position == 0) {
                    mISlideViewPager.initLeftView();
                } else {
                    mISlideViewPager.initRightView();
                }

                return page;
            }

            private View getPageByPosition(int position) {
                if (position == 0) {
                    return mLeftView;
                } else {
                    return mRightView;
                }
            }
        };
        mViewPager.setAdapter(pagerAdapter);

        // On selection, the chosen tab's title goes to full opacity and the other to half. Only
        // the divider under the chosen tab stays visible.
        ViewPager.OnPageChangeListener onPageChangeListener = new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
                translateBottomLine(positionOffset);
            }

            @Override
            public void onPageSelected(int position) {
                if (position == 0) {
                    mSelectedTabIndex = 0;
                    mIvDivider.setVisibility(View.VISIBLE);
                    mIvDivider2.setVisibility(View.INVISIBLE);
                    mTvLeft.setAlpha(1f);
                    mTvRight.setAlpha(0.5f);
                } else {
                    mSelectedTabIndex = 1;
                    mIvDivider.setVisibility(View.INVISIBLE);
                    mIvDivider2.setVisibility(View.VISIBLE);
                    mTvLeft.setAlpha(0.5f);
                    mTvRight.setAlpha(1f);
                }
            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }
        };
        // The adapter has just been set, so the requested page is already current. In that case
        // ViewPager does not report a selection, which is why the listener is called directly to
        // apply the starting tab styling.
        mViewPager.addOnPageChangeListener(onPageChangeListener);
        mViewPager.setCurrentItem(mSelectedTabIndex);
        onPageChangeListener.onPageSelected(mSelectedTabIndex);

        // Tapping a title switches pages. The selection listener then restyles the tabs.
        mTvLeft.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                mViewPager.setCurrentItem(0);
            }
        });

        mTvRight.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                mViewPager.setCurrentItem(1);
            }
        });
    }

    public void translateBottomLine(float positionOffset) {

    }

    /**
     * Shows the back button and forwards its clicks to the callback. A callback must therefore be
     * set, through bind or setISlideViewPager, before the first click.
     */
    public void showBackButton() {
        mTitleBarBackButton.setVisibility(View.VISIBLE);
        mTitleBarBackButton.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                mISlideViewPager.onBackButtonClick();
            }
        });
    }

    /**
     * Only attaches click handlers. Visibility of the bar and its buttons is decided by
     * setBottomBarStatus.
     */
    public void showBottomBar() {
        mComplainOrder.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // Opens the stored complaint URL in the in-app web view, passed through the
                // extra_url extra. The comment button below does the same with the comment URL.
                Intent intent = new Intent(getContext(), WebViewActivity.class);
                intent.putExtra("extra_url", mURLComplain);
                getContext().startActivity(intent);
            }
        });

        mCommentOrder.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(getContext(), WebViewActivity.class);
                intent.putExtra("extra_url", mURLComment);
                getContext().startActivity(intent);
            }
        });


        cancel_order.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // type 0 asks for confirmation with the default question. A non-empty
                // cancel_button_message on the order switches to type 1, which just shows that
                // message with a single OK button and sends no request.
                int type = 0;
                String dis = "您确定要取消该订单么？";
                if (!Strings.isNullOrEmpty(mOrder.cancelOrder.cancel_button_message)) {
                    type = 1;
                    dis = mOrder.cancelOrder.cancel_button_message;
                }
                if (type == 0) {
                    dialog = UiUtils.showOKAndCancelDialog(getContext(),
                            dis, "确定", new OnClickListener() {
                                public void onClick(View v) {//确定
                                    UiUtils.hideDialog(dialog);
                                    // The confirm dialog is hidden first. A loading dialog then
                                    // stays up for the length of the request.
                                    dialogLoading = UiUtils.showLoadingDialog(getContext(), "正在取消订单...");
                                    Map<String, String> params = new HashMap<String, String>();
                                    // The cancel request carries the token stored in DataManager
                                    // and the order id converted to a string.
                                    params.put("token", (String) mDataManager.get("ymx_token"));
                                    params.put("order_id", mOrder.id + "");
                                    HttpApi.startPostRequest("/v5/orders/cancel_order", params, new HttpApi.RequestCallBack() {
                                        @Override
                                        public void requestSuccess(String data) {
                                            // A response that cannot be parsed as JSON counts as a
                                            // failure. It shows a toast and returns without
                                            // sending any analytics event.
                                            JSONObject jsonObject = null;
                                            try {
                                                jsonObject = new JSONObject(data);
                                            } catch (JSONException e) {
                                                e.printStackTrace();
                                                UiUtils.showToast("订单取消失败");
                                                return;
                                            }
                                            // A response with an error object is a failure: its
                                            // message is shown and a fail event is logged. Any
                                            // other response shows the server's message and logs a
                                            // success event.
                                            if (jsonObject != null && jsonObject.has("error")) {//失败
                                                UiUtils.showToast(jsonObject.optJSONObject("error").optString("message"));
                                                Map<String, String> orderCancelParams = new HashMap<String, String>();
                                                orderCancelParams.put("EVENT", "fail");
                                                MobclickAgent.onEvent(SystemFramework.getInstance().getGlobalContext(), "new_orderDetail_cancel", orderCancelParams);
                                            } else {
                                                UiUtils.showToast(jsonObject.optString("message"));

                                                Map<String, String> orderCancelParams = new HashMap<String, String>();
                                                orderCancelParams.put("EVENT", "success");
                                                MobclickAgent.onEvent(SystemFramework.getInstance().getGlobalContext(), "new_orderDetail_cancel", orderCancelParams);

                                                // Before closing the screen, it stores the order's
                                                // list position from the launching intent (-1 when
                                                // absent) and the returned status in a static flag
                                                // on OrderMvpFragment. For example, position 3 gives
                                                // the text "3," followed by the status. This cast
                                                // assumes the view's context is an Activity.
                                                OrderMvpFragment.CHANG_FLAG = ((Activity) getContext()).getIntent().getIntExtra("extra_order_position", -1) + "," + jsonObject.optString("status");
                                                ((Activity) getContext()).finish();
                                            }
                                        }

                                        @Override
                                        public void requestError() {
                                            UiUtils.showToast("订单取消失败");
                                            Map<String, String> orderCancelParams = new HashMap<String, String>();
                                            orderCancelParams.put("EVENT", "fail");
                                            MobclickAgent.onEvent(SystemFramework.getInstance().getGlobalContext(), "new_orderDetail_cancel", orderCancelParams);
                                        }

                                        @Override
                                        public void alwaysDo() {
                                            // Runs after either outcome, so the loading dialog
                                            // closes whether the request succeeded or failed.
                                            if (dialogLoading != null) {
                                                dialogLoading.dismiss();
                                            }
                                        }
                                    });
                                }
                            }, "取消", new OnClickListener() {
                                public void onClick(View v) {
                                    UiUtils.hideDialog(dialog);
                                }
                            });
                } else {
                    dialog = UiUtils.showOKDialog(getContext(), dis, "确定", new OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            UiUtils.hideDialog(dialog);
                        }
                    });
                }
            }
        });

    }

    /**
     * Makes the bar and mask visible first, then hides the individual actions. An empty complaint
     * or comment URL hides that button. The cancel button shows only when the order has cancel
     * settings with cancel_button_visible set, and it takes cancel_button_title as its text.
     */
    public void setBottomBarStatus(String URLComplain, String URLComment, String complainName, String commentName, Order order) {
        mURLComplain = URLComplain;
        mURLComment = URLComment;
        mComplainName = complainName;
        mCommentName = commentName;

        mCommentOrder.setText(mCommentName);
        mComplainOrder.setText(mComplainName);

        mRlBottomBar.setVisibility(View.VISIBLE);
        mFlMask.setVisibility(View.VISIBLE);

        if (TextUtils.isEmpty(mURLComplain) && TextUtils.isEmpty(mURLComment)) {
        }

        // TextUtils.isEmpty treats null and "" alike, so either one hides the button.
        if (TextUtils.isEmpty(mURLComplain)) {
            mComplainOrder.setVisibility(View.GONE);
        }

        if (TextUtils.isEmpty(mURLComment)) {
            mCommentOrder.setVisibility(View.GONE);
        }


        this.mOrder = order;
        if (mOrder != null && mOrder.cancelOrder != null && mOrder.cancelOrder.cancel_button_visible) {
            cancel_order.setVisibility(View.VISIBLE);
            cancel_order.setText(mOrder.cancelOrder.cancel_button_title);
        } else {
            cancel_order.setVisibility(View.GONE);
        }

        // When the three actions, the countdown text and the pay button are all GONE, the bar and
        // its mask are hidden again. The countdown and pay views are public, and their visibility
        // is not changed anywhere in this class.
        if (mComplainOrder.getVisibility() == View.GONE && mCommentOrder.getVisibility() == View.GONE && cancel_order.getVisibility() == View.GONE && count_down_text.getVisibility() == View.GONE && count_down_text.getVisibility() == View.GONE && pay_button.getVisibility() == View.GONE) {
            mFlMask.setVisibility(View.GONE);
            mRlBottomBar.setVisibility(View.GONE);
        }
    }

    /**
     * Moving to a different page goes through the selection listener, which updates
     * mSelectedTabIndex and the tab styling.
     */
    public void setCurrentPage(int currentPage) {
        mViewPager.setCurrentItem(currentPage);
    }

    public void showDivider() {
        mIvDividerLine.setVisibility(View.VISIBLE);
    }

    /**
     * Supplies the two pages and their titles, and receives page set-up and back-button events.
     * getLeftView and getRightView are read once per bind. Each returned view must not already
     * have a parent, because the adapter adds it to the pager.
     */
    public interface ISlideViewPager {
        public String getLeftTitleName();

        public String getRightTitleName();

        public View getLeftView();

        public View getRightView();

        public void initLeftView();

        public void initRightView();

        public void onBackButtonClick();
    }
}
