/*
 * Shows GoodsItem rows in a header/footer recycler adapter. getItemViewHoler makes one ItemHolder
 * per row view and hands it the plus-button listener set through setOnPlusButtonClickListener.
 * Each bind runs bindData, which reads the quantity from CartManager's cart map and loads images
 * with Picasso. It also switches between the plus/minus control and the group-buy button and fills
 * the text fields. Tapping the group-buy button opens WebViewActivity at the item's descUrl.
 */
package com.dorrotec.app.adapter;

import android.content.Context;
import android.content.Intent;
import android.graphics.Paint;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.ButterKnife;
import butterknife.InjectView;

import com.squareup.picasso.Picasso;
import com.ta.utdid2.android.utils.StringUtils;
import com.dorrotec.app.SystemFramework;
import com.dorrotec.app.cart.CartManager;
import com.dorrotec.app.cart.GoodsItemPresenter;
import com.dorrotec.app.common.WebViewActivity;
import com.dorrotec.app.data.DataManager;
import com.dorrotec.app.model.GoodsItem;
import com.dorrotec.app.ui.PlusMinusIcon;
import com.dorrotec.app.util.Strings;
import com.elrilor.sdk.R;
import com.elrilor.sdk.util.DensityUtils;
import com.elrilor.sdk.util.DeviceUtils;
import com.elrilor.sdk.widget.recyclerview.HFListRecyclerAdapter;
import com.elrilor.sdk.widget.recyclerview.viewholder.AbsViewHolder;

public class SessionRecyclerViewAdapter extends  HFListRecyclerAdapter<GoodsItem>{

	/**
	 * Copied into each ItemHolder only when it is created, so a listener set later does not reach
	 * holders that already exist.
	 */
	private GoodsItemPresenter.OnPlusButtonClickListener mOnPlusButtonClickListener;
	private Context context;

	public void setOnPlusButtonClickListener(GoodsItemPresenter.OnPlusButtonClickListener listener) {
		mOnPlusButtonClickListener = listener;
	}

	@Override
	public int getItemLayoutResId() {
		return 2130968740;
	}
	
	@Override
	public AbsViewHolder getItemViewHoler(ViewGroup parent, int viewType) {
		// mContext comes from the base adapter; the holder uses it for resources, Picasso and
		// starting activities.
		ItemHolder itemViewHolder = new ItemHolder(getItemView(parent, viewType),mContext);
		itemViewHolder.setOnPlusButtonClickListener(mOnPlusButtonClickListener);
		return itemViewHolder;
	}
	
	
	 class ItemHolder extends AbsViewHolder {

		@InjectView(R.id.list_item)
        RelativeLayout listItem;
        @InjectView(R.id.image)
        ImageView mGoodsImage;
        @InjectView(R.id.title)
        TextView mTitleText;
        @InjectView(R.id.left_count)
        TextView leftCount;
        @InjectView(R.id.once_count)
        TextView onceCount;
        @InjectView(R.id.start_sale)
        TextView startSale;
        @InjectView(R.id.promotion)
        ImageView mPromotionImage;
        @InjectView(R.id.lin_top)
        LinearLayout linRightTop;
        @InjectView(R.id.price)
        TextView buyPriceText;
        @InjectView(R.id.old_price)
        TextView oldPriceText;
    	@InjectView(R.id.control_area)
	    FrameLayout mControlArea;
    	
    	@InjectView(R.id.tuan_button)
	    TextView mTuanButton;
        @InjectView(R.id.control_tuan_innerlayout)
	    FrameLayout mControlTuanArea;
    	
    	
    	/**
    	 * Created on the first non-null bind and reused afterwards, so the control area holds at
    	 * most one icon.
    	 */
    	private  PlusMinusIcon mPlusMinusIcon;
    	/**
    	 * Screen width in pixels, read once per holder; it sets the row height and the requested
    	 * image width.
    	 */
    	private  int mScreenWidht = 0;
    	/**
    	 * A value of 0 means not yet computed. The height is set once, so a recycled holder keeps
    	 * the height of the first item it showed, even if later items have a different imgRatio.
    	 */
    	private  float height = 0;
        private  Picasso picasso;
    	private GoodsItemPresenter.OnPlusButtonClickListener mOnPlusButtonClickListener;
    	public ItemHolder(View itemview,Context mContext) {
    		super(itemview, mContext);
			// Injection must happen here, before bindData touches any of the view fields above.
			ButterKnife.inject(this, itemView);
	        mScreenWidht =  DeviceUtils.getScreenWidth(mContext);
	        picasso = Picasso.with(mContext);

		}
		@Override
		public void bindItemData(Object item) {
			bindData((GoodsItem) item);
		}
		
		public void setOnPlusButtonClickListener(GoodsItemPresenter.OnPlusButtonClickListener mOnPlusButtonClickListener) {
			this.mOnPlusButtonClickListener = mOnPlusButtonClickListener;
		}


		/**
		 * The item last bound; binding null clears it but leaves the views showing the previous
		 * item's content.
		 */
		private  GoodsItem mGoodsItem;
		
