/*
 * Vertical container with a grey background that builds one SettingsItemView row per item supplied
 * by an Adapter. setAdapter clears the old rows, then for each item sets its icon, title, arrow
 * and badge, and sizes the row to the fixed row height. The item's group flag decides the dividers
 * and top margins. Every constructor runs the same init.
 */
package com.dorrotec.app.user;

import android.content.Context;
import android.util.AttributeSet;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import com.dorrotec.app.R;

public class SettingsView extends LinearLayout {

  public interface Adapter {
    public int getCount();
    public SettingsItem getSettingsItem(int position);
  }

  public SettingsView(Context context) {
    super(context);
    initSettingsView();
  }

  public SettingsView(Context context, AttributeSet attrs) {
    super(context, attrs);
    initSettingsView();
  }

  public SettingsView(Context context, AttributeSet attrs, int defStyle) {
    super(context, attrs, defStyle);
    initSettingsView();
  }

  private void initSettingsView() {
    setBackgroundColor(getResources().getColor(R.color.background_grey));
    setOrientation(LinearLayout.VERTICAL);
  }

  public void setAdapter(Adapter adapter) {
    // Cleared first, so calling setAdapter again replaces the rows; a null adapter leaves the view
    // empty.
    removeAllViews();
    if (adapter != null) {
      for (int i = 0; i < adapter.getCount(); i++) {
        SettingsItem settingsItem = adapter.getSettingsItem(i);
        SettingsItemView settingsItemView = new SettingsItemView(getContext());
        // A divider appears only between rows of one group, so the last row and any row that ends
        // a group get none.
        settingsItemView.setDrawDividerBelow(i != adapter.getCount() - 1
            && !settingsItem.mAddGroupDividerAfter);
        settingsItemView.setStandardViews(settingsItem.mIconResId, settingsItem.mTitle,
            settingsItem.mShowRightArrow, settingsItem.mShowBadge);
        LayoutParams lp = new LayoutParams(
            ViewGroup.LayoutParams.MATCH_PARENT,
            getResources().getDimensionPixelSize(R.dimen.settings_item_height));

        // left a bit of space between groups
        if (i == 0 || adapter.getSettingsItem(i - 1).mAddGroupDividerAfter) {
          lp.setMargins(0, getResources().getDimensionPixelSize(R.dimen.settings_item_group_top_margin), 0, 0);
        }

        settingsItemView.setLayoutParams(lp);
        settingsItemView.setOnClickListener(settingsItem.mOnClickListener);
        // Set after the listener, so a row without one ends up not clickable.
        settingsItemView.setClickable(settingsItem.mOnClickListener != null);

        addView(settingsItemView);
      }
    }
  }
}
