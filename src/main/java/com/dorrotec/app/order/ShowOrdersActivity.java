/*
 * Shows the user's orders in a list and fetches them again each time the activity starts. onCreate
 * takes the shared data service and data manager and binds the list view. onStart calls
 * fetchOrders, which shows a progress dialog and subscribes to the service's order stream. On the
 * main thread it caches the result, copies it into mOrders and installs a fresh adapter. onStop
 * releases the subscription and the dialog, and each row opens OrderDetailActivity for its order.
 */
package com.dorrotec.app.order;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ListView;

import butterknife.ButterKnife;
import butterknife.InjectView;

import com.dorrotec.app.R;
import com.dorrotec.app.common.YmxTitleBarActivity;
import com.dorrotec.app.data.DataManager;
import com.dorrotec.app.model.Order;
import com.dorrotec.app.rest.YmxDataService;
import com.dorrotec.app.ui.ProgressDialogFragment;
import com.dorrotec.app.util.ObservableUtils;
import com.dorrotec.app.util.UiUtils;

import java.util.ArrayList;
import java.util.List;

import rx.Subscription;
import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Action1;

public class ShowOrdersActivity extends YmxTitleBarActivity {

  @InjectView(R.id.orders_list) ListView mOrdersListView;

  /**
   * Null until the first successful fetch; the adapter is only created after this is set, so
   * getCount never sees null.
   */
  private List<Order> mOrders;

  private ProgressDialogFragment mProgressDialog;
  private Subscription mSubscription;

  private YmxDataService mYmxDataService;
  private DataManager mDataManager;

  @Override protected void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    mYmxDataService = YmxDataService.getInstance();
    mDataManager = DataManager.getInstance();
    setContentView(R.layout.show_orders_activity);
    ButterKnife.inject(this);
  }

  @Override protected void onStart() {
    super.onStart();
    fetchOrders();
  }

  @Override protected void onStop() {
    super.onStop();
    // Paired with onStart, so a stop followed by a start releases the old subscription and dialog
    // before fetchOrders creates new ones.
    mSubscription = ObservableUtils.unsubscribe(mSubscription);
    mProgressDialog = UiUtils.dismiss(mProgressDialog);
  }

  private void fetchOrders() {
    mProgressDialog = UiUtils.showProgressDialog(this, "载入订单...", true);
    mSubscription = mYmxDataService.showOrders()
        .observeOn(AndroidSchedulers.mainThread())
        .subscribe(new Action1<List<Order>>() {
          @Override public void call(List<Order> orders) {
            mProgressDialog = UiUtils.dismiss(mProgressDialog);
            mDataManager.put("ymx_orders", orders);
            // The adapter reads from this shallow copy, not from the list just cached in
            // DataManager.
            mOrders = new ArrayList<Order>(orders);
            mOrdersListView.setAdapter(new OrdersListViewAdapter());
          }
        }, new Action1<Throwable>() {
          @Override public void call(Throwable throwable) {
            mProgressDialog = UiUtils.dismiss(mProgressDialog);
            UiUtils.toastError(ShowOrdersActivity.this, throwable);
          }
        });
  }

  @Override protected String getTitleBarText() {
    return "最近订单";
  }

  private class OrdersListViewAdapter extends BaseAdapter {

    @Override public int getCount() {
      return mOrders.size();
    }

    @Override public Order getItem(int position) {
      return mOrders.get(position);
    }

    @Override public long getItemId(int position) {
      return position;
    }

    @Override public View getView(final int position, View convertView, ViewGroup parent) {
      // The cast holds because this adapter only ever creates OrderListItemView rows, so any
      // recycled convertView is one of them.
      OrderListItemView itemView = (OrderListItemView) convertView;
      if (itemView == null) {
        itemView = new OrderListItemView(ShowOrdersActivity.this);
      }
      // The listener is reassigned on every call, so a recycled row opens the order at its current
      // position rather than the one it first showed.
      itemView.setOnClickListener(new View.OnClickListener() {
        @Override public void onClick(View v) {
          Intent intent = new Intent(ShowOrdersActivity.this, OrderDetailActivity.class);
          intent.putExtra("extra_order_id", getItem(position).id);
          startActivity(intent);
        }
      });
      itemView.bind(getItem(position));
      return itemView;
    }

    @Override public boolean hasStableIds() {
      return true;
    }

    @Override public boolean areAllItemsEnabled() {
      return true;
    }
  }
}
