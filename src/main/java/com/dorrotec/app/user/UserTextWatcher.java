/*
 * Turns a Runnable into a TextWatcher: afterTextChanged runs the action once per edit, and the
 * other two callbacks do nothing.
 */
package com.dorrotec.app.user;

import android.text.Editable;
import android.text.TextWatcher;

/**
 * Runs the given action after every change of the watched text.
 */
public class UserTextWatcher implements TextWatcher {

    private final Runnable mOnChanged;

    public UserTextWatcher(Runnable onChanged) {
        mOnChanged = onChanged;
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {
    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {
    }

    @Override
    public void afterTextChanged(Editable s) {
        // The Editable is not passed on, so the action has to read the text from its own view.
        mOnChanged.run();
    }
}
