/*
 * Immutable description of one settings row: its icon, styled title and click listener, plus flags
 * for a group break, an arrow and a badge.
 */
package com.dorrotec.app.user;

import android.text.SpannableStringBuilder;
import android.view.View;

public class SettingsItem {

  public final int mIconResId;
  public final SpannableStringBuilder mTitle;
  public final View.OnClickListener mOnClickListener;
  /**
   * When true, SettingsView draws no divider under this row and gives the next row a top margin.
   */
  public final boolean mAddGroupDividerAfter;
  public final boolean mShowRightArrow;
  public final boolean mShowBadge;

  public SettingsItem(int iconResId, SpannableStringBuilder title,
      View.OnClickListener onClickListener, boolean addGroupDividerBelow,
      boolean showRightArrow, boolean showBadge) {
    mIconResId = iconResId;
    mTitle = title;
    mOnClickListener = onClickListener;
    mAddGroupDividerAfter = addGroupDividerBelow;
    mShowRightArrow = showRightArrow;
    mShowBadge = showBadge;
  }
}
