/*
 * Starts a payment directly from intent extras: it reads the pay method, payment id and order,
 * then passes the method to the inherited paymentButtonClicked. If either string is missing it
 * backs out instead, and the order extra is not checked.
 */
package com.dorrotec.app.order;

import android.os.Bundle;

import com.dorrotec.app.model.Order;
import com.dorrotec.app.util.Strings;

public class OrderPayActivity extends AbstractOrderActivity2 {

    String payMethod;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(2130968608);
        payMethod = getIntent().getStringExtra("payMethod");
        mPaymentId = getIntent().getStringExtra("mPaymentId");
        mOrder = (Order) getIntent().getSerializableExtra("mOrder");

        if (Strings.isNullOrEmpty(payMethod) || Strings.isNullOrEmpty(mPaymentId)) {
            onBackPressed();
        } else {
            paymentButtonClicked(payMethod);
        }
    }
}
