/*
 * Shows one order as a two-page slide view: the left page lists status steps and the right page
 * shows order info, prices, goods and, while payment is still due, payment choices with a
 * countdown. onCreate inflates both pages, binds them to the slide view and requests
 * "/v5/orders/info". Responses delivered to success in the base class reach onHttpSuccess, which
 * matches by URL, stores the parsed Order in mOrder and runs setupViews. A CommentMessage from
 * EventBus fills the comment fields and then triggers "/v5/commodity/comment/publish";
 * initRequestAPI reads those fields, so they must be set before fetchData. A draggable red-bag
 * image opens a share panel over a fading mask.
 */
package com.dorrotec.app.order;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.animation.AlphaAnimation;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ScrollView;
import android.widget.TextView;

import butterknife.ButterKnife;
import butterknife.InjectView;

import com.squareup.picasso.Picasso;
import com.umeng.analytics.MobclickAgent;
import com.dorrotec.app.EventBusDomain.CommentMessage;
import com.dorrotec.app.R;
import com.dorrotec.app.SystemFramework;
import com.dorrotec.app.adapter.OrderGoodsShowAdapter;
import com.dorrotec.app.common.WebViewActivity;
import com.dorrotec.app.data.DataManager;
import com.dorrotec.app.goods.ShareGoodView;
import com.dorrotec.app.model.AppConfig;
import com.dorrotec.app.model.Order;
import com.dorrotec.app.model.User;
import com.dorrotec.app.rest.api.CommentPublishAPI;
import com.dorrotec.app.rest.api.OrdersDetailAPI;
import com.dorrotec.app.ui.ProgressDialogFragment;
import com.dorrotec.app.ui.SlideViewPager;
import com.dorrotec.app.util.Strings;
import com.dorrotec.app.util.UiUtils;

import de.greenrobot.event.EventBus;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

