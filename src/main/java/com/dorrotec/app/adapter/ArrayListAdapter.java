package com.dorrotec.app.adapter;

import android.app.Activity;
import android.widget.BaseAdapter;

import java.util.ArrayList;

/**
 * BaseAdapter over an ArrayList. Subclasses build the rows in getView. The list is shared with
 * the caller, not copied, and may be null, which shows no rows.
 */
public abstract class ArrayListAdapter<T> extends BaseAdapter {

    public ArrayList<T> mList;
    protected Activity mContext;

    public ArrayListAdapter(Activity context) {
        mContext = context;
    }

    /**
     * Replaces the shown list and refreshes the rows.
     */
    public void setList(ArrayList<T> list) {
        mList = list;
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return mList == null ? 0 : mList.size();
    }

    @Override
    public T getItem(int position) {
        return mList.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }
}
