/*
 * Shows a list of Order entries, each drawn by an OrderListItemView, and opens the order's detail
 * screen when a row is tapped. The list and context come from ArrayListAdapter. The handler from
 * setHandler is passed only to row views created after that call, so it should be set before the
 * list is first drawn.
 */
package com.dorrotec.app.adapter;

import android.app.Activity;
import android.content.Intent;
import android.os.Handler;
import android.view.View;
import android.view.ViewGroup;

import com.umeng.analytics.MobclickAgent;
import com.dorrotec.app.model.Order;
import com.dorrotec.app.order.OrderDetailActivity;
import com.dorrotec.app.order.OrderListItemView;

public class OrdersListViewAdapter extends ArrayListAdapter<Order> {

    private Handler mHandler;

    public OrdersListViewAdapter(Activity content) {
        super(content);
    }

    public void setHandler(Handler handler) {
        mHandler = handler;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        // A recycled row is reused as it is; a new row is built only when none is given.
        OrderListItemView itemView = (OrderListItemView) convertView;
        if (null == itemView) {
            itemView = new OrderListItemView(mContext, mHandler);
        }
        // The click listener is replaced on every bind, so a recycled row opens the order now at
        // this position. The tap is logged as an analytics event, then the order id and position
        // go to OrderDetailActivity as extras.
        itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                MobclickAgent.onEvent(mContext, "recent_order_item");
                //itemView点击事件
                Intent intent = new Intent(mContext, OrderDetailActivity.class);
                intent.putExtra("extra_order_id", mList.get(position).id);
                intent.putExtra("extra_order_position", position);
                mContext.startActivity(intent);
            }
        });
        itemView.bind(mList.get(position));
        return itemView;
    }

    @Override
    public boolean hasStableIds() {
        return true;
    }

    @Override
    public boolean areAllItemsEnabled() {
        return true;
    }

}
