package com.elrilor.sdk.widget.recyclerview.viewholder;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.View;

/**
 * Row holder of the list recycler adapters. The adapter hands each row its item through
 * bindItemData.
 */
public abstract class AbsViewHolder extends RecyclerView.ViewHolder {

    protected Context mContext;

    public AbsViewHolder(View itemView, Context context) {
        super(itemView);
        mContext = context;
    }

    /**
     * Shows item, the adapter's element at this row's position.
     */
    public abstract void bindItemData(Object item);
}
