/*
 * Checks that removeItemByPosition removes from the caller's own list, which the adapter shares,
 * and that out-of-range positions are ignored. A position of -1, and a position equal to the size,
 * both leave the list unchanged without throwing.
 */
package com.elrilor.sdk.widget.recyclerview;

import static org.junit.Assert.assertEquals;

import android.view.ViewGroup;

import com.elrilor.sdk.widget.recyclerview.viewholder.AbsViewHolder;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.Arrays;

/**
 * CartFragment removes a cart row by position from the list it shares with the adapter
 * (CartFragment.java:711-714).
 */
@RunWith(RobolectricTestRunner.class)
public class ListRecyclerAdapterTest {

    @Test
    public void removeItemByPositionRemovesFromSharedListAndIgnoresBadPositions() {
        ArrayList<String> list = new ArrayList<>(Arrays.asList("a", "b", "c"));
        // The test never creates views, so the layout id and view holder are placeholders.
        ListRecyclerAdapter<String> adapter = new ListRecyclerAdapter<String>(list, RuntimeEnvironment.getApplication()) {
            @Override
            public int getItemLayoutResId() {
                return 0;
            }

            @Override
            public AbsViewHolder getItemViewHoler(ViewGroup parent, int viewType) {
                return null;
            }
        };

        // Removing position 1 from a, b, c leaves a, c in the caller's list and a count of 2.
        adapter.removeItemByPosition(1);
        assertEquals(Arrays.asList("a", "c"), list);
        assertEquals(2, adapter.getItemCount());

        adapter.removeItemByPosition(-1);
        // After the removal the list holds 2 items, so position 2 is one past the end, like -1 it
        // must change nothing.
        adapter.removeItemByPosition(2);
        assertEquals(2, adapter.getItemCount());
    }
}
