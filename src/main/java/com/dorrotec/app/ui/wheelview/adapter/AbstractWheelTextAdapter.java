/*
 * WheelView asks for getItem at positions inside the data and getEmptyItem at positions outside
 * it. Both reuse a TextView passed as convertView, or else build one styled from resources. Wheels
 * register observers in a list created on first use, and notifyDataInvalidatedEvent calls
 * onInvalidated on each so they rebuild.
 */
package com.dorrotec.app.ui.wheelview.adapter;

import android.content.Context;
import android.database.DataSetObserver;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.dorrotec.app.R;

import java.util.ArrayList;
import java.util.List;

/**
 * Wheel adapter whose items are single-line texts, centered. Subclasses give the texts and the
 * count; empty items, before the first and after the last, show no text.
 */
public abstract class AbstractWheelTextAdapter implements WheelViewAdapter {

    protected Context context;
    /**
     * Stays null until the first registration; the unregister and notify paths check for null.
     */
    private List<DataSetObserver> datasetObservers;

    protected AbstractWheelTextAdapter(Context context) {
        this.context = context;
    }

    /**
     * The text of the item at index.
     */
    public abstract CharSequence getItemText(int index);

    @Override
    public View getItem(int index, View convertView, ViewGroup parent) {
        // A convertView that is not a TextView, including null, leads to a newly styled view.
        TextView textView = convertView instanceof TextView ? (TextView) convertView : createTextView();
        CharSequence text = getItemText(index);
        // A null text shows as an empty item instead of failing.
        textView.setText(text == null ? "" : text);
        return textView;
    }

    @Override
    public View getEmptyItem(View convertView, ViewGroup parent) {
        TextView textView = convertView instanceof TextView ? (TextView) convertView : createTextView();
        textView.setText("");
        return textView;
    }

    private TextView createTextView() {
        TextView textView = new TextView(context);
        textView.setGravity(Gravity.CENTER);
        textView.setSingleLine();
        // getDimension already returns pixels, so the size is set in pixel units to avoid scaling
        // by density a second time.
        textView.setTextSize(TypedValue.COMPLEX_UNIT_PX, context.getResources().getDimension(R.dimen.wheel_item_text_size));
        textView.setTextColor(context.getResources().getColor(R.color.wheel_item_text));
        int padding = context.getResources().getDimensionPixelSize(R.dimen.wheel_item_padding);
        // Only horizontal padding; the wheel sets each item's height through its layout params.
        textView.setPadding(padding, 0, padding, 0);
        return textView;
    }

    @Override
    public void registerDataSetObserver(DataSetObserver observer) {
        if (datasetObservers == null) {
            datasetObservers = new ArrayList<DataSetObserver>();
        }
        // No duplicate check: registering the same observer twice makes it hear each event twice.
        datasetObservers.add(observer);
    }

    @Override
    public void unregisterDataSetObserver(DataSetObserver observer) {
        if (datasetObservers != null) {
            datasetObservers.remove(observer);
        }
    }

    /**
     * Tells the wheels showing this adapter that the items were replaced, so they rebuild.
     */
    protected void notifyDataInvalidatedEvent() {
        if (datasetObservers != null) {
            for (DataSetObserver observer : datasetObservers) {
                // Only onInvalidated is sent; this adapter never sends onChanged.
                observer.onInvalidated();
            }
        }
    }
}
