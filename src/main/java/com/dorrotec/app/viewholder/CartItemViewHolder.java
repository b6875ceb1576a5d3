package com.dorrotec.app.viewholder;

import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.dorrotec.app.EventBusDomain.CartItemRemoveMessage;
import com.dorrotec.app.R;
import com.dorrotec.app.SystemFramework;
import com.dorrotec.app.cart.CartDetailActivity;
import com.dorrotec.app.cart.CouDanActivity;
import com.dorrotec.app.cart.HuanGouActivity;
import com.dorrotec.app.data.DataManager;
import com.dorrotec.app.fragment.CartFragment;
import com.dorrotec.app.model.CartUpdateDescription;
import com.dorrotec.app.model.GoodsItem;
import com.dorrotec.app.ui.AutoMoreTextLinearlayout;
import com.dorrotec.app.ui.PlusMinusIcon;
import com.elrilor.sdk.animator.animatorUtils;
import com.elrilor.sdk.util.DeviceUtils;
import com.elrilor.sdk.widget.recyclerview.viewholder.AbsViewHolder;
import com.squareup.picasso.Picasso;

import de.greenrobot.event.EventBus;

import java.util.ArrayList;
import java.util.List;

/**
 * Cart row for one goods item: optional delivery title and trade-up (换购) row above it, the
 * goods with its quantity control (a delete button instead while the cart is in edit mode), and
 * on a group's last item the group summary with the add-on (凑单) button.
 */
public class CartItemViewHolder extends AbsViewHolder {

    TextView mTitleText;
    View mHuanGouLayout;
    TextView mHuanGouText;
    ImageView mGoodsImage;
    TextView mNameText;
    TextView mUnitText;
    TextView mPriceText;
    TextView mTipsText;
    View mMasking;
    LinearLayout mPlusMinusContainer;
    ImageView mItemRemove;
    View mBottomLayout;
    AutoMoreTextLinearlayout mBottomDesc;
    TextView mCouDanButton;

    private PlusMinusIcon mPlusMinusIcon;
    private ArrayList<GoodsItem> mDatas;
    private GoodsItem mGoodsItem;
    // Edit state the row showed at its last bind; the switch is animated only when it changes.
    private boolean mShowsEditState = false;

