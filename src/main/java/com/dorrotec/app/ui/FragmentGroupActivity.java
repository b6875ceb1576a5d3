package com.dorrotec.app.ui;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentManager;

/**
 * Activity whose primary fragment is switched by an id. Each id names a fragment class, its
 * arguments and its container; the fragment is created the first time and is then only hidden
 * and shown again, so the others keep their state. initPrimaryFragment runs once, after the
 * subclass's onCreate has set the content view.
 */
public abstract class FragmentGroupActivity extends FragmentActivity {

    private static final String STATE_PRIMARY_TAG = "fragment_group_primary_tag";

    protected FragmentManager mFragmentManager;
    protected Fragment mCurrentPrimaryFragment;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mFragmentManager = getSupportFragmentManager();
        // The restored fragments are back in the manager; the shown one is found by its tag.
        if (savedInstanceState != null) {
            mCurrentPrimaryFragment = mFragmentManager.findFragmentByTag(savedInstanceState.getString(STATE_PRIMARY_TAG));
        }
    }

    @Override
    protected void onPostCreate(Bundle savedInstanceState) {
        super.onPostCreate(savedInstanceState);
        initPrimaryFragment();
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        if (mCurrentPrimaryFragment != null) {
            outState.putString(STATE_PRIMARY_TAG, mCurrentPrimaryFragment.getTag());
        }
    }

    protected abstract void initPrimaryFragment();

    protected abstract Class<? extends Fragment> getPrimaryFragmentClass(int id);

    protected abstract Bundle getPrimaryFragmentArguments(int id);

    protected abstract int getPrimaryFragmentStubId(int id);

    /**
     * Shows the fragment for the id in its container and hides the one shown before.
     */
    protected void switchPrimaryFragment(int id) {
        mCurrentPrimaryFragment = FragmentGroup.switchFragment(this, mFragmentManager,
                getPrimaryFragmentClass(id), getPrimaryFragmentArguments(id),
                getPrimaryFragmentStubId(id), mCurrentPrimaryFragment);
    }
}
