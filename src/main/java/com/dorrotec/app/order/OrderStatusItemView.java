/*
 * Draws one step of an order's status timeline. The constructor inflates the layout and binds the
 * fields; bind then fills the texts from an Order.orderStatus and picks colours and icons by
 * whether the step is active. getStatusIcon maps the step's name to an icon, and a container can
 * call hideTopLine and hideBottomLine on the first and last items to cut the connecting line at
 * the ends.
 */
package com.dorrotec.app.order;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.support.v4.content.ContextCompat;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.ButterKnife;
import butterknife.InjectView;

import com.dorrotec.app.model.Order;
import com.dorrotec.app.util.Strings;
import com.elrilor.sdk.R;

public class OrderStatusItemView extends FrameLayout {

  @InjectView(R.id.image_top)
  ImageView mImageTop;

  @InjectView(R.id.image_icon)
  ImageView mImageIcon;

  @InjectView(R.id.image_bottom)
  ImageView mImageBottom;

  @InjectView(R.id.tv_status)
  TextView mTvStatus;

  @InjectView(R.id.tv_status_detail)
  TextView mTvStatusDetail;

  @InjectView(R.id.time)
  TextView mTvTime;

  @InjectView(R.id.view_bottom)
  View mViewBottom;


  public OrderStatusItemView(Context context) {
    super(context);
    initOrderListItemView();
  }

  /**
   * Inflate must precede inject so that the bound ids exist among this view's children.
   */
  private void initOrderListItemView() {
    LayoutInflater.from(getContext()).inflate(2130968716, this);
    ButterKnife.inject(this);
  }

  public void bind(Order.orderStatus order) {
    mTvStatus.setText(order.name);
    mTvStatusDetail.setText(order.desc);
    mTvTime.setText(order.date);

    // Active and inactive steps differ only in text colour and in the drawable placed left of the
    // time. setCompoundDrawables uses each drawable's bounds as they stand, so setBounds to 40 by
    // 40 pixels must come first.
    if (order.active) {
      mTvStatus.setTextColor(getResources().getColor(2131493038));
      mTvStatusDetail.setTextColor(getResources().getColor(2131493038));
      mTvTime.setTextColor(getResources().getColor(2131493038));

      Drawable mDrawable = ContextCompat.getDrawable(getContext(),2130837610);
      mDrawable.setBounds(0, 0, 40, 40);
      mTvTime.setCompoundDrawables(mDrawable, null, null, null);
    } else {
      mTvStatus.setTextColor(getResources().getColor(2131493044));
      mTvStatusDetail.setTextColor(getResources().getColor(2131493044));
      mTvTime.setTextColor(getResources().getColor(2131493044));

      Drawable mDrawable = ContextCompat.getDrawable(getContext(),2130837817);
      mDrawable.setBounds(0, 0, 40, 40);
      mTvTime.setCompoundDrawables(mDrawable, null, null, null);
    }

    mImageIcon.setImageResource(getStatusIcon(order.active, order.name));
  }

  /**
   * Matches the name exactly against eight fixed status names, each giving an active or an
   * inactive icon. A name starting with the delivering prefix gets its own pair. Every other name,
   * including an empty one, falls back to a single icon whatever active is.
   */
  private int getStatusIcon(boolean active, String statusName) {

    int icon = 0;

    if (statusName.equals("待支付")) {
      icon = active ? 2130837927 : 2130837928;
    } else if (statusName.equals("已支付")) {
      icon = active ? 2130837825 : 2130837826;

    } else if (statusName.equals("拣货中")) { //拣货中
      icon = active ? 2130837833 : 2130837834;
    } else if (statusName.equals("派件中")) {
      icon = active ? 2130837642 : 2130837643;
    } else if (statusName.equals("已送达")) { //配送完毕
      icon = active ? 2130837640 : 2130837641;
    } else if (statusName.equals("到达自提点")) {
      icon = active ? 2130837583 : 2130837584;
    } else if (statusName.equals("已退款")) {
      icon = active ? 2130837849 : 2130837850;
    } else if (statusName.equals("自提")) {
      icon = active ? 2130837831 : 2130837832;
    } else if (!Strings.isNullOrEmpty(statusName) && statusName.startsWith("配送中")) {
      icon = active ? 2130837654 : 2130837655;
    } else
    {
      icon = 2130837808;
    }

    return icon;
  }

  /**
   * INVISIBLE keeps the top image's space in the layout, unlike GONE.
   */
  public void hideTopLine() {
    mImageTop.setVisibility(View.INVISIBLE);
  }

  /**
   * Hides both the bottom image and the separate bottom view, again keeping their space.
   */
  public void hideBottomLine() {
    mViewBottom.setVisibility(View.INVISIBLE);
    mImageBottom.setVisibility(View.INVISIBLE);
  }
}
