/*
 * A LinearLayout that keeps an up/down flag and reports changes of it to an optional
 * ShowAnimationStatus listener; only the switch to down is exposed.
 */
package com.dorrotec.app.ui;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.LinearLayout;

public class AroundPoiLinearlayout extends LinearLayout {

    public AroundPoiLinearlayout(Context context){
        super(context);
    }

    public AroundPoiLinearlayout(Context context, AttributeSet attrs){
        super(context, attrs);
    }

    public AroundPoiLinearlayout(Context context, AttributeSet attrs, int defStyle){
        super(context,attrs,defStyle);
    }

    private boolean isIntercept;
    private boolean isUp;
    private float scrollDistance = 10;
    private float startY = 0;

    ShowAnimationStatus showAnimationStatus;

    public void setShowAnimationStatus(ShowAnimationStatus showAnimationStatus) {
        this.showAnimationStatus = showAnimationStatus;
    }

    /**
     * Acts only while the flag is up and a listener is set: it marks the layout as intercepting,
     * clears the flag and passes false to the listener, so a second call while down does nothing.
     */
    public void setDownAnimation() {
        if (isUp && showAnimationStatus != null) {
            isIntercept = true;
            isUp = false;
            showAnimationStatus.isShowAnimation(isUp);
        }
    }

    public interface ShowAnimationStatus {
        void isShowAnimation(boolean isShowAnimation);
    }
}
