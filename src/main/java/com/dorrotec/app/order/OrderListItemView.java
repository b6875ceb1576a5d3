/*
 * Shows one order as a row in a list: its number, time, count, price, goods thumbnails, delivery
 * progress, pay buttons, a payment countdown and a speed-delivery progress bar. bind fills every
 * part from an Order and can be called again on the same view for another order, so most steps
 * first reset what the last order may have left visible. Two timers run beside the views: a
 * CountDownTimer thread posts minute and second values to handler, and the progress bar's move
 * callback rewrites the order's speedOrder times. Pay taps open the pay screen, and complaint and
 * comment taps signal mHandler and open a web page.
 */
package com.dorrotec.app.order;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.res.ColorStateList;
import android.graphics.Color;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.SpannableStringBuilder;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.view.animation.OvershootInterpolator;
import android.view.animation.ScaleAnimation;
import android.widget.AbsListView;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.ButterKnife;
import butterknife.InjectView;

import com.squareup.picasso.Picasso;
import com.ta.utdid2.android.utils.StringUtils;
import com.umeng.analytics.MobclickAgent;
import com.dorrotec.app.R;
import com.dorrotec.app.SystemFramework;
import com.dorrotec.app.common.WebViewActivity;
import com.dorrotec.app.data.DataManager;
import com.dorrotec.app.model.GoodImage;
import com.dorrotec.app.model.Order;
import com.dorrotec.app.net.HttpApi;
import com.dorrotec.app.ui.JiShiSongProgressBar;
import com.dorrotec.app.ui.PercentView;
import com.dorrotec.app.ui.ProgressLineView;
import com.dorrotec.app.util.CustomViewUtils;
import com.dorrotec.app.util.DateUtil;
import com.dorrotec.app.util.Strings;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Acts as its own click listener for the three pay views; onClick tells them apart only by the tag
 * that bind stores on each.
 */
public class OrderListItemView extends LinearLayout implements View.OnClickListener{

    /**
     * The annotated fields below are filled by ButterKnife.inject in initOrderListItemView and
     * stay null until then.
     */
    @InjectView(R.id.x_order_date)
    TextView mOrderTimeTextView;
    @InjectView(R.id.x_order_id)
    TextView mOrderNumberTextView;
    @InjectView(R.id.x_order_goods_count)
    TextView mOrderQuantityTextView;
    @InjectView(R.id.x_exchange_code)
    TextView mPickUpCodeTextView;
    @InjectView(R.id.x_order_price)
    TextView mOrderPriceTextView;
    @InjectView(R.id.mProgressLinView)
    ProgressLineView mProgressLineView;
    /**
     * Shown only while the order's status is 0.
     */
    @InjectView(R.id.morderUninvalidButton)
    TextView morderUninvalidButton;
    @InjectView(R.id.maction_comment_text_view)
    TextView mOrderCommentTextView; // 评价提交
    @InjectView(R.id.maction_text_view)
    TextView mOrderComplainTextView; //投诉按钮
    /**
     * Balance payment view; unlike the two pay buttons it is never moved inside ll_btns, only
     * shown or hidden.
     */
    @InjectView(R.id.order_balance)
    TextView order_balance;
    @InjectView(R.id.btn_zfb_pay)
    Button btn_zfb_pay;
    @InjectView(R.id.btn_wx_pay)
    Button btn_wx_pay;

