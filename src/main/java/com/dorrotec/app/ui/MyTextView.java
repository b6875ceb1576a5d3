package com.dorrotec.app.ui;

import android.content.Context;
import android.util.AttributeSet;

import com.dorrotec.app.ui.wheelview.AlwaysMarqueeTextView;

/**
 * Single-line TextView whose text keeps running as a marquee without needing focus.
 */
public class MyTextView extends AlwaysMarqueeTextView {

    public MyTextView(Context context) {
        super(context);
    }

    public MyTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public MyTextView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }
}
