/*
 * Button callbacks for MyNormalDialog; the center one receives the selected sex type.
 */
package com.dorrotec.app.ui.Listener;

public interface DialogNormalListener {
    public void onLeftListener();

    public void onRightListener();

    public void onCenterListener(int sextType);
}
