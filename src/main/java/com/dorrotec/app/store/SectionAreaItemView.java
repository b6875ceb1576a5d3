/*
 * A section tab item whose look switches between a selected and an unselected state. Its three
 * view fields are filled by the matching injector, which must run before setClicked is called
 * because setClicked touches all of them.
 */
package com.dorrotec.app.store;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import butterknife.InjectView;

import com.elrilor.sdk.R;

public class SectionAreaItemView extends FrameLayout {
    @InjectView(R.id.orange_band) View mOrangeBand;
    @InjectView(R.id.white_band) View mWhiteBand;
    @InjectView(R.id.section_name) TextView mSectionNameText;

    private String mSectionName;
    public String getSectionName() {
        return mSectionName;
    }

    /**
     * Selected shows both bands, draws the name in a color resource and paints an opaque white
     * background. Unselected makes the bands INVISIBLE, so their layout space is kept, draws the
     * name in dark grey and sets a transparent background.
     */
    public void setClicked(boolean clicked) {
        mWhiteBand.setVisibility(clicked ? VISIBLE : INVISIBLE);
        mOrangeBand.setVisibility(clicked ? VISIBLE : INVISIBLE);
        mSectionNameText.setTextColor(clicked ? getResources().getColor(2131493069) : 0xff333333);
        setBackgroundColor(clicked ? 0xffffffff : 0x00000000);
    }

    protected SectionAreaItemView() {
        super(null);
    }

    public SectionAreaItemView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
