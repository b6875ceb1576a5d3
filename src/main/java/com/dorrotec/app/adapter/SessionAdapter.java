/*
 * Lists GoodsItem entries, each shown in a SessionItemView that is built in code rather than
 * inflated. The constructor and setList replace a null list with an empty one, so getCount never
 * reads null. Each bind sets the plus-button listener and the item on the row.
 */
package com.dorrotec.app.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.BaseAdapter;

import com.dorrotec.app.cart.GoodsItemPresenter;
import com.dorrotec.app.data.DataManager;
import com.dorrotec.app.model.GoodsItem;
import com.dorrotec.app.ui.SessionItemView;

import java.util.ArrayList;
import java.util.List;

public class SessionAdapter extends BaseAdapter {
    Context context;
    LayoutInflater mInflater;

    private GoodsItemPresenter.OnPlusButtonClickListener mOnPlusButtonClickListener;

    List<GoodsItem> mList = new ArrayList<>();

    private DataManager mDataManager;

    public SessionAdapter(Context context, List<GoodsItem> list, GoodsItemPresenter.OnPlusButtonClickListener onPlusButtonClickListener) {
        this.context = context;
        mInflater = LayoutInflater.from(context);
        mList = list;
        if (mList == null) {
            mList = new ArrayList<>();
        }
        mOnPlusButtonClickListener = onPlusButtonClickListener;
        mDataManager = DataManager.getInstance();
    }

    /**
     * Swaps the held list by reference and refreshes; passing null empties the display.
     */
    public void setList(List<GoodsItem> list) {
        mList = list;
        if (mList == null) {
            mList = new ArrayList<>();
        }
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return mList.size();
    }

    @Override
    public GoodsItem getItem(int position) {
        return mList.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup viewGroup) {
        if (convertView == null) {
            convertView = new SessionItemView(context);
            // A row built in code needs AbsListView layout params to fill the list's width and
            // wrap its height.
            convertView.setLayoutParams(new AbsListView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        }
        SessionItemView itemView = (SessionItemView) convertView;
        // The listener and data are set again on every bind because a recycled view may have shown
        // another item.
        itemView.setOnPlusButtonClickListener(mOnPlusButtonClickListener);
        itemView.bindData(getItem(position));
        return itemView;
    }

}
