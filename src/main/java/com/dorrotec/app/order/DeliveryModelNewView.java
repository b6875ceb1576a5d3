/*
 * Shows the chosen delivery option, or a gray prompt when none is chosen, and opens a wheel dialog
 * of options when tapped. Construction inflates the layout, injects mDeliveryText and renders the
 * initial text; taps do nothing until bind has built the option list and dialog. On confirm the
 * dialog's choice is copied into mSelectKV, the text is redrawn and the caller's listener is told,
 * after which getDeliveryModeId reads the selection back as a number.
 */
package com.dorrotec.app.order;

import android.app.Activity;
import android.content.Context;
import android.support.v4.content.ContextCompat;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.ButterKnife;
import butterknife.InjectView;

import com.dorrotec.app.R;
import com.dorrotec.app.model.KV;
import com.dorrotec.app.model.ValidatedOrder;
import com.dorrotec.app.ui.dialog.WheelViewDialog;
import com.dorrotec.app.util.CustomViewUtils;

import java.util.ArrayList;
import java.util.List;

/**this is a deliver view  which support multi-deliveryMode.
 *
 */
public class DeliveryModelNewView extends LinearLayout {
    /**
     * Rebuilt on each bind call; each entry's key is the option id as text and its value the
     * option name.
     */
    List<KV> DeliveryMap = new ArrayList<>();

    @InjectView(R.id.tv_delivery_select)
    TextView mDeliveryText;
    /**
     * The current selection, which bind also hands to the dialog; it is changed field by field,
     * never replaced.
     */
    KV mSelectKV = new KV();
    WheelViewDialog wheelViewDialog;

    public DeliveryModelNewView(Context context) {
        super(context);
        initDeliveryModeView();
    }

    public DeliveryModelNewView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initDeliveryModeView();
    }

    public DeliveryModelNewView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initDeliveryModeView();
    }

    private void initDeliveryModeView() {
        LayoutInflater.from(getContext()).inflate(R.layout.l_delivery_model_set_new_view, this);
        // Must follow the inflate so the text view exists; showDeliver below depends on
        // mDeliveryText being set.
        ButterKnife.inject(this);
        CustomViewUtils.setViewBackground(this, getResources().getDrawable(R.mipmap.icon_bg_groups));
        showDeliver();

        setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // Before bind the dialog is null, so taps are ignored; the isShowing check keeps a
                // second tap from reopening an open dialog.
                if (wheelViewDialog != null && !wheelViewDialog.isShowing()) {
                    wheelViewDialog.show();
                }
            }
        });
    }

    /**
     * A null list throws NullPointerException at size(). If no option id equals deliveryId,
     * mSelectKV keeps its previous selection. Example: options with ids 3 and 5 and deliveryId 5
     * give keys "3" and "5", and mSelectKV becomes key "5" with that option's name.
     */
    public void bind(List<ValidatedOrder.DeliveryOptions> deliveryOptionsList, int deliveryId, final OnClickListener onClickListener, Activity activity) {
        // Cleared so that repeated binds do not stack up duplicate options.
        DeliveryMap.clear();

        for (int i = 0; i < deliveryOptionsList.size(); i++) {
            ValidatedOrder.DeliveryOptions deliveryOptions = deliveryOptionsList.get(i);

            KV option = new KV();
            option.key = deliveryOptions.getId() + "";
            option.value = deliveryOptions.getName();
            DeliveryMap.add(option);

            if (deliveryId == deliveryOptions.getId()) {
                mSelectKV.value = deliveryOptions.getName();
                mSelectKV.key = deliveryOptions.getId() + "";
                showDeliver();
            }
        }

        // A new dialog replaces any earlier one on each bind, built from the refreshed list and
        // the current selection.
        wheelViewDialog = new WheelViewDialog(activity, DeliveryMap, mSelectKV);
        wheelViewDialog.setmClickSureListener(new WheelViewDialog.ClickSureListener() {
            @Override
            public void onTwoSelectConfirm(String province, String city) {

            }

            @Override
            public void onConfirm(KV kv) {
                // Copying the fields keeps mSelectKV the same object the dialog was given.
                mSelectKV.key = kv.key;
                mSelectKV.value = kv.value;
                showDeliver();
                // onClickListener must be non-null by the time a confirm happens; it receives this
                // view so the caller can call getDeliveryModeId.
                onClickListener.onClick(DeliveryModelNewView.this);
            }
        });

    }

    @Override
    public void setEnabled(boolean enabled) {
        super.setEnabled(enabled);
        // Only direct children are updated, not deeper descendants.
        for (int i = 0; i < getChildCount(); i++) {
            View childView = getChildAt(i);
            childView.setEnabled(enabled);
        }
    }

    public void showDeliver() {
        // TextUtils.isEmpty treats both null and "" as no selection.
        if (!TextUtils.isEmpty(mSelectKV.value)) {
            mDeliveryText.setText(mSelectKV.value);
            mDeliveryText.setTextColor(ContextCompat.getColor(this.getContext(), R.color.text_black_81));
        } else {
            mDeliveryText.setText("请选择您的收货时间");
            mDeliveryText.setTextColor(ContextCompat.getColor(this.getContext(), R.color.text_gray_c7));
        }
    }

    public int getDeliveryModeId() {
        // Returns -1 when no key is set; keys written by bind are always decimal ids, so parseInt
        // can read them back.
        return !TextUtils.isEmpty(mSelectKV.key) ? Integer.parseInt(mSelectKV.key) : -1;
    }
}
