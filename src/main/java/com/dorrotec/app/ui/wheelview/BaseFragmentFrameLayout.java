/*
 * A FrameLayout that keeps a Fragment passed to setFragment in a protected field for subclasses to
 * read.
 */
package com.dorrotec.app.ui.wheelview;

import android.content.Context;
import android.support.v4.app.Fragment;
import android.widget.FrameLayout;

public class BaseFragmentFrameLayout extends FrameLayout {

    protected Fragment mFragment;

    public BaseFragmentFrameLayout(Context context) {
        super(context);
    }

    public void setFragment(Fragment fragment) {
        mFragment = fragment;
    }

}