	    public void bindData(final GoodsItem goodsItem){
	    	// Quantity stays 0 when the cart map is null or has no entry for this item id.
	    	int count = 0;
	    	if (goodsItem == null) {
                mGoodsItem = null;
            } else {
                if (CartManager.getInstance().mCartGoodsItems != null) {
	               if (goodsItem != null) {
	                   if ((CartManager.getInstance().mCartGoodsItems.get(goodsItem.id) == null)) {
	                       count = 0;
	                   } else {
			               // The cart entry's count is a string; Integer.parseInt throws
			               // NumberFormatException if it is not a whole number.
			               int buyCount = Integer.parseInt(CartManager.getInstance().mCartGoodsItems.get(goodsItem.id).count);
	                       count = buyCount;
	                   }
	               }
                }
                if (mPlusMinusIcon == null) {
	               // The listener is attached only when the icon is created, so on later binds the
	               // icon keeps the listener this holder had at that time.
	               mPlusMinusIcon = new PlusMinusIcon(SystemFramework.getInstance().getGlobalContext(), goodsItem,"intent.1mxian.sessionlistfragment.button");
	               mControlArea.addView(mPlusMinusIcon);
	               mPlusMinusIcon.setQuantity(count);
	             
      	            mPlusMinusIcon.setOnPlusButtonClickListener(mOnPlusButtonClickListener);
                } else {
                    // On reuse, the existing icon is pointed at the new item and its quantity is
                    // overwritten, so a recycled row never shows the old count.
                    mPlusMinusIcon.updateGoodsItem(goodsItem);
                    mPlusMinusIcon.setQuantity(count);
                }
                mGoodsItem = goodsItem;
                if(height == 0){
                    // With imgRatio 0 the height is 125dp converted to pixels; otherwise it is
                    // screen width divided by ratio, e.g. 1080 and 2 give 540.
                    height = mGoodsItem.imgRatio == 0 ? DensityUtils.dp2px(mContext, 125):mScreenWidht/mGoodsItem.imgRatio;
    			    // Truncated to int; width fills the parent.
    			    RelativeLayout.LayoutParams lin = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, (int)height);
    			    listItem.setLayoutParams(lin);
                }
			  
	           	// The image is requested at half the screen width, with a placeholder drawable
	           	// shown until it loads.
	           	picasso.load(DataManager.getInstance().getImageUrl(goodsItem.img, mScreenWidht / 2)).placeholder(2130837764).into(mGoodsImage);
	            // The promotion badge is hidden for a null or empty promotionImg; otherwise it is
	            // shown and loaded at a size taken from a dimension resource.
	            if(Strings.isNullOrEmpty(mGoodsItem.promotionImg)){
	                mPromotionImage.setVisibility(View.GONE);
	            }else{
	                mPromotionImage.setVisibility(View.VISIBLE);
	                int size = mContext.getResources().getDimensionPixelSize(2131230932);
		            picasso.load(DataManager.getInstance().getImageUrl(mGoodsItem.promotionImg, size)).into(mPromotionImage); 
	            }
	            // The button text is reset on every bind because recycled rows may carry state
	            // from another item.
	            mTuanButton.setText(mContext.getResources().getString(2131099701));
			    // Group-buy items (isBuyingGroup == 1) hide the plus/minus area. The button is
			    // disabled with a different background when shouldBuyCount is below 1.
			    if(goodsItem.isBuyingGroup == 1){
			    	mControlArea.setVisibility(View.GONE);
			    	mControlTuanArea.setVisibility(View.VISIBLE);
			    	if(goodsItem.shouldBuyCount < 1){
			    		mTuanButton.setBackgroundResource(2130837859);
			    		mTuanButton.setEnabled(false);
			    	}else{
			    		mTuanButton.setBackgroundResource(2130837799);
			    		mTuanButton.setEnabled(true);
			    	}
			    	
			    }else{
			    	mControlTuanArea.setVisibility(View.GONE);
			    	mControlArea.setVisibility(View.VISIBLE);
			    	
			    }
			    // A new listener is set on each bind so the click captures the item now shown, not
			    // the one first bound to this holder.
			    mTuanButton.setOnClickListener(new View.OnClickListener() {
					
					@Override
					public void onClick(View v) {
						startTuanWebActivity(goodsItem);
					}
				});
			    mTitleText.setText(goodsItem.name);
			    	    
				String persontuanStr = "";
			    
				// For a group item with buyingGroupCount 3 and unitDesc "500g", onceCount reads
				// "3人团    500g": two spaces from this string and two more from the concatenation
				// below.
				persontuanStr =   goodsItem.isBuyingGroup == 1 ?  (goodsItem.buyingGroupCount + "人团  ") : "";
				
				if(goodsItem.isBuyingGroup == 1){
					onceCount.setText(persontuanStr + "  " +(StringUtils.isEmpty(goodsItem.unitDesc) ? "" : goodsItem.unitDesc));
				}else{
					onceCount.setText(StringUtils.isEmpty(goodsItem.unitDesc) ? "" : goodsItem.unitDesc);
				}
			    
			    // Each field falls back to "" so an empty value clears the text left by a
			    // previously bound item.
			    leftCount.setText(StringUtils.isEmpty(goodsItem.stockCount) ? "" : goodsItem.stockCount);
			    startSale.setText(StringUtils.isEmpty(goodsItem.saleStatus) ? "" : goodsItem.saleStatus );
		        buyPriceText.setText(StringUtils.isEmpty(goodsItem.unitPrice) ? "" : goodsItem.unitPrice);
		        oldPriceText.setText(StringUtils.isEmpty(goodsItem.unitOldPrice) ? "" : goodsItem.unitOldPrice);
		        // The flag is ORed in, so repeated binds leave it set and never toggle it off.
		        oldPriceText.setPaintFlags( oldPriceText.getPaintFlags() |  Paint.STRIKE_THRU_TEXT_FLAG);//如果这么写就会在价格上加中横线。
            }
            
	    	
	    }
	    
	    /** 跳转到团详情页 **/
	    private void startTuanWebActivity(GoodsItem goodsItem) {
	    	// The item's descUrl is passed under "extra_url" and started from the holder's
	    	// context.
	    	Intent intent = new Intent(mContext,WebViewActivity.class);
	    	intent.putExtra("extra_url", goodsItem.descUrl);
	    	mContext.startActivity(intent);

		}

	}
	

}
