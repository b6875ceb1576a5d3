/*
 * Shows cart goods in a RecyclerView with sticky headers, and each item's group id serves as its
 * header id. When it binds an item, it compares the item's group id with those of its neighbours.
 * The last item of a run of equal ids shows a bottom summary. The first item of a run may show a
 * delivery title and a gift line. Only adjacent items are compared, so two runs of the same group
 * with other items between them are handled as separate runs.
 */
package com.dorrotec.app.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.dorrotec.app.R;
import com.dorrotec.app.model.CartUpdateDescription;
import com.dorrotec.app.model.GoodsItem;
import com.dorrotec.app.viewholder.CartItemViewHolder;
import com.elrilor.sdk.widget.recyclerview.ListRecyclerAdapter;
import com.elrilor.sdk.widget.recyclerview.stickyheader.StickyHeaderAdapter;
import com.elrilor.sdk.widget.recyclerview.viewholder.AbsViewHolder;

import java.util.ArrayList;
import java.util.List;

public class CartRecylerStickyAdapter extends ListRecyclerAdapter<GoodsItem> implements
		StickyHeaderAdapter<CartRecylerStickyAdapter.ViewHeadHolder> {

	LayoutInflater mInflater;

	public CartRecylerStickyAdapter(ArrayList<GoodsItem> datas, Context context) {
		super(datas, context);
		this.mContext = context;
		this.mInflater = LayoutInflater.from(mContext);
		this.mList = datas;
	}

	@Override
	public int getItemLayoutResId() {
		return 2130968625;
	}

	@Override
	public AbsViewHolder getItemViewHoler(ViewGroup parent, int viewType) {
		return new CartItemViewHolder(getItemView(parent, viewType), mContext);
	}

	@Override
	public void onBindViewHolder(AbsViewHolder holder, int position) {
		if (holder != null && holder instanceof CartItemViewHolder) {
			CartItemViewHolder viewHolder = ((CartItemViewHolder) holder);
			// Example with group ids [5,5,7]: position 0 is followed by 5, so no bottom; position
			// 1 is followed by 7, so it shows a bottom with its simpleDesc; position 2 is the last
			// item, so it shows a bottom too.
			if(position + 1 < mList.size()){
				if(mList.get(position).getGroupId() != mList.get(position + 1).getGroupId()) {
					List<CartUpdateDescription> simpleDesc = mList.get(position).simpleDesc;
					viewHolder.isNeedShowBottom(true, simpleDesc, mList.get(position).isNeedBuy);
				} else {
					viewHolder.isNeedShowBottom(false,null, mList.get(position).isNeedBuy);
				}
			} else if (position + 1 == mList.size()) {
				List<CartUpdateDescription> simpleDesc = mList.get(position).simpleDesc;
				viewHolder.isNeedShowBottom(true, simpleDesc, mList.get(position).isNeedBuy);
			} else {
				viewHolder.isNeedShowBottom(false,null, mList.get(position).isNeedBuy);
			}
			// The holder receives the whole list, not only this item.
			viewHolder.setDatas(mList);

			viewHolder.setTitle(mList.get(position).deliverTitle);
			// The title is shown only when it is non-empty and isShowHuanGou says this item starts
			// a titled run.
			if (TextUtils.isEmpty(mList.get(position).deliverTitle)) {
				viewHolder.hideTitleView();
			} else {
				if (isShowHuanGou(position)) {
					viewHolder.showTitleView();
				} else {
					viewHolder.hideTitleView();
				}
			}
			//判读换购位置
			try
			{
				// The gift line is hidden first because a recycled holder may still show one from
				// another item.
				viewHolder.hideHuanGouView();
				// The gift line goes only on the first item of a group run: position 0, or an item
				// whose group id differs from the previous one. Any exception while checking is
				// caught and printed, so the bind carries on.
				if (!TextUtils.isEmpty(mList.get(position).giftDesc) && (position == 0||((position > 0) && mList.get(position).getGroupId() != mList.get(position-1).getGroupId() )) ) {
					viewHolder.showHuanGouView(mList.get(position).giftDesc);
				}
			}catch (Exception e){
				e.printStackTrace();
			}


		}
		super.onBindViewHolder(holder, position);
	}

	/**
	 * 判断标题是否需要显示,依据配送标题和分组
	 */
	public boolean isShowHuanGou(int position) {
		// True when this item has a delivery title and is first, follows an item with no title, or
		// follows an item from another group. For example, titles ["A","A"] with group ids [3,4]
		// give true for position 1.
		if (TextUtils.isEmpty(mList.get(position).deliverTitle)) return false;
		if (position <= 0) return true;//第一个一定要
		if (TextUtils.isEmpty(mList.get(position - 1).deliverTitle)) return true;
		return mList.get(position-1).getGroupId() != mList.get(position).getGroupId();
	}

	@Override
	public long getHeaderId(int position) {
		// Returning the group id makes every item of a group report the same header id; the header
		// text comes from that position's groupTitle.
		return mList.get(position).getGroupId();
	}

	@Override
	public ViewHeadHolder onCreateHeaderViewHolder(ViewGroup parent) {
		View view = mInflater.inflate(2130968628, parent, false);
		return new ViewHeadHolder(view);
	}

	@Override
	public void onBindHeaderViewHolder(ViewHeadHolder viewholder, int position) {
		viewholder.tvTitle.setText(mList.get(position).groupTitle);
	}

	public class ViewHeadHolder extends RecyclerView.ViewHolder {

		public TextView tvTitle;

		public ViewHeadHolder(View itemView) {
			super(itemView);
			tvTitle = (TextView) itemView.findViewById(R.id.cart_list_header_text_view);
		}
	}
}
