/*
 * Shows one line of an order's goods list. At construction the layout is inflated into this
 * vertical, white LinearLayout and the fields are bound via ButterKnife; bindView then fills them
 * from one ValidatedOrder.Items. The caller passes the item's position and the list size, so only
 * the first row shows the top view and only the last row shows the bottom view.
 */
package com.dorrotec.app.order;

import android.content.Context;
import android.graphics.Color;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.ButterKnife;
import butterknife.InjectView;

import com.dorrotec.app.model.ValidatedOrder;
import com.elrilor.sdk.R;

public class OrderGoodsListView extends LinearLayout {

  @InjectView(R.id.catitem_name)
  TextView mGoodsNameText;

  @InjectView(R.id.catitem_count)
  TextView mGoodsQuantityText;

  @InjectView(R.id.price)
  TextView mGoodsPriceText;

  @InjectView(R.id.old_price)
  TextView mTvGive;

  @InjectView(R.id.top)
  TextView mTop;
  @InjectView(R.id.bottom)
  TextView mBottom;
  @InjectView(R.id.tv_empty)
  TextView mTvEmpty;

  public OrderGoodsListView(Context context) {
    super(context);
    initOrderGoodsListView();
  }

  public OrderGoodsListView(Context context, AttributeSet attrs) {
    super(context, attrs);
    initOrderGoodsListView();
  }

  public OrderGoodsListView(Context context, AttributeSet attrs, int defStyleAttr) {
    super(context, attrs, defStyleAttr);
    initOrderGoodsListView();
  }

  /**
   * Inflation must come before ButterKnife.inject, because the injected ids are looked up among
   * the children this inflate attaches to the view.
   */
  private void initOrderGoodsListView() {
    LayoutInflater.from(getContext()).inflate(2130968712, this);
    ButterKnife.inject(this);
    setOrientation(LinearLayout.VERTICAL);
    setBackgroundColor(Color.WHITE);
  }

  /**
   * With size 1 and position 0, both top and bottom are shown. mTvEmpty is only written when the
   * indent text is non-empty, so otherwise it keeps whatever text it already had.
   */
  public void bindView(ValidatedOrder.Items goodsItems,int position,int size) {
    //第一个设置top
    if (position == 0) {
      mTop.setVisibility(VISIBLE);
    } else {
      mTop.setVisibility(GONE);
    }
    //最后一个设置bottom
    if (position == size - 1) {
      mBottom.setVisibility(VISIBLE);
    } else {
      mBottom.setVisibility(GONE);
    }
    if(!TextUtils.isEmpty(goodsItems.getTxtIndent())){
      mTvEmpty.setText(goodsItems.getTxtIndent());
    }
    StringBuilder nameBuilder = new StringBuilder();
    StringBuilder sizeBuilder = new StringBuilder();
    StringBuilder priceBuilder = new StringBuilder();

    // Names longer than 10 characters are cut to their first 9 plus an ellipsis; for example, a
    // 12-character name becomes its first 9 characters followed by "...".
    String name = goodsItems.getName();
    if (name.length() > 10) {
      name = name.substring(0, 9) + "...";
    }
    nameBuilder.append(name);
    sizeBuilder.append(goodsItems.getCount());
    // A null price is shown as an empty string, while the count is appended as-is.
    priceBuilder.append(goodsItems.getPrice() == null ? "" : goodsItems.getPrice());
    // The attribute view is hidden when there is no attribute text, and shown with that text
    // otherwise.
    if (TextUtils.isEmpty(goodsItems.getItemAttr())) {
      mTvGive.setVisibility(GONE);
    } else {
      mTvGive.setVisibility(VISIBLE);
      mTvGive.setText(goodsItems.getItemAttr());
    }
    mGoodsNameText.setText(nameBuilder.toString());
    mGoodsQuantityText.setText(sizeBuilder.toString());
    mGoodsPriceText.setText(priceBuilder.toString());
  }
}
