/*
 * Rebuilds the layout as one TextView per CartUpdateDescription, each styled with its own color
 * and font size or else the given defaults, with an optional prefix on one chosen row. The short
 * setInitData overload forwards to the full one with a null prefix and index -1, which turns the
 * prefix off.
 */
package com.dorrotec.app.ui;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.ta.utdid2.android.utils.StringUtils;
import com.dorrotec.app.model.CartUpdateDescription;

import java.util.List;

public class AutoMoreTextLinearlayout extends LinearLayout {

    public AutoMoreTextLinearlayout(Context context) {
        super(context);
    }

    public AutoMoreTextLinearlayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public AutoMoreTextLinearlayout(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    public void setInitData(List<CartUpdateDescription> mList, String color, int fontsize, String content, int currentIndex) {
        // Old rows are removed before the null check, so a null list leaves the layout empty.
        removeAllViews();
        if (mList == null) {
            return;
        }
        for (int i = 0; i < mList.size(); i++) {
            CartUpdateDescription mCartUpdateDescription = mList.get(i);
            // A null entry ends the whole build: rows before it stay, rows after it are not added.
            if (mCartUpdateDescription == null) {
                return;
            }
            String mColor;
            if (StringUtils.isEmpty(mCartUpdateDescription.color)) {
                mColor = color;
            } else {
                mColor = mCartUpdateDescription.color;
            }
            // A color without a leading '#' gets one, so "ff0000" becomes "#ff0000" before
            // Color.parseColor reads it.
            if (mColor.charAt(0) != '#') {
                mColor = "#" + mColor;
            }
            int mFontSize;
            // A fontsize of 0 counts as unset and falls back to the default; setTextSize reads the
            // value as scaled pixels.
            if (mCartUpdateDescription.fontsize == 0) {
                mFontSize = fontsize;
            } else {
                mFontSize = mCartUpdateDescription.fontsize;
            }
            TextView mTextView = new TextView(getContext());
            mTextView.setTextSize(mFontSize);
            mTextView.setTextColor(Color.parseColor(mColor));
            // The prefix goes only on row currentIndex, and only when that row has content; an
            // empty row content gives empty text even there, so the prefix is never shown alone.
            if (currentIndex != -1 && i == currentIndex && content!=null) {
                String newContent;
                if (StringUtils.isEmpty(mCartUpdateDescription.content)) {
                    newContent = "";
                } else {
                    newContent = content + mCartUpdateDescription.content;
                }
                mTextView.setText(newContent);
            } else {
                String newContent;
                if (StringUtils.isEmpty(mCartUpdateDescription.content)) {
                    newContent = "";
                } else {
                    newContent = mCartUpdateDescription.content;
                }
                mTextView.setText(newContent);
            }
            addView(mTextView);
        }
    }

    public void setInitData(List<CartUpdateDescription> mList, String color, int fontsize) {
        setInitData(mList, color, fontsize, null, -1);
    }
}
