/*
 * Builds the list of payment choices. bind rebuilds all rows from the method names, puts a thin
 * grey divider between rows, and makes the rows a single-choice group when there is more than one
 * method. mPaymentMethodItemViewList mirrors the rows so a click can uncheck them all before
 * checking the tapped one.
 */
package com.dorrotec.app.order;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.LinearLayout;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class PaymentMethodView extends LinearLayout {

  private List<PaymentMethodItemView> mPaymentMethodItemViewList = new ArrayList<>();

  public PaymentMethodView(Context context) {
    super(context);
    initPayMethodView();
  }

  public PaymentMethodView(Context context, AttributeSet attrs) {
    super(context, attrs);
    initPayMethodView();
  }

  public PaymentMethodView(Context context, AttributeSet attrs, int defStyleAttr) {
    super(context, attrs, defStyleAttr);
    initPayMethodView();
  }


  private void initPayMethodView() {
    setOrientation(LinearLayout.VERTICAL);
  }

  /**
   * Clearing the list and removing all views first lets repeated calls replace the rows instead of
   * appending to them.
   */
  public void bind(List<String> paymentMethodNames, final String remainingBalance, final HashMap<String, String> mPaymentMethodTitles, String mCurrentPayMethodName, final OnClickListener onClickListener) {
    mPaymentMethodItemViewList.clear();

    removeAllViews();

    // With a single method, its row is disabled with the check icon hidden and gets no click
    // listener; a one-entry list therefore yields one inert row and no divider.
    boolean isEnable = (paymentMethodNames.size() > 1);

    for (int i = 0; i < paymentMethodNames.size(); i++) {
      String payMethodName = paymentMethodNames.get(i);
      final PaymentMethodItemView paymentMethodItemView = new PaymentMethodItemView(getContext());
      paymentMethodItemView.bind(payMethodName, remainingBalance, mPaymentMethodTitles);

      if (isEnable) {
        if (payMethodName.equals(mCurrentPayMethodName)) {
          paymentMethodItemView.setChecked(true);
        }

        paymentMethodItemView.setOnClickListener(new OnClickListener() {
          @Override
          public void onClick(View v) {
            // The outer listener runs after every row is unchecked and before the tapped row is
            // checked, so while it runs no row shows as checked.
            for (PaymentMethodItemView itemView : mPaymentMethodItemViewList) {
              itemView.setChecked(false);
            }

            onClickListener.onClick(v);

            paymentMethodItemView.setChecked(true);
          }
        });
      } else {
        paymentMethodItemView.setEnabled(false);
        paymentMethodItemView.setCheckImageVisibility(View.GONE);
      }
      mPaymentMethodItemViewList.add(paymentMethodItemView);
      addView(paymentMethodItemView);

      // Dividers go only between rows, so n methods give n-1 dividers, each 1 pixel high with a
      // left margin taken from a dimension resource.
      if (i < paymentMethodNames.size() - 1) {
        View view = new View(getContext());
        LayoutParams layoutParams = new LayoutParams(LayoutParams.MATCH_PARENT, 1);
        int margin = getResources().getDimensionPixelOffset(2131230828);
        layoutParams.setMargins(margin, 0, 0, 0);
        view.setBackgroundColor(0xFFD3D3D3);
        view.setLayoutParams(layoutParams);
        addView(view);
      }
    }
  }

  @Override
  public void setEnabled(boolean enabled) {
    super.setEnabled(enabled);
    for (int i = 0; i < getChildCount(); i++) {
      getChildAt(i).setEnabled(enabled);
    }
  }
}
