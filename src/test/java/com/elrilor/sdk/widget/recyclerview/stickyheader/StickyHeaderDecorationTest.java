/*
 * Checks which positions get a sticky header. A position starts a group when its header id differs
 * from the one just before it, and position 0 always starts one. The same id seen again after a
 * different one starts a new group.
 */
package com.elrilor.sdk.widget.recyclerview.stickyheader;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.support.v7.widget.RecyclerView;
import android.view.ViewGroup;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/**
 * A header starts each run of equal header ids (CartRecylerStickyAdapter.java:22-25).
 */
@RunWith(RobolectricTestRunner.class)
public class StickyHeaderDecorationTest {

    @Test
    public void headerStartsEachRunOfEqualIds() {
        // Ids 1, 1, 2, 2, 1 give groups starting at 0, 2 and 4. The last 1 counts as new because
        // it follows a 2, even though 1 appeared earlier.
        final long[] ids = {1, 1, 2, 2, 1};
        StickyHeaderDecoration decoration = new StickyHeaderDecoration(new StickyHeaderAdapter<RecyclerView.ViewHolder>() {
            @Override
            public long getHeaderId(int position) {
                return ids[position];
            }

            @Override
            public RecyclerView.ViewHolder onCreateHeaderViewHolder(ViewGroup parent) {
                return null;
            }

            @Override
            public void onBindHeaderViewHolder(RecyclerView.ViewHolder viewholder, int position) {
            }
        });

        // Position 0 has no position before it, so it always starts a group.
        assertTrue(decoration.isFirstOfGroup(0));
        assertFalse(decoration.isFirstOfGroup(1));
        assertTrue(decoration.isFirstOfGroup(2));
        assertFalse(decoration.isFirstOfGroup(3));
        assertTrue(decoration.isFirstOfGroup(4));
    }
}
