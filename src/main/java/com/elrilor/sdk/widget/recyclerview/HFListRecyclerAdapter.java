/*
 * Lays out header views, then the rows of mList, then footer views, as one RecyclerView list. Each
 * header and footer gets its own negative view type, made by adding its index to a fixed base,
 * while every row shares TYPE_ITEM. onCreateViewHolder maps a type back to the stored view or asks
 * the subclass for a row holder, and only rows get data bound. mContext is filled from the parent
 * on the first onCreateViewHolder call, before any row holder is requested.
 */
package com.elrilor.sdk.widget.recyclerview;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.elrilor.sdk.widget.recyclerview.viewholder.AbsViewHolder;

import java.util.ArrayList;

/**
 * List recycler adapter with header views before and footer views after the rows of mList.
 * Subclasses give the row layout and the row holder. mContext is taken from the RecyclerView.
 */
public abstract class HFListRecyclerAdapter<T> extends RecyclerView.Adapter<AbsViewHolder> {

    private static final int TYPE_ITEM = 0;
    // View types below this one are header or footer indexes.
    private static final int TYPE_HEADER = Integer.MIN_VALUE;
    /**
     * Headers take types from MIN_VALUE up to just below MIN_VALUE / 2 and footers from there
     * upward, so both ranges stay negative and apart from TYPE_ITEM.
     */
    private static final int TYPE_FOOTER = Integer.MIN_VALUE / 2;

    protected Context mContext;
    protected ArrayList<T> mList;
    private final ArrayList<View> mHeaderViews = new ArrayList<>();
    private final ArrayList<View> mFooterViews = new ArrayList<>();

    public abstract int getItemLayoutResId();

    public abstract AbsViewHolder getItemViewHoler(ViewGroup parent, int viewType);

    public View getItemView(ViewGroup parent, int viewType) {
        return LayoutInflater.from(mContext).inflate(getItemLayoutResId(), parent, false);
    }

    public void setList(ArrayList<T> list) {
        mList = list;
        notifyDataSetChanged();
    }

    public void addHeaderView(View view) {
        mHeaderViews.add(view);
        notifyDataSetChanged();
    }

    public void addFooterView(View view) {
        mFooterViews.add(view);
        notifyDataSetChanged();
    }

    private int getListSize() {
        // A null list counts as empty.
        return mList == null ? 0 : mList.size();
    }

    @Override
    public int getItemCount() {
        return mHeaderViews.size() + getListSize() + mFooterViews.size();
    }

    @Override
    public int getItemViewType(int position) {
        if (position < mHeaderViews.size()) {
            return TYPE_HEADER + position;
        }
        // E.g. 2 headers, 3 rows, 1 footer: position 1 gives TYPE_HEADER + 1, position 3 becomes 1
        // and gives TYPE_ITEM, and position 5 becomes 3 and gives TYPE_FOOTER + 0.
        position -= mHeaderViews.size();
        if (position < getListSize()) {
            return TYPE_ITEM;
        }
        return TYPE_FOOTER + position - getListSize();
    }

    @Override
    public AbsViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        if (mContext == null) {
            mContext = parent.getContext();
        }
        // Any type outside both ranges, TYPE_ITEM included, goes to the subclass.
        if (viewType >= TYPE_HEADER && viewType < TYPE_FOOTER) {
            return new FixedViewHolder(mHeaderViews.get(viewType - TYPE_HEADER), mContext);
        }
        if (viewType >= TYPE_FOOTER && viewType < TYPE_FOOTER + mFooterViews.size()) {
            return new FixedViewHolder(mFooterViews.get(viewType - TYPE_FOOTER), mContext);
        }
        return getItemViewHoler(parent, viewType);
    }

    @Override
    public void onBindViewHolder(AbsViewHolder holder, int position) {
        // Header and footer positions fall outside the list range and get nothing bound.
        int listPosition = position - mHeaderViews.size();
        if (listPosition >= 0 && listPosition < getListSize()) {
            holder.bindItemData(mList.get(listPosition));
        }
    }

    /**
     * Holds one header or footer view, which shows no list item.
     */
    private static class FixedViewHolder extends AbsViewHolder {

        FixedViewHolder(View itemView, Context context) {
            super(itemView, context);
        }

        @Override
        public void bindItemData(Object item) {
        }
    }
}
