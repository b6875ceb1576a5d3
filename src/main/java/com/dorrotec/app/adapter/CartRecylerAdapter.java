/*
 * Binds the cart's goods list to CartItemViewHolder rows and decides for each row whether a group
 * header title appears. For each position, onBindViewHolder walks the group list held by the
 * CartManager singleton, summing each non-empty group's goods count to find where groups begin. It
 * then passes the whole list, the chosen title and the header visibility to the holder before the
 * superclass bind runs.
 */
package com.dorrotec.app.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.ViewGroup;

import com.dorrotec.app.cart.CartManager;
import com.dorrotec.app.model.GoodsItem;
import com.dorrotec.app.viewholder.CartItemViewHolder;
import com.elrilor.sdk.widget.recyclerview.ListRecyclerAdapter;
import com.elrilor.sdk.widget.recyclerview.viewholder.AbsViewHolder;

import java.util.ArrayList;

public class CartRecylerAdapter extends ListRecyclerAdapter<GoodsItem> {

    public CartRecylerAdapter(ArrayList<GoodsItem> mGoodss, Context mContext) {
        super(mGoodss, mContext);
        this.mContext = mContext;
        this.mList = mGoodss;
    }

    @Override
    public int getItemLayoutResId() {
        return 2130968615;
    }

    @Override
    public AbsViewHolder getItemViewHoler(ViewGroup parent, int viewType) {
        return new CartItemViewHolder(getItemView(parent, viewType), mContext);
    }

    @Override
    public void onBindViewHolder(AbsViewHolder holder, int position) {
        boolean mIsNormal = true;
        String mTitle = "";
        int mGoodsGroupPosition = 0;

        // A group title is shown on the first item and on the item following each group's last item
        int mPositionSize = 0;
        // Groups that are null or have no goods add nothing to the running count and can never be
        // matched. Example with group sizes 2 and 3: position 0 picks group 0, and position 2
        // equals the count after group 0, so it picks group 1.
        if (CartManager.getInstance().mGoodsGroup != null) {
            for (int i = 0; i < CartManager.getInstance().mGoodsGroup.size(); i++) {
                if (CartManager.getInstance().mGoodsGroup.get(i) != null && CartManager.getInstance().mGoodsGroup.get(i).goods != null && CartManager.getInstance().mGoodsGroup.get(i).goods.size() > 0) {
                    mPositionSize = mPositionSize + CartManager.getInstance().mGoodsGroup.get(i).goods.size();
                    if (position == 0) {
                        mIsNormal = false;
                        mGoodsGroupPosition = i;
                        break;
                    } else if (position == mPositionSize) {
                        mIsNormal = false;
                        mGoodsGroupPosition = i + 1;
                        break;
                    }
                }
            }
        }
        // The chosen index can equal the group count. With sizes 2 and 3, position 5 gives index
        // 2, which fails this bound, so the title stays empty.
        if (CartManager.getInstance().mGoodsGroup != null && mGoodsGroupPosition < CartManager.getInstance().mGoodsGroup.size() && CartManager.getInstance().mGoodsGroup.get(mGoodsGroupPosition) != null) {
            if (mIsNormal) {
                mTitle = "";
            } else {
                mTitle = CartManager.getInstance().mGoodsGroup.get(mGoodsGroupPosition).title;
            }
        }

        if (holder != null && holder instanceof CartItemViewHolder) {
            ((CartItemViewHolder) holder).setDatas(mList);
            ((CartItemViewHolder) holder).setTitle(mTitle);
            if (mIsNormal) {
                ((CartItemViewHolder) holder).hideTitleView();
            } else {
                ((CartItemViewHolder) holder).showTitleView();
            }
            // An empty title hides the header even on a group boundary, overriding the visibility
            // set just above.
            if (TextUtils.isEmpty(mTitle)) {
                ((CartItemViewHolder) holder).hideTitleView();
            }
        }
        super.onBindViewHolder(holder, position);
    }
}
