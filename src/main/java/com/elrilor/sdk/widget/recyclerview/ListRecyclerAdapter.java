package com.elrilor.sdk.widget.recyclerview;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.elrilor.sdk.widget.recyclerview.viewholder.AbsViewHolder;

import java.util.ArrayList;

/**
 * RecyclerView adapter over an ArrayList. Subclasses give the row layout and the holder; every
 * row is bound through AbsViewHolder.bindItemData with its element of mList.
 */
public abstract class ListRecyclerAdapter<T> extends RecyclerView.Adapter<AbsViewHolder> {

    public interface OnItemClickListener {
        void OnItemClick(View view, int position);
    }

    /**
     * Shared with the caller, not copied.
     */
    public ArrayList<T> mList;
    protected Context mContext;
    private OnItemClickListener mOnItemClickListener;

    public ListRecyclerAdapter(ArrayList<T> list, Context context) {
        mList = list;
        mContext = context;
    }

    public abstract int getItemLayoutResId();

    public abstract AbsViewHolder getItemViewHoler(ViewGroup parent, int viewType);

    /**
     * Inflates getItemLayoutResId() for a new row, not yet attached to parent.
     */
    public View getItemView(ViewGroup parent, int viewType) {
        return LayoutInflater.from(mContext).inflate(getItemLayoutResId(), parent, false);
    }

    public void setOnItemClickListener(OnItemClickListener listener) {
        mOnItemClickListener = listener;
    }

    @Override
    public AbsViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        final AbsViewHolder holder = getItemViewHoler(parent, viewType);
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                int position = holder.getAdapterPosition();
                if (mOnItemClickListener != null && position != RecyclerView.NO_POSITION) {
                    mOnItemClickListener.OnItemClick(v, position);
                }
            }
        });
        return holder;
    }

    @Override
    public void onBindViewHolder(AbsViewHolder holder, int position) {
        holder.bindItemData(mList.get(position));
    }

    @Override
    public int getItemCount() {
        return mList == null ? 0 : mList.size();
    }

    /**
     * Takes the element out of mList and lets the RecyclerView animate the row away. Positions
     * outside the list are ignored.
     */
    public void removeItemByPosition(int position) {
        if (mList != null && position >= 0 && position < mList.size()) {
            mList.remove(position);
            notifyItemRemoved(position);
        }
    }
}
