/*
 * Binds a list of SortGoodsItem rows, each filling two HomeItemView cells from leftGoodsItem and
 * RightGoodsItem. getView recycles rows through a ViewHolder tag, and initData binds a row,
 * showing the divider under it only when the next item has type 1. setList and clearList replace
 * or empty the data and then refresh the list, and the isFromCouDanPage flag is passed to both
 * cells on every bind.
 */
package com.dorrotec.app.adapter;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;

import com.squareup.picasso.Picasso;
import com.dorrotec.app.R;
import com.dorrotec.app.cart.GoodsItemPresenter;
import com.dorrotec.app.model.SortGoodsItem;
import com.dorrotec.app.ui.HomeItemView;

import java.util.List;

public class CouDanResultAdapter extends BaseAdapter {

    private Activity mActivity;
    private List<SortGoodsItem> mList;
    private LayoutInflater mInflater;
    private Picasso picasso;
    private GoodsItemPresenter.OnPlusButtonClickListener mOnPlusButtonClickListener;
    private boolean isFromCouDanPage;

    public CouDanResultAdapter(Activity activity, List<SortGoodsItem> list, GoodsItemPresenter.OnPlusButtonClickListener onPlusButtonClickListener) {
        this.mActivity = activity;
        // Keeps the caller's list itself rather than a copy, so clearList empties the caller's
        // list as well.
        this.mList = list;
        mOnPlusButtonClickListener = onPlusButtonClickListener;
        mInflater = LayoutInflater.from(activity);
        picasso = Picasso.with(mActivity);
    }

    public void setList(List<SortGoodsItem> list) {
        // A null list is ignored and the current data stays.
        if (list != null) {
            this.mList = list;
            notifyDataSetChanged();
        }
    }

    public void clearList() {
        if (mList != null) {
            mList.clear();
        }
        // Notifies even when there is no list, so the view redraws with zero rows.
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return mList != null ? mList.size() : 0;
    }

    @Override
    public SortGoodsItem getItem(int position) {
        return mList.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup viewGroup) {
        ViewHolder viewHolder = null;
        if (convertView == null) {
            convertView = mInflater.inflate(R.layout.layout_coudan_result_item, viewGroup, false);
            viewHolder = new ViewHolder();
            viewHolder.itemView = convertView;
            viewHolder.linBottom = (LinearLayout) convertView.findViewById(R.id.line_bottom);
            viewHolder.leftItem = (HomeItemView) convertView.findViewById(R.id.le_home);
            viewHolder.rightItem = (HomeItemView) convertView.findViewById(R.id.right_home);
            viewHolder.bottomLine = convertView.findViewById(R.id.diveder_line);
            // Listeners are attached once, when the row is created, since every row shares the
            // same listener.
            viewHolder.leftItem.setOnPlusButtonClickListener(mOnPlusButtonClickListener);
            viewHolder.rightItem.setOnPlusButtonClickListener(mOnPlusButtonClickListener);
            convertView.setTag(viewHolder);
        } else {
            viewHolder = (ViewHolder) convertView.getTag();
        }

        initData(viewHolder, position);
        return convertView;
    }

    public void initData(ViewHolder vh, int position) {
        // A position past the end of the list leaves the row as it was.
        if (position < mList.size()) {
            SortGoodsItem goodsItem = mList.get(position);

            // With types [0, 1], row 0 shows its divider because row 1 has type 1; the last row
            // never shows one.
            if (mList.size() > (position + 1) && mList.get(position + 1).type == 1) {
                vh.bottomLine.setVisibility(View.VISIBLE);
            } else {
                vh.bottomLine.setVisibility(View.GONE);
            }
            setItem(goodsItem, vh);
        }
    }

    void setItem(SortGoodsItem item, ViewHolder vh) {

        vh.linBottom.setVisibility(View.VISIBLE);
        vh.leftItem.bindData(item.leftGoodsItem,"intent.1mxian.coudanfragment.button");
        vh.rightItem.bindData(item.RightGoodsItem,"intent.1mxian.coudanfragment.button");
        // Set on every bind, so a recycled cell picks up the current flag.
        vh.leftItem.setIsFromCouDanPage(isFromCouDanPage);
        vh.rightItem.setIsFromCouDanPage(isFromCouDanPage);

    }

    public class ViewHolder {
        public View itemView;

        public HomeItemView leftItem;

        public HomeItemView rightItem;

        public LinearLayout linBottom;

        public View bottomLine;
    }

    /**
     * Only rows bound after this call see the new value.
     */
    public void setIsFromCouDanPage(boolean isFromCouDanPage) {
        this.isFromCouDanPage = isFromCouDanPage;
    }
}