    public CartItemViewHolder(View itemView, Context context) {
        super(itemView, context);
        mTitleText = (TextView) itemView.findViewById(R.id.cart_item_deliver_title);
        mHuanGouLayout = itemView.findViewById(R.id.cart_item_huangou_layout);
        mHuanGouText = (TextView) itemView.findViewById(R.id.cart_item_huangou_text);
        mGoodsImage = (ImageView) itemView.findViewById(R.id.item_goods_image);
        mNameText = (TextView) itemView.findViewById(R.id.item_name);
        mUnitText = (TextView) itemView.findViewById(R.id.item_color);
        mPriceText = (TextView) itemView.findViewById(R.id.item_price);
        mTipsText = (TextView) itemView.findViewById(R.id.item_startprice);
        mMasking = itemView.findViewById(R.id.fl_masking);
        mPlusMinusContainer = (LinearLayout) itemView.findViewById(R.id.icon_plus_minus_container);
        mItemRemove = (ImageView) itemView.findViewById(R.id.item_remove);
        mBottomLayout = itemView.findViewById(R.id.cart_item_bottom_layout);
        mBottomDesc = (AutoMoreTextLinearlayout) itemView.findViewById(R.id.cart_item_bottom_desc);
        mCouDanButton = (TextView) itemView.findViewById(R.id.cart_item_coudan_button);

        // The listeners read the item bound at click time.
        mItemRemove.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                removeItem();
            }
        });
        mCouDanButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startCouDan();
            }
        });
        mHuanGouLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startHuanGou();
            }
        });
    }

    /**
     * The adapter's whole list, used to find this row's position when it is removed.
     */
    public void setDatas(ArrayList<GoodsItem> datas) {
        mDatas = datas;
    }

    public void setTitle(String title) {
        mTitleText.setText(title);
    }

    public void showTitleView() {
        mTitleText.setVisibility(View.VISIBLE);
    }

    public void hideTitleView() {
        mTitleText.setVisibility(View.GONE);
    }

    /**
     * Shows the group summary (simpleDesc) below the row when isShow is set, with the add-on
     * button when the group still needs buying (isNeedBuy).
     */
    public void isNeedShowBottom(boolean isShow, List<CartUpdateDescription> simpleDesc, boolean isNeedBuy) {
        if (isShow) {
            mBottomLayout.setVisibility(View.VISIBLE);
            mBottomDesc.setInitData(simpleDesc, "#666666", 13);
            mCouDanButton.setVisibility(isNeedBuy ? View.VISIBLE : View.GONE);
        } else {
            mBottomLayout.setVisibility(View.GONE);
        }
    }

    public void showHuanGouView(String giftDesc) {
        mHuanGouText.setText(giftDesc);
        mHuanGouLayout.setVisibility(View.VISIBLE);
    }

    public void hideHuanGouView() {
        mHuanGouLayout.setVisibility(View.GONE);
    }

    @Override
    public void bindItemData(Object item) {
        GoodsItem goodsItem = (GoodsItem) item;
        mGoodsItem = goodsItem;
        Picasso.with(mContext).load(DataManager.getInstance().getImageUrl(goodsItem.img, DeviceUtils.getScreenWidth(mContext) / 4))
                .placeholder(2130837764).into(mGoodsImage);
        mNameText.setText(goodsItem.name);
        mUnitText.setText(TextUtils.isEmpty(goodsItem.unitDesc) ? "" : goodsItem.unitDesc);
        mPriceText.setText(TextUtils.isEmpty(goodsItem.unitPrice) ? "" : goodsItem.unitPrice);
        mTipsText.setText(goodsItem.tips);
        mTipsText.setVisibility(TextUtils.isEmpty(goodsItem.tips) ? View.GONE : View.VISIBLE);
        // Goods that can no longer be bought are covered.
        mMasking.setVisibility(goodsItem.isActivated ? View.GONE : View.VISIBLE);
        mCouDanButton.setText(goodsItem.but_name);

        // The icon is created on the first bind only; later binds swap in the item and its count.
        if (mPlusMinusIcon == null) {
            mPlusMinusIcon = new PlusMinusIcon(SystemFramework.getInstance().getGlobalContext(), goodsItem, "intent.1mxian.cartfragment.button");
            mPlusMinusContainer.addView(mPlusMinusIcon);
        } else {
            mPlusMinusIcon.updateGoodsItem(goodsItem);
            mPlusMinusIcon.updatePlusMinusIconCount();
        }
        bindEditState();
    }

    /**
     * In the cart's edit mode the delete button replaces the quantity control. While CartFragment
     * asks for animation, a row that switches fades the shown control in.
     */
    private void bindEditState() {
        boolean isEdit = mContext instanceof CartDetailActivity && ((CartDetailActivity) mContext).mIsEditState;
        View shown = isEdit ? mItemRemove : mPlusMinusContainer;
        View hidden = isEdit ? mPlusMinusContainer : mItemRemove;
        hidden.setVisibility(View.GONE);
        shown.setVisibility(View.VISIBLE);
        if (isEdit != mShowsEditState && CartFragment.isNeedAnimator) {
            animatorUtils.alpha(shown, 0, 1, 300L, null).start();
        }
        mShowsEditState = isEdit;
    }

    /**
     * Asks CartFragment to remove the item; it confirms in a dialog first.
     */
    private void removeItem() {
        if (mGoodsItem == null) {
            return;
        }
        CartItemRemoveMessage message = new CartItemRemoveMessage();
        message.goodsId = mGoodsItem.id;
        message.position = mDatas == null ? getAdapterPosition() : mDatas.indexOf(mGoodsItem);
        EventBus.getDefault().post(message);
    }

    /**
     * Opens the add-on search for this item's group batch.
     */
    private void startCouDan() {
        if (mGoodsItem == null) {
            return;
        }
        Intent intent = CouDanActivity.buildIntent(mContext);
        intent.putExtra("pici", mGoodsItem.pici);
        intent.putExtra("group_id", String.valueOf(mGoodsItem.groupId));
        mContext.startActivity(intent);
    }

    /**
     * Opens the trade-up goods of this item's group.
     */
    private void startHuanGou() {
        if (mGoodsItem == null) {
            return;
        }
        Intent intent = new Intent(mContext, HuanGouActivity.class);
        intent.putExtra("group_id", String.valueOf(mGoodsItem.groupId));
        mContext.startActivity(intent);
    }
}
