/*
 * Fixed-height row with a title, an optional subtitle, a selection marker and the section id it
 * stands for. The constructor inflates view_section_item, injects the fields and sets AbsListView
 * layout params; init then fills texts and id, and setClicked switches marker and background.
 */
package com.dorrotec.app.goods;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AbsListView;
import android.widget.FrameLayout;
import android.widget.TextView;

import butterknife.ButterKnife;
import butterknife.InjectView;

import com.dorrotec.app.R;
import com.dorrotec.app.util.Strings;

public class SectionItemView extends FrameLayout {

    @InjectView(R.id.goods_title)
    TextView mTitleView;
    @InjectView(2131559080)
    TextView mSubtitleView;
    @InjectView(R.id.left_select_view)
    View mLeftSelectView;

    private int mSectionId;

    public SectionItemView(Context context) {
        super(context);
        initSectionItemView();
    }

    private void initSectionItemView() {
        LayoutInflater.from(getContext()).inflate(R.layout.view_section_item, this);
        ButterKnife.inject(this);
        AbsListView.LayoutParams params = new AbsListView.LayoutParams(AbsListView.LayoutParams.MATCH_PARENT, getResources().getDimensionPixelSize(R.dimen.category_item_height));
        setLayoutParams(params);
    }

    public void init(String title,String subTitle, int sectionId) {
        mTitleView.setText(title);
        mSubtitleView.setText(subTitle);
        // A null or empty subtitle removes the subtitle view from the layout.
        mSubtitleView.setVisibility(Strings.isNullOrEmpty(subTitle)?GONE:VISIBLE);
        mSectionId = sectionId;
    }

    public int getSectionId() {
        return mSectionId;
    }

    /**
     * Selected shows the left marker with the white background selector; unselected keeps the
     * marker's space as INVISIBLE and uses the grey selector.
     */
    public void setClicked(boolean isClicked) {
        mLeftSelectView.setVisibility(isClicked ? VISIBLE : INVISIBLE);
        mTitleView.setTextColor(getResources().getColor(R.color.white));
        mSubtitleView.setTextColor(isClicked ? getResources().getColor(R.color.grey_eee) : getResources().getColor(R.color.grey_eee));
        setBackgroundResource(isClicked ? R.drawable.selector_brand_item_bg_white : R.drawable.selector_brand_item_bg_grey);
    }

    public String getTextViewTitle() {
        // Null only before injection; otherwise the title text, trimmed.
        return mTitleView != null ? mTitleView.getText().toString().trim() : null;
    }
}