public class OrderDetailActivity extends OrderDetailHttpActivity implements
		SlideViewPager.ISlideViewPager {

	/**
	 * mGoodId, mTasteCount and mFreshnessCount hold values from the last CommentMessage; mOrderId
	 * comes from the intent, and 0 means no detail request is built.
	 */
	private int mGoodId, mTasteCount, mFreshnessCount,mOrderId;
	private View mButton;

	/**
	 * Stays empty until a CommentMessage arrives.
	 */
	private String mCommentContent = "";

	private CommentPublishAPI mCommentPublishAPI;
	private OrdersDetailAPI mOrderDetailAPI;

	private ProgressDialogFragment mProgressDialogFragment;
	
	// Bind View
	@InjectView(R.id.slide_view_pager)
	SlideViewPager mSlideView;
	@InjectView(R.id.share_view)
	ShareGoodView mShareLayout;
	@InjectView(R.id.masking)
    FrameLayout mMasking;

	// for create view
	View mOrderStatus, mOrderDetail;
	LinearLayout mContainer;
	OrderInfoView mOrderInfoView;
	PricesView mPricesView;
	ListView mOrderGoodsListView;
	private String mPaymentMethod;
	View mPaymentMethodTitle;
	TextView mPayButton;
	ScrollView mScrollView;
	ImageView mRedBag;
	/**
	 * Created along with the activity, so the runnables posted to it run on the looper of the
	 * thread that constructs the activity.
	 */
	Handler mHandler = new Handler();
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		LayoutInflater li = getLayoutInflater();
		li = LayoutInflater.from(this);
		// Both pages are inflated before mSlideView.bind(this) below, which receives this activity
		// as its ISlideViewPager.
		mOrderStatus = li.inflate(R.layout.order_status_activity, null);
		mOrderDetail = li.inflate(R.layout.order_detail_activity, null);
		mIsPayFinished = true;
		setContentView(R.layout.slide_view_order_test);
		hideTopBar();
		// Must run before any use of mSlideView, mShareLayout or mMasking, which stay null until
		// injected.
		ButterKnife.inject(this);
		mSlideView.bind(this);
		
		mSlideView.showBackButton();
		mSlideView.showBottomBar();
		mSlideView.showDivider();
		
		// eventbus init with order_id
		if (!EventBus.getDefault().isRegistered(this)) {
			EventBus.getDefault().register(this);
		}
		// Falls back to 0 when the extra is absent; initRequestAPI then creates no detail API and
		// no request is sent.
		mOrderId = getIntent().getIntExtra("extra_order_id", 0);
        // fetch data
        mProgressDialogFragment = UiUtils.showProgressDialog(this, "加载中");
        // If checkNetWorkState fails, a no-network toast is shown instead and no request starts.
        fetchData(true, "/v5/orders/info");
	}

	@Override
	public void onResume() {
		super.onResume();
	}

	@Override
	protected void onStart() {
		super.onStart();
	}

	/**
	 * Fills the UI from mOrder after a successful detail response; it relies on initLeftView and
	 * initRightView having set the page fields, and it runs again on every successful detail
	 * response.
	 */
	private void setupViews() {
		
		initView();
		
		mSlideView.setBottomBarStatus(mOrder.complainUrl, 
				mOrder.commentUrl,mOrder.complainBtnName,mOrder.commentBtnName, mOrder);
		LoadRedBagPic(mOrder.shareImgUrl);
		setStatusData();
		mShareLayout.bind(mOrder.shareTitle, mOrder.shareUrl, mOrder.shareIcon, mOrder.shareContent);

	        mMasking.setOnClickListener(new View.OnClickListener() {

	            @Override
	            public void onClick(View v) {

	                if (mShareLayout != null) {
	                    cancelMasking();
	                    mShareLayout.closeShareViewWithAnim();
	                }
	            }

	        });
		mOrderDetail.findViewById(R.id.order_detail_pay_button)
				.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						// Sends the selected method in lower case to analytics before starting
						// payment with it.
						Map<String, String> map = new HashMap<String,String>();
						map.put("EVENT", mPaymentMethod.toLowerCase());
						MobclickAgent.onEvent(SystemFramework.getInstance().getGlobalContext(), "new_orderDetail_pay", map);
						paymentButtonClicked(mPaymentMethod);
					}
				});
		if(!Strings.isNullOrEmpty(mOrder.statusUrl)){
			showOrderStatusView();		
		}
		
		mOrderInfoView.bind(mOrder.metadata);
		mPricesView.bind(mOrder.priceComponents, mOrder.priceToPay);
		OrderGoodsShowAdapter adapter = new OrderGoodsShowAdapter(this,
				mOrder.items);
		mOrderGoodsListView.setAdapter(adapter);
		// 禁止滚动
		mOrderGoodsListView.setEnabled(false);
		// 使LISTVIEW全部显示
		LinearLayout.LayoutParams _Params = (LinearLayout.LayoutParams) mOrderGoodsListView.getLayoutParams();
		// Makes the list tall enough to show every row inside the scroll view: each row is built,
		// measured unconstrained and summed, so three rows of 120 px give a height of 360.
		int listItemTotalHeight = 0;
		for (int i = 0; i < mOrder.items.size(); ++i) {
			View listItem = adapter.getView(i, null, null);
			listItem.measure(0, 0);  // 计算子项View 的宽高  
			listItemTotalHeight += listItem.getMeasuredHeight();  // 统计所有子项的总高度
		}
		_Params.height = listItemTotalHeight;
		mOrderGoodsListView.setLayoutParams(_Params);
		if (mScrollView != null) {
			// Posting defers the scroll until after the new list height has been laid out.
			mScrollView.post(new Runnable() {
				@Override
				public void run() {
					mScrollView.scrollTo(20, 20);
				}

			});
		}
		// Payment options and the countdown appear only when the order needs payment and has a due
		// time.
		if(mOrder.needsPayment && mOrder.paymentDueAt !=null)
		{
			// Parses in the device's default time zone; an unparsable string leaves date null and
			// skips the whole payment setup.
			SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss"); 
			Date date = null;
			try {
				date = format.parse(mOrder.paymentDueAt);
			} catch (ParseException e) {
				e.printStackTrace();
			} 
			if(date != null)
			{
				// Remaining whole seconds; a due time 90,500 ms after now gives 90, and a past due
				// time gives zero or less, which skips the block.
				int c =(int)(date.getTime() - System.currentTimeMillis())/1000;
				if(c>0)
				{
					mPaymentMethodTitle.setVisibility(View.VISIBLE);
					mPaymentMethodView.setVisibility(View.VISIBLE);
					User user = (User) mDataManager.get("ymx_current_user");
					AppConfig mAppConfig = (AppConfig)mDataManager.get("ymx_app_config");
					
					 HashMap<String,String> hm = new HashMap<String,String>();
					 ArrayList<String> paylist = new ArrayList<String>();
					 // Builds the list of method ids in server order and a map from each id to its
					 // display name.
					 for (int i = 0; i < mOrder.paymentMethods.size(); i++) {
						 paylist.add(mOrder.paymentMethods.get(i).getId());
						 hm.put(mOrder.paymentMethods.get(i).getId(),mOrder.paymentMethods.get(i).getName());
					 }

					// WECHAT is chosen when offered, otherwise the first id; with an empty list
					// mPaymentMethod keeps its earlier value.
					if(paylist.contains("WECHAT")){
						mPaymentMethod = "WECHAT";
					}else if(!paylist.isEmpty()){
						mPaymentMethod = paylist.get(0);
					}
					
					// The method picker is bound only when both the current user and the app
					// config are cached; the config's title map is replaced with this order's
					// names.
					if(user == null || mAppConfig == null)
						;else{
							mAppConfig.mPaymentMethodTitles = hm;
						mPaymentMethodView.bind(paylist,user.remainingBalance+"", mAppConfig.mPaymentMethodTitles,
								mPaymentMethod, new View.OnClickListener() {
									@Override
									public void onClick(View v) {
										if (v instanceof PaymentMethodItemView) {
											mPaymentMethod = ((PaymentMethodItemView) v).getPayMethodName();
										}
									}
								});
						}
					mBottomBar.setVisibility(View.GONE);
					// Replaces the detail-page button taken in initRightView with the slide view's
					// own pay button, so onPaymentTimeout hides this one.
					mPayButton = mSlideView.pay_button;
					mCountDownTextView = mSlideView.count_down_text;
					
					// The pay button and the countdown of c seconds start only when at least one
					// payment method exists.
					if (!(mOrder.paymentMethods == null || mOrder.paymentMethods.size() == 0)) {
						mPayButton.setVisibility(View.VISIBLE);
						mPayButton.setOnClickListener(new View.OnClickListener() {
							@Override
							public void onClick(View v) {
								Map<String, String> map = new HashMap<String,String>();
								map.put("EVENT", mPaymentMethod.toLowerCase());
								MobclickAgent.onEvent(SystemFramework.getInstance().getGlobalContext(), "new_orderDetail_pay", map);
								paymentButtonClicked(mPaymentMethod);
							}
						});
						countDownTimerStart(c);
						mCountDownTextView.setVisibility(View.VISIBLE);
					}
					
					// A zero delay still runs after the current message, so the page switch to
					// mOrder.indexPage happens after this setup.
					mHandler.postDelayed(new Runnable() {
						
						@Override
						public void run() {
							mSlideView.setCurrentPage(mOrder.indexPage);
						}
					}, 0);
				}
			}
		}
		
	}
	@Override
	public void onPaymentTimeout() {
		super.onPaymentTimeout();
		mPayButton.setVisibility(View.GONE);
		mCountDownTextView.setVisibility(View.GONE);
	}
	private void showOrderStatusView() {
	}

	/**
	 * Builds a fresh API object from the current fields each time a key is requested; when the id
	 * check fails, the earlier object, if any, is left in place.
	 */
	public void initRequestAPI(String requestKey) {
		if (requestKey != null && "/v5/commodity/comment/publish".equals(requestKey)) {
			if (mGoodId != 0) {
				mCommentPublishAPI = new CommentPublishAPI(mGoodId, mCommentContent,
						mTasteCount, mFreshnessCount,this);
			}
		}
		if(requestKey != null && "/v5/orders/info".equals(requestKey)){
			if(mOrderId != 0){
				// The session token is read from mDataManager at request time.
				mOrderDetailAPI = new OrdersDetailAPI(mOrderId, (String) mDataManager.get("ymx_token"),this);
			}
		}
	}

	/**
	 * Matches the response by substring of its full URL; jsonObject may be null when the body was
	 * empty.
	 */
	@Override
	public void onHttpSuccess(String url, JSONObject jsonObject) {
		if (url.contains("/v5/commodity/comment/publish")) {
			if (mCommentPublishAPI != null) {
				mCommentPublishAPI.parseJson(jsonObject);
				// Hides the button carried by the CommentMessage so the same comment is not sent
				// again.
				if(mButton != null)
					mButton.setVisibility(View.GONE);
				UiUtils.showToast("评论成功");
				
			}
		}
		if (url.contains("/v5/orders/info")) {
			if (mOrderDetailAPI != null) {
               // The loading dialog is dismissed before parsing, and mOrder is replaced and the
               // views rebuilt only when parsing yields an order.
               UiUtils.dismiss(mProgressDialogFragment);
				Order order = mOrderDetailAPI.parseJson(jsonObject);
				if(order != null){
					mOrder = order;
					setupViews();
				}

			}
		}
		
		
	}

	@Override
	public void OnHttpFailure(String url, String errorMessage) {
		// Only a failed detail load closes the screen; failures of other requests are not handled
		// here.
		if (url.contains("/v5/orders/info")){
            UiUtils.showToast(getString(R.string.server_err));
			finish();
		}
	}

	@Override
	public void fetchDataFromNetwork(String requestKey) {
		initRequestAPI(requestKey);
        if("/v5/commodity/comment/publish".equals(requestKey)){
        	if(mCommentPublishAPI != null)
				mCommentPublishAPI.commentPublish();
		}
		if("/v5/orders/info".equals(requestKey)){
			if(mOrderDetailAPI != null)
				mOrderDetailAPI.getOrderInfo();
		}
	}
	@Override
	public void onDestroy() {
		super.onDestroy();
		// Pairs with the registration in onCreate so events stop reaching a destroyed activity.
		EventBus.getDefault().unregister(this);
	}
	@Override
	protected String getTitleBarText() {
		return "订单详情";
	}
	/**
	 * EventBus calls this on the main thread; the fields are filled before fetchData because
	 * initRequestAPI reads them to build the request.
	 */
	public void onEventMainThread(CommentMessage event) {
		if (event != null) {
			mCommentContent = event.comment;
			mTasteCount = event.taste;
			mFreshnessCount = event.freshness;
			mGoodId = event.goodId;
			mButton = event.button;
			fetchData(true, "/v5/commodity/comment/publish");
		}

	}
	
	
	/**
	 * ISlideViewPager methods
	 */
	@Override
	public View getLeftView() {
		return mOrderStatus;
	}

	@Override
	public View getRightView() {
		return mOrderDetail;
	}

	@Override
	public void initLeftView() {
		// setStatusData skips its work while this container is still null.
		mContainer = (LinearLayout)mOrderStatus.findViewById(R.id.status_container);
		
	}

	@Override
	public void initRightView() {
		mPricesView = (PricesView) mOrderDetail.findViewById(R.id.prices_view);
		mOrderInfoView = (OrderInfoView) mOrderDetail
				.findViewById(R.id.order_info_view);
		mOrderGoodsListView = (ListView) mOrderDetail
				.findViewById(R.id.order_goods_list_view);
		// Set to the detail page's button here and replaced by the slide view's button in
		// setupViews when payment is due.
		mPayButton = (TextView) mOrderDetail.findViewById(R.id.order_detail_pay_button);

		mPaymentMethodTitle = mOrderDetail.findViewById(R.id.place_order_payment_method_title);
		mScrollView = (ScrollView) mOrderDetail.findViewById(R.id.scroll_view);
		mRedBag = (ImageView) mOrderDetail.findViewById(R.id.red_bag);
	}

	@Override
	public String getLeftTitleName() {
		return "订单状态";
	}

	@Override
	public String getRightTitleName() {
		return "订单详情";
	}

	@Override
	public void onBackButtonClick() {
		onBackPressed();
	}

       
    
    /**
     * 加载分享红包
     * @param url
     */
    public void LoadRedBagPic(String url) {
        // With an empty URL the image gets no listeners and its visibility is left as the layout
        // sets it.
        if(!TextUtils.isEmpty(url)){
            mRedBag.setOnClickListener(new android.view.View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    showShareLayout();
                }

            });
            // Drags the image by changing its right and bottom margins, so moving the finger left
            // by d pixels raises rightMargin by d; on release it snaps to the nearer side edge,
            // and a release within 5 px of where it started counts as a click.
            mRedBag.setOnTouchListener(new View.OnTouchListener() {

                private boolean isMove = false;

                float vWidth, vHeight;

                float screenWidth;

                float screenHeight;

                // A 20 dp gap kept from the side edges, for example 60 px at density 3.
                float sideSpace = 20 * getResources().getDisplayMetrics().density;

                float startX, startY;

                float downX, downY;

                @Override
                public boolean onTouch(View v, MotionEvent event) {
                    //拖动时不让父View拦截触摸事件
                    v.getParent().requestDisallowInterceptTouchEvent(true);
                    vWidth = v.getWidth();
                    vHeight = v.getHeight();
                    screenWidth = ((View)v.getParent()).getWidth();
                    screenHeight = ((View)v.getParent()).getHeight();
                    FrameLayout.LayoutParams lp = (FrameLayout.LayoutParams)mRedBag.getLayoutParams();
                    switch (event.getAction()) {
                    case MotionEvent.ACTION_DOWN:
                        downX = event.getRawX();
                        downY = event.getRawY();
                        startX = lp.rightMargin;
                        startY = lp.bottomMargin;
                        break;
                    case MotionEvent.ACTION_MOVE:
                        lp.rightMargin = (int)Math.ceil(startX + (downX - event.getRawX()));
                        lp.bottomMargin = (int)Math.ceil(startY + (downY - event.getRawY()));
                        // rightMargin is kept between sideSpace and screenWidth - sideSpace -
                        // vWidth, and bottomMargin between 0 and screenHeight - vHeight.
                        if (lp.rightMargin < sideSpace) {
                            lp.rightMargin = (int)sideSpace;
                        } else {
                            if ((screenWidth - sideSpace) < (lp.rightMargin + vWidth)) {
                                lp.rightMargin = (int)(screenWidth - sideSpace - vWidth);
                            }
                        }

                        if (lp.bottomMargin < 0) {
                            lp.bottomMargin = 0;
                        } else {
                            if (lp.bottomMargin + vHeight > screenHeight) {
                                lp.bottomMargin = (int)(screenHeight - vHeight);
                            }
                        }
                        v.requestLayout();
                        break;
                    case MotionEvent.ACTION_UP:
                        // With a 1080 px parent, a 150 px view and a 60 px gap, a view centre more
                        // than 540 px from the right edge snaps to rightMargin 870, the left side;
                        // otherwise it snaps to 60.
                        if (lp.rightMargin + vWidth / 2 > screenWidth / 2) {
                            lp.rightMargin = (int)(screenWidth - sideSpace - vWidth);
                        } else {
                            lp.rightMargin = (int)sideSpace;
                        }

                        v.requestLayout();

                        if ((Math.abs(startX - lp.rightMargin) < 5) && (Math.abs(startY - lp.bottomMargin) < 5)) {
                            v.performClick();
                        }
                        break;
                    }
                    // Every event is consumed, so the click listener runs only through the
                    // performClick call above.
                    return true;
                }
            });

            Picasso instance = Picasso.with(this);
            float size_promotion = getResources().getDimension(R.dimen.promotion_img_width);
            // Requests the image sized to the promotion width dimension in pixels.
            String one = DataManager.getInstance().getImageUrl(url, (int)size_promotion);
            mRedBag.setVisibility(View.VISIBLE);
            instance.load(one).into(mRedBag);
        }
    }
    
	public void showShareLayout() {
		// Opens only when the panel is GONE, so taps while it is already showing do nothing.
		if (mShareLayout.getVisibility() == View.GONE) {
			startMasking();
			mShareLayout.openShareViewWithAnim();
		}
	}
    @Override
	public void onBackPressed() {
		// Back first closes a visible share panel and its mask; only otherwise does it leave the
		// screen.
		if(mShareLayout!= null &&  mShareLayout.getVisibility()==View.VISIBLE){
			if (mMasking!= null) {
                cancelMasking();
            }
			mShareLayout.closeShareViewWithAnim();
		}else{
			super.onBackPressed();
		}
	}


       /**
        * Rebuilds the status list from mOrder.statusItems; the first item hides its top line and
        * the last its bottom line, so a single item hides both.
        */
       public void setStatusData(){
       	if(mContainer!=null){
       		//清空容器数据
       		mContainer.removeAllViews();
       		//添加数据
       		for(int i=0;i<mOrder.statusItems.size();i++){
       			OrderStatusItemView item = new OrderStatusItemView(OrderDetailActivity.this);
       			if (i == 0) {
                      item.hideTopLine();
       			}
       			if (i == mOrder.statusItems.size() - 1) {
                      item.hideBottomLine();
       			}
       			item.bind(mOrder.statusItems.get(i));
       			final Order.orderStatus status = mOrder.statusItems.get(i);
       			item.setOnClickListener(new View.OnClickListener() {
					
					@Override
					public void onClick(View v) {
						if (!TextUtils.isEmpty(status.url)) {
							// For "x?phone_number=123" the split gives two parts and opens the
							// dialer with tel:123; any other number of parts, such as nothing
							// after the marker, does nothing.
							if (status.url.contains("phone_number")) {
								String[] url_phone = status.url.split("phone_number=");
								if (url_phone.length == 2) {
									Intent intent_contact = new Intent(
											Intent.ACTION_CALL);
									// Changing the action to ACTION_DIAL opens the dialer with the
									// number instead of placing the call.
									intent_contact.setAction(Intent.ACTION_DIAL);
									intent_contact.setData(Uri.parse("tel:" + url_phone[1]));
									startActivity(intent_contact);
								}
							} else {
								Intent intent = new Intent(OrderDetailActivity.this,
										WebViewActivity.class);
								intent.putExtra("extra_url", status.url);
								startActivity(intent);
							}

						}
					}
				});		
				// Adding at index i keeps the views in the same order as statusItems.
				mContainer.addView(item,i);		
       		}

		}
	}
       
       /**
        * 渐隐并隐藏遮罩
        */
       private void cancelMasking() {
           // Starts a 200 ms fade-out on the mask and marks it GONE right after starting it.
           AlphaAnimation cancelAlphaAnimation = new AlphaAnimation(1.0f, 0.0f);
           cancelAlphaAnimation.setDuration(200);
           if (mMasking != null) {
               mMasking.startAnimation(cancelAlphaAnimation);
               mMasking.setVisibility(View.GONE);
           }

       }


       public void startMasking() {

           if (mMasking != null) {
               // The mask is made visible before its 200 ms fade-in starts.
               mMasking.setVisibility(View.VISIBLE);
           }
           AlphaAnimation showAlphaAnimation = new AlphaAnimation(0.0f, 1.0f);
           showAlphaAnimation.setDuration(200);
           if (mMasking != null) {
               mMasking.startAnimation(showAlphaAnimation);
           }
       }
       
       /**
        * Of the string events, only "shareview_cancel_masking" is handled, and it hides the mask.
        */
       public void onEventMainThread(String event) {
    		if (event != null) {
    			if("shareview_cancel_masking".equals(event)){
    				if (mMasking != null) {
    					cancelMasking();
    				}
    			}
    		}
       }

}