    /**
     * Holds the finished speed-order message; hidden while the progress bar runs.
     */
    @InjectView(R.id.tv_tip)
    TextView tv_tip;
    /**
     * Its text comes from handler once a second; bind hides it and shows it again only for a
     * payment still due.
     */
    @InjectView(R.id.tv_pay_count_down)
    TextView tv_pay_count_down;
    /**
     * Thumbnail strip, rebuilt from scratch on each bind that has images.
     */
    @InjectView(R.id.ll_pic)
    LinearLayout ll_pic;
    @InjectView(R.id.ll_jishisong)
    LinearLayout ll_jishisong;
    @InjectView(R.id.v_jishisong)
    JiShiSongProgressBar v_jishisong;
    @InjectView(R.id.tv_jishisong)
    PercentView tv_jishisong;
    /**
     * Shown whenever a speed order is displayed, hidden for status 0.
     */
    @InjectView(R.id.v_bottom)
    View v_bottom;
    /**
     * Parent of the two pay buttons, which bind removes and re-adds to follow the server's order.
     */
    @InjectView(R.id.ll_btns)
    LinearLayout ll_btns;
    /**
     * Car icon that moves along v_jishisong and stays hidden until the progress bar has moved.
     */
    @InjectView(R.id.iv_car)
    ImageView iv_car;
    @InjectView(R.id.iv_right_arrow1)
    ImageView iv_right_arrow1;
    @InjectView(R.id.iv_right_arrow2)
    ImageView iv_right_arrow2;
    /**
     * Helper whose text changes serve only to fire a one-shot watcher that fades the car in.
     */
    @InjectView(R.id.tv_temp)
    TextView tv_temp;

