/*
 * Compound vertical view for a header that shows an address row with a tag and an optional
 * scrolling notice strip. initView inflates item_delivery_info into this layout and wires two
 * clicks: the address row calls the listener's onAddressClick, and the close icon hides the
 * notice, stops scrolling, calls onMarqueeClosed and stores the close time. startScroll(int,
 * String) decides whether the notice shows and sets up the AutoScrollTextView; the remaining
 * methods start, stop or hide it.
 */
package com.dorrotec.app.ui;

import android.content.Context;
import android.support.v4.content.ContextCompat;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.ta.utdid2.android.utils.StringUtils;
import com.dorrotec.app.R;
import com.dorrotec.app.fragment.HomeTabFragment;
import com.dorrotec.app.util.SharedPreferencesHelper;
import com.dorrotec.app.util.UiUtils;

public class DeliveryTabAddressView extends LinearLayout {

    private TextView mTextName;
    private LinearLayout linMarquee;
    private View mBottomLine;
    private ImageView mDeleteImage;
    private TextView mTextTag;
    private LinearLayout mLayoutAddress;
    private OnAddressViewListener mOnAddressViewListener;
    /**
     * Public so callers can reach the scroll view directly; it is looked up once in initView.
     */
    public AutoScrollTextView textMarqueeHight;

    public void setOnAddressViewListener(OnAddressViewListener l) {
        this.mOnAddressViewListener = l;
    }

    public void isShowLine(boolean isShow) {
        if (mBottomLine != null) {
            mBottomLine.setVisibility(isShow ? VISIBLE : GONE);
        }
    }

    public DeliveryTabAddressView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        initView();
    }

    public DeliveryTabAddressView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView();
    }

    public DeliveryTabAddressView(Context context) {
        super(context);
        initView();
    }

    /**
     * Every constructor runs this once, so the view fields are looked up before any public method
     * uses them.
     */
    private void initView() {
        setOrientation(LinearLayout.VERTICAL);
        setBackgroundColor(ContextCompat.getColor(getContext(),R.color.color_gainsboro));
        LayoutInflater.from(getContext()).inflate(R.layout.item_delivery_info, this);
        mTextName = (TextView) findViewById(R.id.delivery_info_title);
        linMarquee= (LinearLayout) findViewById(R.id.linMarquee);
        mBottomLine= findViewById(R.id.line_bottom);
        textMarqueeHight = (AutoScrollTextView)findViewById(R.id.textMarqueeHight);
        mDeleteImage= (ImageView) findViewById(R.id.delivery_tab_delete);
        mDeleteImage.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                linMarquee.setVisibility(GONE);
                if (textMarqueeHight!=null) {
                    textMarqueeHight.stopScroll();
                }
                if (mOnAddressViewListener != null) {
                    mOnAddressViewListener.onMarqueeClosed();
                }
                // The key joins HomeTabFragment.noticeCloseTime, an underscore and the current
                // homeStoreId, so each store id gets its own close timestamp.
                SharedPreferencesHelper.commitLong(HomeTabFragment.noticeCloseTime+"_"+HomeTabFragment.homeStoreId,System.currentTimeMillis());
            }
        });
        mLayoutAddress = (LinearLayout) findViewById(R.id.layout_address);
        mLayoutAddress.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mOnAddressViewListener != null) {
                    mOnAddressViewListener.onAddressClick();
                }
            }
        });
        mTextTag = (TextView) findViewById(R.id.address_tag);
    }

    /**
     * 切换地址条切换地址的样式
     */
    public void setAddressLayoutInTop() {
        if (mLayoutAddress != null) {
            // The cast requires layout_address to sit directly inside a LinearLayout; its width is
            // widened to fill the row.
            LinearLayout.LayoutParams layoutParams = (LinearLayout.LayoutParams) mLayoutAddress.getLayoutParams();
            layoutParams.width = LayoutParams.MATCH_PARENT;
            mLayoutAddress.setLayoutParams(layoutParams);
            mLayoutAddress.setBackgroundResource(R.drawable.bg_cart_address);
            mTextTag.setTextColor(ContextCompat.getColor(getContext(), R.color.white));
            mTextName.setTextColor(ContextCompat.getColor(getContext(), R.color.white));
        }
    }

    /**
     * 设置地址名称
     *
     * @param isStore 是否为门店地址
     * @param address 地址
     */
    public void setAddress(boolean isStore, String address) {
        if (mTextName != null) {
            // isStore only picks which of two string resources fills the tag; the address text is
            // set as given.
            mTextTag.setText(isStore ? R.string.go_tag_ahead : R.string.base_location);
            mTextName.setText(address);
        }
    }
    public void startScroll(int homeDataId, String content) {
        // Any running scroll is stopped first so new text never starts on top of an old scroll.
        if (textMarqueeHight!=null) {
            textMarqueeHight.stopScroll();
        }
        if(!StringUtils.isEmpty(content)){
            // UiUtils.isNeedNotice decides by the home data id whether the notice may show; if
            // not, or if content is empty, the strip is hidden and scrolling stays stopped.
            if(UiUtils.isNeedNotice(String.valueOf(homeDataId))){
                linMarquee.setVisibility(VISIBLE);
                textMarqueeHight.setText(content);
                // The notice icon and close icon widths are measured, even before layout, and
                // passed to init after a leading 0 to set up the scroll area.
                float mLength = getViewWidthForMarquee(findViewById(R.id.ivMarqueeIcon));
                float mLength2 = getViewWidthForMarquee(mDeleteImage);
                textMarqueeHight.init(0, mLength, mLength2);
                textMarqueeHight.setTextColor(getResources().getColor(R.color.color_slategray));
                textMarqueeHight.setSpeed(1.5f);
                textMarqueeHight.startScroll();
            }else{
                linMarquee.setVisibility(GONE);
            }
        }else{
            linMarquee.setVisibility(GONE);
        }
    }

    /**
     * Resumes with the text and setup the view already has; it does not make a hidden strip
     * visible.
     */
    public void startScroll() {
        if (textMarqueeHight!=null) {
            textMarqueeHight.startScroll();
        }
    }

    public void stopScroll() {
        if (textMarqueeHight!=null) {
            textMarqueeHight.stopScroll();
        }
    }

    /**
     * Hides the strip like the close icon does, but without calling the listener or storing a
     * close time.
     */
    public void closeNotice(){
        linMarquee.setVisibility(GONE);
        if(textMarqueeHight!=null){
            textMarqueeHight.stopScroll();
        }
    }

    public interface OnAddressViewListener {
        /**
         * 点击了头部的底部地址条
         */
        void onAddressClick();

        /**
         * 点击关闭公告（走马灯通知）
         */
        void onMarqueeClosed();
    }

    /**
     * measure(0, 0) uses UNSPECIFIED for both sides, which gives the view's own desired size. The
     * measured width is returned, and 0 for null.
     */
    private float getViewWidthForMarquee(View view) {
        if (view == null) {
            return 0;
        }
        view.measure(0, 0);
        return view.getMeasuredWidth();
    }
}
