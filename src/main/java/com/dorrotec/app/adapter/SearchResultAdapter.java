/*
 * Binds a list of SortGoodsItem rows for search results into a two-column grid, where each row
 * shows a left and a right goods entry in HomeItemView cells. getView inflates or recycles a row
 * and caches its views in a ViewHolder. initData chooses the divider, and setItem fills both cells
 * with the search action string. The plus-button listener is set once per inflated row, and the
 * list is held by reference rather than copied.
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

public class SearchResultAdapter extends BaseAdapter {

    /**
     * Kept as the row's tag so a recycled row reuses its looked-up children.
     */
    public class ViewHolder {
        public View itemView;
        public LinearLayout linBottom;
        public HomeItemView leftItem;
        public HomeItemView rightItem;
        public View bottomLine;
    }

    //Context relative
    private LayoutInflater mInflater;
    private Activity mActivity;

    //Data and Data source
    private List<SortGoodsItem> mList;

    private GoodsItemPresenter.OnPlusButtonClickListener mOnPlusButtonClickListener;

    private Picasso picasso;
    /**
     * Passed to both cells on each bind; it is private and has no setter here, so it keeps its
     * default false.
     */
    private boolean isFromCouDanPage;

    public SearchResultAdapter(Activity activity, List<SortGoodsItem> list, GoodsItemPresenter.OnPlusButtonClickListener onPlusButtonClickListener) {
        this.mActivity = activity;
        this.mList = list;
        mOnPlusButtonClickListener = onPlusButtonClickListener;
        mInflater = LayoutInflater.from(activity);
        picasso = Picasso.with(mActivity);
    }

    /**
     * A null argument is ignored, so the current results stay and no refresh happens.
     */
    public void setList(List<SortGoodsItem> list) {
        if (null != list) {
            mList = list;
            notifyDataSetChanged();
        }
    }

    /**
     * Clears the held list object itself, which also empties it for any caller sharing it, then
     * refreshes even if no list is held.
     */
    public void clearList() {
        if (mList != null) {
            mList.clear();
        }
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
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder = null;
        // The cells get the listener only at inflation, since a recycled row keeps its cells.
        if (convertView == null) {
            convertView = mInflater.inflate(R.layout.fragment_home_list_item, parent, false);
            holder = new ViewHolder();
            holder.itemView = convertView;
            holder.linBottom = (LinearLayout) convertView.findViewById(R.id.linBottom);
            holder.leftItem = (HomeItemView) convertView.findViewById(R.id.item_left);
            holder.rightItem = (HomeItemView) convertView.findViewById(R.id.item_right);
            holder.bottomLine = convertView.findViewById(R.id.item_bottom_line);
            holder.leftItem.setOnPlusButtonClickListener(mOnPlusButtonClickListener);
            holder.rightItem.setOnPlusButtonClickListener(mOnPlusButtonClickListener);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        initData(holder, position);
        return convertView;
    }

    public void initData(ViewHolder holder, int position) {
        // The line below a row shows only when a next row exists with type 1. With four rows where
        // row 3 has type 1, row 2 shows it and row 3, as the last, hides it.
        if (position < mList.size()) {
            SortGoodsItem sortGoodsItem = mList.get(position);
            if (mList.size() > position + 1 && mList.get(position + 1).type == 1) {
                holder.bottomLine.setVisibility(View.VISIBLE);
            } else {
                holder.bottomLine.setVisibility(View.GONE);
            }
            setItem(sortGoodsItem, holder);
        }
    }

    /**
     * The bottom container is reset to visible on every bind, since a recycled row may carry any
     * earlier state.
     */
    void setItem(SortGoodsItem sortGoodsItem, ViewHolder holder) {
        holder.linBottom.setVisibility(View.VISIBLE);
        holder.leftItem.bindData(sortGoodsItem.leftGoodsItem, "intent.1mxian.searchfragment.button");
        holder.rightItem.bindData(sortGoodsItem.RightGoodsItem, "intent.1mxian.searchfragment.button");
        holder.leftItem.setIsFromCouDanPage(isFromCouDanPage);
        holder.rightItem.setIsFromCouDanPage(isFromCouDanPage);
    }
}
