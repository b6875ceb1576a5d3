/*
 * Declares one hook for handing an empty-state view to an implementer.
 */
package com.elrilor.sdk.widget.PullToRefreshView.internal;

import android.view.View;

public interface EmptyViewMethodAccessor {
    public void setEmptyViewInternal(View emptyView);
}
