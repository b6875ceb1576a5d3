/*
 * A FrameLayout holding one ImageView field, mIcon, which its injector fills.
 */
package com.dorrotec.app.user;

import android.widget.FrameLayout;
import android.widget.ImageView;

import butterknife.InjectView;

public class SettingItemNewGridView extends FrameLayout {
    @InjectView(2131559094)
    ImageView mIcon;

    protected SettingItemNewGridView() {
        super(null);
    }
}
