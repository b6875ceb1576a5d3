/*
 * Backs a list of GoodsView rows, one per GoodsViewModel, each bound to the model's goods and
 * sharing the fragment and plus-button listener given to the constructor. Every row reports itself
 * as disabled, so the list view does not treat rows as clickable or selectable items, leaving taps
 * to the views inside each GoodsView. The constructor copies the given list, while
 * setGoodsViewModels keeps the new list itself and refreshes the view.
 */
package com.dorrotec.app.adapter;

import android.app.Activity;
import android.support.v4.app.Fragment;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.BaseAdapter;

import com.dorrotec.app.cart.CartManager;
import com.dorrotec.app.cart.GoodsItemPresenter;
import com.dorrotec.app.goods.GoodsView;
import com.dorrotec.app.goods.GoodsViewModel;

import java.util.ArrayList;
import java.util.List;

public class GoodsItemListViewAdapter extends BaseAdapter {

    private GoodsItemPresenter.OnPlusButtonClickListener mOnPlusButtonClickListener;
    private Activity mActivity;
    private List<GoodsViewModel> mGoodsViewModels;
    private CartManager mCartManager;
    private Fragment mFragment;

    public GoodsItemListViewAdapter(
            List<GoodsViewModel> goodsViewModels,
            Activity activity,
            GoodsItemPresenter.OnPlusButtonClickListener onPlusButtonClickListener,
            CartManager cartManager, Fragment fragment) {
        // Copying here means later changes to the caller's list do not show until
        // setGoodsViewModels is called.
        mGoodsViewModels = new ArrayList<>(goodsViewModels);
        mActivity = activity;
        mOnPlusButtonClickListener = onPlusButtonClickListener;
        mCartManager = cartManager;
        mFragment = fragment;
    }

    @Override
    public int getCount() {
        return mGoodsViewModels.size();
    }

    @Override
    public GoodsViewModel getItem(int position) {
        return mGoodsViewModels.get(position);

    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    /**
     * 所有item均不可用
     */
    @Override
    public boolean areAllItemsEnabled() {
        return false;
    }


    /**
     * 指定某个item是否可用
     *
     * @param position item位置
     */
    @Override
    public boolean isEnabled(int position) {
        return false;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        return getGoodsView(position, convertView);
    }

    /**
     * 获取商品控件
     */
    private View getGoodsView(int position, View convertView) {
        // A recycled view must be a GoodsView, since this adapter creates no other kind.
        if (null == convertView) {
            convertView = new GoodsView(mActivity);
            // AbsListView.LayoutParams are used because the view is placed directly in a list
            // view.
            convertView.setLayoutParams(new AbsListView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        }

        GoodsView goodsView = (GoodsView) convertView;
        // Fragment and listener are set on every bind, so a reused view always carries the current
        // ones.
        goodsView.setFragment(mFragment);
        goodsView.setOnPlusButtonClickListener(mOnPlusButtonClickListener);
        goodsView.bind(getItem(position).goods);
        return goodsView;
    }



    /**
     * @return true 每个item的id是唯一的
     */
    @Override
    public boolean hasStableIds() {
        return true;
    }

    public void removeAllList() {
        // Empties the list without notifying; call notifyDataSetChanged or
        // notifyDataSetInvalidated afterwards for the list view to update.
        this.mGoodsViewModels.clear();
    }

    public void setGoodsViewModels(List<GoodsViewModel> goodsViewModels) {
        // Keeps the given list itself, so later changes to it by the caller reach the adapter.
        mGoodsViewModels = goodsViewModels;
        notifyDataSetChanged();
    }

    /**
     * Public override that only calls the base implementation.
     */
    public void notifyDataSetInvalidated() {
        super.notifyDataSetInvalidated();
    }

}
