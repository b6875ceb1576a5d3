/*
 * Lists name/value rows from Metadata in a vertical layout, one inflated FrameLayout row per
 * entry: the row's first child shows the name and its second child the value. Entries with a url
 * get an underlined, recoloured value that opens either the phone dialer or WebViewActivity when
 * tapped. bind only adds rows and never removes earlier ones, so a second call appends another
 * full set.
 */
package com.dorrotec.app.order;

import android.content.Context;
import android.content.Intent;
import android.graphics.Paint;
import android.net.Uri;
import android.support.v4.content.ContextCompat;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.dorrotec.app.common.WebViewActivity;
import com.dorrotec.app.model.Metadata;

import java.util.List;

public class OrderInfoView extends LinearLayout {
  public OrderInfoView(Context context) {
    super(context);
    initOrderInfoView();
  }

  public OrderInfoView(Context context, AttributeSet attrs) {
    super(context, attrs);
    initOrderInfoView();
  }

  public OrderInfoView(Context context, AttributeSet attrs, int defStyleAttr) {
    super(context, attrs, defStyleAttr);
    initOrderInfoView();
  }

  private void initOrderInfoView() {
    setOrientation(LinearLayout.VERTICAL);
  }

  public void bind(List<Metadata> metadataList) {
    LayoutInflater inflater = LayoutInflater.from(getContext());
    for (final Metadata metadata : metadataList) {
      // Inflating with attachToRoot false gives the row this parent's layout params without
      // attaching it; the row is added explicitly at the end of the loop.
      FrameLayout infoItemView =
          (FrameLayout) inflater.inflate(2130968713, this, false);
      ((TextView) infoItemView.getChildAt(0)).setText(metadata.name);
      final TextView textView = ((TextView) infoItemView.getChildAt(1));
      textView.setText(metadata.value);
      if (!TextUtils.isEmpty(metadata.url)) {
        textView.getPaint().setFlags(Paint.UNDERLINE_TEXT_FLAG);
        textView.getPaint().setAntiAlias(true);
        textView.setTextColor(ContextCompat.getColor(getContext(), 2131493040));
        textView.setOnClickListener(new OnClickListener() {
          @Override
          public void onClick(View v) {
            // A url containing phone_number is split on "phone_number=", and only an exact
            // two-part split dials. For example, "x?phone_number=123" yields "tel:123", while a
            // url with the marker twice gives three parts and the tap does nothing except change
            // colour.
            if (metadata.url.contains("phone_number")) {
              String[] url = metadata.url.split("phone_number=");
              if (url.length == 2) {
                Intent intentContact = new Intent(Intent.ACTION_CALL);
                // setAction replaces ACTION_CALL, so the intent only opens the dialer with the
                // number filled in and does not place the call.
                intentContact.setAction(Intent.ACTION_DIAL);
                intentContact.setData(Uri.parse("tel:" + url[1]));
                getContext().startActivity(intentContact);
              }
            } else {
              Intent intent2H5 = new Intent(getContext(), WebViewActivity.class);
              intent2H5.putExtra("extra_url", metadata.url);
              getContext().startActivity(intent2H5);
            }
            // After any tap the value switches to a second colour, marking the link as used.
            textView.setTextColor(ContextCompat.getColor(getContext(), 2131493044));
          }
        });
      }
      addView(infoItemView);
    }
  }
}
