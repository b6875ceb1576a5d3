/*
 * Shows one selectable payment-method row. bind sets its title and icon from a method key,
 * setChecked swaps the check icon, and setEnabled decides whether that icon is visible. mChecked
 * is shared between setChecked and setEnabled, so a checked row keeps its mark when disabled only
 * if setChecked ran first. PaymentMethodView builds one of these rows per method.
 */
package com.dorrotec.app.order;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.ButterKnife;
import butterknife.InjectView;

import com.dorrotec.app.util.CustomViewUtils;
import com.elrilor.sdk.R;

import java.util.HashMap;

public class PaymentMethodItemView extends FrameLayout {
  @InjectView(R.id.text_pay_method_name)
  TextView mPayMethodNameText;

  @InjectView(R.id.text_balance)
  TextView mBalanceText;

  @InjectView(R.id.image_pay_method)
  ImageView mPayMethodImage;

  @InjectView(R.id.image_check)
  ImageView mCheckImage;


  /**
   * Holds the key passed to bind, which getPayMethodName returns unchanged.
   */
  private String mPayMethodName;
  private boolean mChecked = false;

  public PaymentMethodItemView(Context context) {
    super(context);

    initDeliveryModeView();
  }

  private void initDeliveryModeView() {
    LayoutInflater.from(getContext()).inflate(2130968719, this);
    ButterKnife.inject(this);

    CustomViewUtils.setViewBackground(this, getResources().getDrawable(2130837877));
  }

  /**
   * Each known key takes its title from mPaymentMethodTitles when the map has a non-null entry for
   * it, and a built-in default otherwise. An unknown key goes to the default branch, which shows
   * the WECHAT title and icon without consulting the map. A null key makes the string switch
   * throw.
   */
  public void bind(String payMethodName, String remainingBalance, HashMap<String, String> mPaymentMethodTitles) {
    mPayMethodName = payMethodName;
    switch (mPayMethodName) {
      case "WECHAT":
        if (mPaymentMethodTitles != null && mPaymentMethodTitles.get(mPayMethodName) != null) {
          mPayMethodNameText.setText(mPaymentMethodTitles.get(mPayMethodName));
        } else {
          mPayMethodNameText.setText("微信支付(推荐)");
        }

        mPayMethodImage.setImageResource(2130837929);
        break;
      case "QQWALLETPAY":
        if (mPaymentMethodTitles != null && mPaymentMethodTitles.get(mPayMethodName) != null) {
          mPayMethodNameText.setText(mPaymentMethodTitles.get(mPayMethodName));
        } else {
          mPayMethodNameText.setText("QQ钱包支付");
        }

        mPayMethodImage.setImageResource(2130837755);
        break;
      case "ALIPAY":
        if (mPaymentMethodTitles != null && mPaymentMethodTitles.get(mPayMethodName) != null) {
          mPayMethodNameText.setText(mPaymentMethodTitles.get(mPayMethodName));
        } else {
          mPayMethodNameText.setText("支付宝支付");
        }

        mPayMethodImage.setImageResource(2130837935);
        break;
      case "BALANCE":
        if (mPaymentMethodTitles != null && mPaymentMethodTitles.get(mPayMethodName) != null) {
          mPayMethodNameText.setText(mPaymentMethodTitles.get(mPayMethodName));
        } else {
          mPayMethodNameText.setText("余额支付");
        }

        mPayMethodImage.setImageResource(2130837588);
        // Only BALANCE reads remainingBalance, which must parse as a double: "12.5" shows as
        // 12.50, and a null or unparsable value throws. The row then disables itself, which hides
        // its check mark because mChecked is still false at this point.
        mBalanceText.setText("账户余额:" + String.format("%.2f", Double.valueOf(remainingBalance)));
        setEnabled(false);
        break;
      default:
        mPayMethodNameText.setText("微信支付(推荐)");
        mPayMethodImage.setImageResource(2130837929);
        break;
    }
  }

  public String getPayMethodName() {
    return mPayMethodName;
  }

  @Override
  public void setEnabled(boolean enabled) {
    super.setEnabled(enabled);
    if (!enabled) {
      if (!mChecked) {
        setCheckImageVisibility(View.GONE);
      } else {
        setCheckImageVisibility(View.VISIBLE);
      }
    } else {
      setCheckImageVisibility(View.VISIBLE);
    }
  }

  public void setCheckImageVisibility(int visibility) {
    mCheckImage.setVisibility(visibility);
  }

  /**
   * Records the state that setEnabled reads and swaps between the checked and unchecked icons;
   * visibility is left unchanged.
   */
  public void setChecked(boolean checked) {
    mChecked = checked;
    mCheckImage.setImageResource(checked ? 2130837625 : 2130837628);
  }
}
