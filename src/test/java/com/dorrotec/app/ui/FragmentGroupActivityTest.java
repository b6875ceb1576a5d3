/*
 * Checks FragmentGroupActivity's switching with a minimal subclass. Id 1 maps to FirstFragment and
 * any other id to SecondFragment, each given its id as an argument and placed in the activity's
 * content view. Switching hides the current fragment rather than removing it, and switching back
 * reuses the instance kept under its class name as tag.
 */
package com.dorrotec.app.ui;

import android.app.Application;
import android.os.Bundle;
import android.support.v4.app.Fragment;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
// A plain Application: these widgets need none of the app's start-up.
@Config(application = Application.class)
public class FragmentGroupActivityTest {

    public static class FirstFragment extends Fragment {
    }

    public static class SecondFragment extends Fragment {
    }

    public static class TestGroupActivity extends FragmentGroupActivity {
        @Override
        protected void initPrimaryFragment() {
            // Starts on id 1, which the test checks right after setup.
            switchPrimaryFragment(1);
        }

        @Override
        protected Class<? extends Fragment> getPrimaryFragmentClass(int id) {
            // Any id but 1, not just 2, gives SecondFragment.
            return id == 1 ? FirstFragment.class : SecondFragment.class;
        }

        @Override
        protected Bundle getPrimaryFragmentArguments(int id) {
            Bundle args = new Bundle();
            args.putInt("id", id);
            return args;
        }

        @Override
        protected int getPrimaryFragmentStubId(int id) {
            // Both fragments go into the same container.
            return android.R.id.content;
        }
    }

    @Test
    public void switchingShowsTheFragmentForTheIdAndKeepsTheOthers() {
        // setup runs the activity through create, start and resume, so the first fragment is
        // already added.
        TestGroupActivity activity = Robolectric.buildActivity(TestGroupActivity.class).setup().get();

        // initPrimaryFragment ran by itself after onCreate.
        Fragment first = activity.mCurrentPrimaryFragment;
        assertTrue(first instanceof FirstFragment);
        assertEquals(1, first.getArguments().getInt("id"));
        assertTrue(first.isAdded());

        activity.switchPrimaryFragment(2);
        Fragment second = activity.mCurrentPrimaryFragment;
        assertTrue(second instanceof SecondFragment);
        assertEquals(2, second.getArguments().getInt("id"));
        // The old fragment stays added but hidden.
        assertTrue(first.isAdded());
        assertTrue(first.isHidden());
        assertFalse(second.isHidden());

        activity.switchPrimaryFragment(1);
        assertSame(first, activity.mCurrentPrimaryFragment);
        // It is found by its class name as tag, so the instance is reused rather than made again.
        assertSame(first, activity.mFragmentManager.findFragmentByTag(FirstFragment.class.getName()));
        assertFalse(first.isHidden());
        assertTrue(second.isHidden());
        assertTrue(second.isAdded());
    }
}