    /**
     * Used only to build thumbnail image URLs.
     */
    private DataManager mDataManager;
    /**
     * Created with the view, so it handles messages on the thread that built the row;
     * CountDownTimer posts to it from its own thread, and only this handler touches the views.
     * arg1 is minutes and arg2 seconds, each padded to two digits, so 5 and 7 show as 05:07.
     */
    private Handler handler=new Handler(){
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            int minute=msg.arg1;
            int second=msg.arg2;
            tv_pay_count_down.setText("支付倒计时 "+((minute<10)?("0"+minute):minute)+":"+((second<10)?("0"+second):second));
            // At 00:00 the row takes the invalid look, the current timer is told to stop and the
            // countdown text is replaced.
            if(second==0&&minute==0){
                setUninvalidUi(0);
                timer.isStop=true;
                tv_pay_count_down.setText("支付超时");
            }
        };
    };
    /**
     * Last bound order, handed to the pay screen on click.
     */
    private Order mOrder;
    /**
     * Current countdown thread, or null before the first due payment; bind flags it to stop before
     * starting another.
     */
    private CountDownTimer timer;
    /**
     * Taken from the layout before any recolouring so that setUninvalidUi can restore the number's
     * own colours.
     */
    private ColorStateList mOrderNumberColors;
    /**
     * Receives an empty message with what 0 right before a complaint or comment page opens.
     */
    Handler mHandler;
    /**
     * Without a handler, nobody is told when a row action changes the order.
     */
    public OrderListItemView(Context context) {
        this(context, null);
    }

    /**
     * Stores the handler before init so every later click can reach it.
     */
    public OrderListItemView(Context context, Handler handler) {
        super(context);
        mHandler=handler;
        initOrderListItemView();
    }

    private void initOrderListItemView() {
        setOrientation(LinearLayout.VERTICAL);
        // Inflates into this view itself, so the layout's views become children of the row.
        LayoutInflater.from(getContext()).inflate(R.layout.order_list_item_view, this);
        // Must follow inflate, since it looks up the annotated fields among the children just
        // added.
        ButterKnife.inject(this);
        mOrderNumberColors=mOrderNumberTextView.getTextColors();
        // -1 and -2 are MATCH_PARENT and WRAP_CONTENT: the row fills the list's width and is as
        // tall as its content.
        AbsListView.LayoutParams itemViewLayoutParams = new AbsListView.LayoutParams(-1, -2);
        setLayoutParams(itemViewLayoutParams);
        CustomViewUtils.setViewBackground(this, getResources().getDrawable(R.drawable.common_recyclerview_item_bg));
        mDataManager=DataManager.getInstance();
    }

    /**
     * Reads order.deliveryInfo and its statuses without null checks, while goodImages,
     * paymentMethods and speedOrder may be null.
     */
    public void bind(final Order order) {
        mOrder=order;
    	SpannableStringBuilder mSpannableStringBuilder=new SpannableStringBuilder("订单号：");
        mSpannableStringBuilder.append(String.valueOf(order.id));
        mOrderNumberTextView.setText(mSpannableStringBuilder);
        mOrderTimeTextView.setText(order.createdAt);
        mOrderQuantityTextView.setText(
                "共" + order.totalCount + "份水果");
        // The pick-up code is always hidden (8 is GONE).
        mPickUpCodeTextView.setVisibility(8);
        mOrderPriceTextView.setText(order.totalPrice);

        // Sets the invalid or normal look first; the steps after it may show again views that a
        // status of 0 hid.
        setUninvalidUi(order.status);
        
        // The complaint button shows only with a non-empty URL, and its label comes from the
        // order.
        if(!Strings.isNullOrEmpty(order.complainUrl)){ //增加投诉按钮
            mOrderComplainTextView.setVisibility(VISIBLE);
            mOrderComplainTextView.setText(order.complainBtnName);
	        mOrderComplainTextView.setOnClickListener(new OnClickListener() {
				
				@Override
				public void onClick(View v) {
                    // Tells the owner first, then logs the analytics event and opens the URL in
                    // WebViewActivity.
                    if(mHandler!=null)
                        mHandler.sendEmptyMessage(0);
		      		MobclickAgent.onEvent(SystemFramework.getInstance().getGlobalContext(),"recent_order_item_apply_custom_service");//友盟统计事件
		    		Intent intent = new Intent(getContext(), WebViewActivity.class);
		            intent.putExtra("extra_url", order.complainUrl);
		            getContext().startActivity(intent);
				}
			});
        }else{
            mOrderComplainTextView.setVisibility(GONE);
        }
        
        // The comment button needs both a URL and a label; if either is empty, it is hidden.
        if(StringUtils.isEmpty(order.commentUrl) || StringUtils.isEmpty(order.commentBtnName)){
            mOrderCommentTextView.setVisibility(GONE);
        }else{
        	mOrderCommentTextView.setVisibility(VISIBLE);
        	mOrderCommentTextView.setText(order.commentBtnName);
        	mOrderCommentTextView.setOnClickListener(new OnClickListener() {
				
				@Override
				public void onClick(View v) {
                    if(mHandler!=null)
                        mHandler.sendEmptyMessage(0);
		      		MobclickAgent.onEvent(SystemFramework.getInstance().getGlobalContext(),"recent_order_item_comment");//友盟统计事件
		    		Intent intent = new Intent(getContext(), WebViewActivity.class);
		            intent.putExtra("extra_url", order.commentUrl);
		            getContext().startActivity(intent);
				}
			});
        }

        Order.DeliveryInfo deliveryInfo=order.deliveryInfo;
        // The index picks the current stage among the listed statuses.
        mProgressLineView.setProgressLineItems(deliveryInfo.statuses, deliveryInfo.index, order.status);
        btn_zfb_pay.setOnClickListener(this);
        btn_wx_pay.setOnClickListener(this);
        order_balance.setOnClickListener(this);
        // Hidden until a payment still due is found below.
        tv_pay_count_down.setVisibility(View.GONE);

        // Stops the countdown of an order bound earlier to this row, so its thread sends nothing
        // more; the loop ends after its current one-second sleep.
        if(timer!=null)
            timer.isStop=true;
        // Only orders at the first delivery stage (index below 1) get a payment countdown.
        if(deliveryInfo.index<1){
            boolean timeFlag=false;
            if(!Strings.isNullOrEmpty(order.paymentDueAt)){
                SimpleDateFormat simpleDateFormat=new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
                Date date=new Date();
                try {
                    // paymentDueAt must match yyyy-MM-dd HH:mm:ss in the device's time zone; a
                    // parse failure is caught and leaves the countdown blank.
                    long dueTime=simpleDateFormat.parse(order.paymentDueAt).getTime();
                    long curTime=date.getTime();
                    // 根据时间判断是否支付超时
                    if(dueTime-curTime>0){
                        timeFlag=true;
                        tv_pay_count_down.setVisibility(View.VISIBLE);
                        // 获取剩余支付时间，并实现倒计时
                        long timeLev=dueTime-curTime;
                        // timeLev/1000 is long division, so 90500 ms left gives 90 seconds, and
                        // the first tick shows 01:30.
                        int seconds=(int) Math.ceil(timeLev/1000);
                        if(timer!=null)
                            timer.isStop=true;
                        // Each bind with time left starts a new thread; the old one was flagged to
                        // stop above.
                        timer=new CountDownTimer(seconds);
                        timer.start();
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
            // With no due time, or one already passed, the countdown text is blanked.
            if(!timeFlag)
            tv_pay_count_down.setText("");
        }

        // With images, the right arrow moves to the thumbnail row and the strip is rebuilt;
        // without them, the strip is hidden.
        if(order.goodImages!=null&&order.goodImages.size()!=0){
            iv_right_arrow1.setVisibility(View.INVISIBLE);
            iv_right_arrow2.setVisibility(View.VISIBLE);
            ll_pic.setVisibility(View.VISIBLE);
            ll_pic.removeAllViews();
            // Sizes below are in dp, converted with the screen density, so 51 dp at density 2 is
            // 102 px.
            float scale=getResources().getDisplayMetrics().density;
            int screenWidth=getResources().getDisplayMetrics().widthPixels;

            if(order.goodImages!=null){
                for(int i=0;i<order.goodImages.size();i++){
                    GoodImage mGoodImage=order.goodImages.get(i);
                    FrameLayout tempView1=new FrameLayout(getContext());
                    // The 1 dp padding over a light grey background draws a border around each
                    // thumbnail.
                    tempView1.setPadding((int)(1*scale), (int)(1*scale), (int)(1*scale), (int)(1*scale));
                    tempView1.setBackgroundColor(0xffececec);

                    LinearLayout.LayoutParams llp=new LinearLayout.LayoutParams((int)(51*scale),(int)(51*scale));
                    // Only the first tile has no left gap; each later one sits 10 dp after the
                    // previous.
                    if(i==0)
                        llp.setMargins(0, 0, 0, 0);
                    else
                        llp.setMargins((int)(10*scale), 0, 0, 0);
                    ImageView mImageView = new ImageView(getContext());

                    // At most four thumbnails are loaded; a fifth image, if any, becomes an
                    // ellipsis tile and the loop stops, so six images give five tiles.
                    if(i<4){
                        Picasso mPicasso = Picasso.with(getContext());
                        // Requests an image sized to a fifth of the screen width, with a
                        // placeholder shown until it loads.
                        mPicasso.load(mDataManager.getImageUrl(mGoodImage.img, screenWidth/5)).placeholder(R.drawable.placeholder_1).into(mImageView);
                        tempView1.addView(mImageView);
                        ll_pic.addView(tempView1,llp);
                    }else{
                        mImageView.setImageResource(R.drawable.recent_order_ellipsis);
                        FrameLayout tempView2=new FrameLayout(getContext());
                        tempView2.setBackgroundColor(0xffffffff);
                        tempView2.setPadding((int)(10*scale), (int)(10*scale), (int)(10*scale), (int)(10*scale));
                        tempView2.addView(mImageView);

                        // Border padding is dropped for the ellipsis tile, whose inner white frame
                        // pads the icon by 10 dp.
                        tempView1.setPadding(0,0,0,0);
                        tempView1.addView(tempView2);
                        ll_pic.addView(tempView1,llp);
                        break;
                    }
                }
            }
        }else{
            iv_right_arrow1.setVisibility(View.VISIBLE);
            iv_right_arrow2.setVisibility(View.INVISIBLE);
            ll_pic.setVisibility(View.GONE);
        }

        // All three pay views start hidden; only methods present in the server's list are shown
        // again.
        btn_zfb_pay.setVisibility(View.GONE);
        btn_wx_pay.setVisibility(View.GONE);
        order_balance.setVisibility(View.GONE);
        List<Order.PaymentMethods> list=order.paymentMethods;

        // With no list, the buttons stay where they are, hidden. If neither button is a child of
        // ll_btns, for example after a bind whose list named neither, position stays 0 and they
        // are added first.
        if(list!=null){
            int position=0;
            // Finds where the first of the two pay buttons sits so that both can be re-added there
            // in the order the server lists them. With position 2 and [ALIPAY, WECHAT], Alipay
            // goes to 2 and WeChat to 3. position advances only when a pay button is added. A method
            // missing from the list leaves its button out of ll_btns.
            for(int i=0;i<ll_btns.getChildCount();i++){
                if(ll_btns.getChildAt(i)==btn_zfb_pay){
                    position=i;
                    break;
                }else if(ll_btns.getChildAt(i)==btn_wx_pay){
                    position=i;
                    break;
                }
            }
            ll_btns.removeView(btn_zfb_pay);
            ll_btns.removeView(btn_wx_pay);
            for(int i=0;i<list.size();i++){
                Order.PaymentMethods mPaymentMethods=list.get(i);
                if("WECHAT".equals(mPaymentMethods.getId())){
                    ll_btns.addView(btn_wx_pay,position++);
                    // The tag holds the method id that onClick sends on to the pay screen.
                    btn_wx_pay.setTag(mPaymentMethods.getId());
                    btn_wx_pay.setVisibility(View.VISIBLE);
                }else if("ALIPAY".equals(mPaymentMethods.getId())){
                    ll_btns.addView(btn_zfb_pay,position++);
                    btn_zfb_pay.setTag(mPaymentMethods.getId());
                    btn_zfb_pay.setVisibility(View.VISIBLE);
                }else if("BALANCE".equals(mPaymentMethods.getId())){
                    order_balance.setVisibility(View.VISIBLE);
                    order_balance.setTag(mPaymentMethods.getId());
                }
            }
        }
        
        tv_jishisong.setFontSize(13);
        tv_jishisong.setNormalColor(getResources().getColor(R.color.jishisong_text_normal));
        tv_jishisong.setOverrideColor(Color.WHITE);

        setJiShiSong(order);
        // Saved for onClick, which passes it to the pay screen.
        payMentId=order.paymentId;
    }

    /**
     * Shows either the finished message or a running progress bar for a speed order, or neither.
     * It is called from bind, and again from the status request when time is still left. It
     * changes order.speedOrder, so the same Order object keeps its progress across binds.
     */
    void setJiShiSong(final Order order){

        // Both parts start hidden so that an order without a running speed order shows neither.
        tv_tip.setVisibility(View.GONE);
        ll_jishisong.setVisibility(View.GONE);

        // Needs a speed order with non-zero total and used time, whose current status label
        // (statuses at index) is not 待退款.
        if(order.speedOrder!=null&&order.speedOrder.total_time!=0&&order.speedOrder.used_time!=0&&!"待退款".equals(order.deliveryInfo.statuses.get(order.deliveryInfo.index))){

            if(order.speedOrder.sys_time!=0){
                // Adds the whole seconds elapsed since the server's sys_time, e.g. 2500 ms later
                // adds 2. The order's used_time itself is changed, and sys_time moves forward by
                // the seconds added, so a later bind adds only the time since then.
                int deltaTime=(int) (Math.ceil(System.currentTimeMillis()-order.speedOrder.sys_time)/1000.0);
                order.speedOrder.used_time+=deltaTime;
                order.speedOrder.sys_time+=deltaTime*1000L;
            }
            // These fields are shared with the move callback, which updates useSeconds as the bar
            // advances.
            totalSeconds=order.speedOrder.total_time;
            useSeconds=order.speedOrder.used_time;
            v_bottom.setVisibility(View.VISIBLE);

            // A finished speed order shows its message in tv_tip instead of a bar.
            if(order.speedOrder.is_completed==true) {
                tv_tip.setVisibility(View.VISIBLE);

                // {used_time} is replaced by the used time as mm:ss, so 125 seconds gives 02:05.
                if(order.speedOrder.message.contains("used_time")){
                    int minitue=useSeconds/60;
                    int second = useSeconds % 60;
                    String minitueStr=(minitue<10?("0"+minitue):(minitue+""));
                    String s1 = (second<10?("0"+second):(second+""));
                    tv_tip.setText(order.speedOrder.message.replaceAll("\\{used_time\\}",minitueStr+":"+s1));
                }else{
                    tv_tip.setText(order.speedOrder.message);
                }

            } else {
                ll_jishisong.setVisibility(View.VISIBLE);
                iv_car.setVisibility(View.INVISIBLE);
                // Starts the bar with the seconds left and the seconds used; the car stays hidden
                // until a move callback makes it visible.
                v_jishisong.startProgress(totalSeconds-useSeconds, useSeconds);
                v_jishisong.setBackColor(0xfff0f0f0);
                v_jishisong.setOnProgressMoveListener(new JiShiSongProgressBar.OnProgressMove() {
                    @Override
                    public void onMove(float percent) {
                        // Places the car so that its centre, shifted 2 dp, sits at the bar's
                        // progress point: with a 300 px bar at 0.5, a 40 px car and density 2,
                        // deltaX is 150 - (20 + 4) = 126. It is clamped so the car's right edge
                        // stays inside the bar, and the car does not move while deltaX is 0 or
                        // below or the margin is unchanged.
                        float scale=getContext().getResources().getDisplayMetrics().density;
                        float curBarPosition = v_jishisong.getWidth() * percent;
                        float deltaX=curBarPosition - (iv_car.getWidth() / 2+2*scale);
                        RelativeLayout.LayoutParams lp = (RelativeLayout.LayoutParams) iv_car.getLayoutParams();
                        if (deltaX>0&&lp.leftMargin != (int)deltaX) {
                            if((deltaX+iv_car.getWidth())<=v_jishisong.getWidth())
                                lp.setMargins((int) deltaX, lp.topMargin, lp.rightMargin, lp.bottomMargin);
                            else
                                lp.setMargins(v_jishisong.getWidth()-iv_car.getWidth(), lp.topMargin, lp.rightMargin, lp.bottomMargin);
                            iv_car.requestLayout();
                        }
                        // Writes the progress back into the order, with the current time as
                        // sys_time, so a later bind resumes from here; 0.5 of 600 seconds gives
                        // used_time 300.
                        order.speedOrder.sys_time=System.currentTimeMillis();
                        order.speedOrder.used_time=(useSeconds=(int)Math.ceil(percent*totalSeconds));
                        // The remaining time fills {left_time} as mm:ss, so 300 seconds left shows
                        // 05:00.
                        int minitue=(totalSeconds-useSeconds)/60;
                        int second=(totalSeconds-useSeconds)%60;
                        String minitueStr=(minitue<10?("0"+minitue):(minitue+""));
                        String s1=(second<10?("0"+second):(second+""));
                        tv_jishisong.setProgressText(order.speedOrder.message.replaceAll("\\{left_time\\}",minitueStr+":"+s1));
                        tv_jishisong.setPercent(percent);

                        // Every move sets this text, so a watcher added on one move fires at the
                        // next move's setText. While the car is hidden, each move adds one
                        // watcher; each removes itself when it runs and fades the car in over 300
                        // ms.
                        tv_temp.setText("1");
                        if(iv_car.getVisibility()!=View.VISIBLE){
                            tv_temp.addTextChangedListener(new TextWatcher() {
                                @Override
                                public void beforeTextChanged(CharSequence s, int start, int count, int after) {

                                }

                                @Override
                                public void onTextChanged(CharSequence s, int start, int before, int count) {
                                }

                                @Override
                                public void afterTextChanged(Editable s) {
                                    tv_temp.removeTextChangedListener(this);
                                    iv_car.setVisibility(VISIBLE);
                                    AlphaAnimation aa=new AlphaAnimation(0f, 1f);
                                    aa.setDuration(300);
                                    iv_car.startAnimation(aa);
                                }
                            });
                        }
                        // At full progress, the current speed-order state is requested with the
                        // saved token and the order id.
                        if(percent==1){ //重新网络请求数据
                            Map<String, String> mMap=new HashMap<String, String>();
                            mMap.put("token",""+DataManager.getInstance().get("ymx_token"));
                            mMap.put("order_id",""+order.id);
                            HttpApi.startGetRequest("/v5/orders/speed_order_status", mMap, new HttpApi.RequestCallBack() {
                                @Override
                                public void requestSuccess(String result) {
                                    JSONObject jo=null;
                                    try {
                                        jo=new JSONObject(result);
                                        jo=jo.optJSONObject("speed_order");
                                    } catch (JSONException e) {
                                        e.printStackTrace();
                                    }
                                    // A failed parse or a missing speed_order leaves jo null and
                                    // changes nothing; request errors are ignored as well.
                                    if(jo!=null){
                                        order.speedOrder.used_time=jo.optInt("used_time");
                                        order.speedOrder.total_time=jo.optInt("total_time");
                                        order.speedOrder.message=jo.optString("message");
                                        // Time used up: the bar shrinks to its centre over 400 ms,
                                        // then the tip grows in with a slight overshoot.
                                        if(order.speedOrder.used_time>=order.speedOrder.total_time){
                                            // 实现缩放效果
                                            ScaleAnimation sa=new ScaleAnimation(1.0f, 0f, 1.0f, 0f,
                                                    Animation.RELATIVE_TO_SELF,0.5f,
                                                    Animation.RELATIVE_TO_SELF,0.5f);
                                            sa.setDuration(400);
                                            sa.setAnimationListener(new Animation.AnimationListener() {
                                                @Override
                                                public void onAnimationStart(Animation animation) {
                                                }
                                                @Override
                                                public void onAnimationRepeat(Animation animation) {
                                                }
                                                @Override
                                                public void onAnimationEnd(Animation animation) {
                                                    tv_tip.setVisibility(View.VISIBLE);
                                                    ll_jishisong.setVisibility(View.GONE);
                                                    v_bottom.setVisibility(View.VISIBLE);
                                                    ScaleAnimation sa=new ScaleAnimation(0.0f, 1.0f, 0.0f, 1.0f,
                                                            Animation.RELATIVE_TO_SELF,0.5f,
                                                            Animation.RELATIVE_TO_SELF,0.5f);
                                                    sa.setDuration(400);
                                                    sa.setInterpolator(new OvershootInterpolator(1.2f));
                                                    tv_tip.startAnimation(sa);

                                                    if(order.speedOrder.message.contains("used_time")){
                                                        // Here {used_time} is replaced by useSeconds as a
                                                        // plain number of seconds, not as mm:ss.
                                                        tv_tip.setText(order.speedOrder.message.replaceAll("\\{used_time\\}",""+useSeconds));
                                                    }else{
                                                        tv_tip.setText(order.speedOrder.message);
                                                    }
                                                }
                                            });
                                            ll_jishisong.startAnimation(sa);
                                        }else {
                                            // Time still left: restarts the whole speed-order
                                            // display with the new times.
                                            setJiShiSong(order);
                                        }
                                    }
                                }
                                @Override
                                public void requestError() {

                                }

								@Override
								public void alwaysDo() {
									
								}
                            });
                        }
                    }
                });
            }
        }
    }

    private int totalSeconds;
    private int useSeconds;
    /**
     * Status 0 gives the invalid look; any other value gives the normal one.
     */
    void setUninvalidUi(int status){

        if(status==0){
            morderUninvalidButton.setVisibility(VISIBLE);
            mOrderTimeTextView.setTextColor(getContext().getResources().getColor(R.color.blackLight));
            mOrderTimeTextView.setCompoundDrawablesWithIntrinsicBounds(R.drawable.recent_order_time_gray, 0, 0, 0);
            mOrderNumberTextView.setTextColor(getContext().getResources().getColor(R.color.blackLight));
            mOrderQuantityTextView.setTextColor(getContext().getResources().getColor(R.color.blackLight));
            mOrderPriceTextView.setTextColor(getContext().getResources().getColor(R.color.blackLight));

            tv_tip.setVisibility(View.GONE);
            ll_jishisong.setVisibility(View.GONE);
            // Removing the listener stops move callbacks from updating this row and the order's
            // times.
            v_jishisong.setOnProgressMoveListener(null);

            // When called from the countdown at 00:00, this hides the pay views; within bind, the
            // later payment step sets their visibility again.
            btn_zfb_pay.setVisibility(View.GONE);
            btn_wx_pay.setVisibility(View.GONE);
            order_balance.setVisibility(View.GONE);
            v_bottom.setVisibility(View.GONE);
        }else{
            morderUninvalidButton.setVisibility(GONE);
            mOrderTimeTextView.setTextColor(getContext().getResources().getColor(R.color.gray));
            mOrderTimeTextView.setCompoundDrawablesWithIntrinsicBounds(R.drawable.recent_order_time, 0, 0, 0);
            // Restores the colours saved at construction instead of setting a fixed colour.
            mOrderNumberTextView.setTextColor(mOrderNumberColors);
            mOrderQuantityTextView.setTextColor(getContext().getResources().getColor(R.color.gray));
            mOrderPriceTextView.setTextColor(getContext().getResources().getColor(R.color.order_price));
        }
    }

    /**
     * Counts down from the given seconds, posting one minute and second message to handler per
     * second, the first at once: 61 gives 01:01, then 01:00 a second later. It ends only when
     * isStop is set, by bind or by handler at 00:00; an interrupt is printed and the loop goes on.
     */
    class CountDownTimer extends Thread{
        private int seconds;
        public boolean isStop=false;

        public CountDownTimer(int seconds) {
            this.seconds = seconds;
        }

        @Override
        public void run() {

            while(!isStop){
                int minute=seconds/60;
                int second=seconds%60;
                try {
                    Message msg=new Message();
                    msg.arg1=minute;
                    msg.arg2=second;
                    handler.sendMessage(msg);
                    seconds--;
                    Thread.sleep(1000);
                } catch (InterruptedException e) {
                    e.printStackTrace();
                }
            }
        }

    }

    /**
     * payMethod holds the method id of the last tapped view; payMentId is set by bind.
     */
    private String payMethod,payMentId;
    @Override
    public void onClick(View v) {
        // The tag is the method id stored by bind, such as WECHAT, and it is sent lowercased as
        // the analytics event.
        payMethod=(String) v.getTag();
        Map<String, String> map=new HashMap<String, String>();
        map.put("EVENT", payMethod.toLowerCase());
        // Logs the pay event, then opens OrderPayActivity with the bound order, the method and the
        // payment id; the context must be an Activity.
        DateUtil.setCityUMeng(map, "new_orderList_pay");
        ((Activity)OrderListItemView.this.getContext()).startActivity(new Intent(OrderListItemView.this.getContext(), OrderPayActivity.class).putExtra("mOrder",mOrder).putExtra("payMethod",payMethod).putExtra("mPaymentId", payMentId));

    }
}
