/*
 * Binds a list of SortGoodsItem rows into a two-column goods list, where each row shows a left and
 * a right goods entry in two HomeItemView cells. getView inflates a new row or reuses a recycled
 * one and caches its child views in a ViewHolder. initData then decides whether the row's divider
 * shows, and setItem pushes both goods entries, the button action string and the coudan flag into
 * the cells. The plus-button listener from the constructor is attached once per inflated row. The
 * list given to the constructor or setList is held by reference.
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

public class HuanGouResultAdapter extends BaseAdapter {

    /**
     * Stored as the row's tag, so a recycled row skips the findViewById lookups.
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
     * Pushed into both cells on each bind, so changing it only takes effect as rows are next drawn
     * by getView.
     */
    private boolean isFromCouDanPage;

    public HuanGouResultAdapter(Activity activity, List<SortGoodsItem> list, GoodsItemPresenter.OnPlusButtonClickListener onPlusButtonClickListener) {
        this.mActivity = activity;
        this.mList = list;
        mOnPlusButtonClickListener = onPlusButtonClickListener;
        mInflater = LayoutInflater.from(activity);
        picasso = Picasso.with(mActivity);
    }

    /**
     * A null list is ignored, keeping the current data and skipping the refresh.
     */
    public void setList(List<SortGoodsItem> list) {
        if (null != list) {
            mList = list;
            notifyDataSetChanged();
        }
    }

    /**
     * Empties the held list in place, so a list the caller still references is emptied too; the
     * refresh is sent even when no list is held.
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
        // Listeners are attached only when a row is inflated, since a recycled row keeps the same
        // two cells and the same listener.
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
        // The divider under a row shows only when a following row exists and that row's type is 1.
        // For three rows with the third of type 1, row 1 shows the line, and row 2, being last,
        // never does.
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
     * The bottom container is forced visible on every bind because a recycled row may carry
     * earlier state; both cells get the same action string.
     */
    void setItem(SortGoodsItem sortGoodsItem, ViewHolder holder) {
        holder.linBottom.setVisibility(View.VISIBLE);
        holder.leftItem.bindData(sortGoodsItem.leftGoodsItem, "intent.1mxian.huangoufragment.button");
        holder.rightItem.bindData(sortGoodsItem.RightGoodsItem, "intent.1mxian.huangoufragment.button");
        holder.leftItem.setIsFromCouDanPage(isFromCouDanPage);
        holder.rightItem.setIsFromCouDanPage(isFromCouDanPage);
    }

    public void setIsFromCouDanPage(boolean isFromCouDanPage) {
        this.isFromCouDanPage = isFromCouDanPage;
    }
}
