/*
 * RecyclerView coupon list: rows come from a layout bound by ChooseCouponViewHolder, and
 * setSelectItem keeps at most one coupon checked.
 */
package com.dorrotec.app.adapter;

import android.content.Context;
import android.view.ViewGroup;

import com.dorrotec.app.model.ValidatedOrder;
import com.dorrotec.app.viewholder.ChooseCouponViewHolder;
import com.elrilor.sdk.widget.recyclerview.ListRecyclerAdapter;
import com.elrilor.sdk.widget.recyclerview.viewholder.AbsViewHolder;

import java.util.ArrayList;

public class ChooseCouponRecyclerAdapter extends ListRecyclerAdapter<ValidatedOrder.Bonus> {

	public ChooseCouponRecyclerAdapter(ArrayList<ValidatedOrder.Bonus> datas, Context context) {
		super(datas, context);
	}

	@Override
	public int getItemLayoutResId() {
		return 2130968619;
	}

	@Override
	public AbsViewHolder getItemViewHoler(ViewGroup parent, int viewType) {
		return new ChooseCouponViewHolder(getItemView(parent, viewType), mContext);
	}

	/**
	 * 设置选中元素
	 */
	public ArrayList<ValidatedOrder.Bonus> setSelectItem(final int pos) {
		// Clears every item, then sets pos to the opposite of its old state. With checked states
		// [false,true,false], pos 1 leaves all false and pos 2 leaves only index 2 true. The same
		// list is changed in place and returned, and no redraw is requested here.
		boolean isCheck = mList.get(pos).isChecked();
		//先所有置为false
		for (int i = 0; i < mList.size(); i++) {
			mList.get(i).setChecked(false);
		}
		mList.get(pos).setChecked(!isCheck);
		return mList;
	}
}
