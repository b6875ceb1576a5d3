package com.dorrotec.app.ui;

import android.content.Context;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;

/**
 * Fragment that hosts child fragments in two slots, primary and secondary, each shown in the
 * container its subclass names. A child is created once, tagged with its class's full name, and
 * later switches only hide and show the children, so a child keeps its state.
 */
public abstract class FragmentGroup extends Fragment {

    private static final String STATE_PRIMARY_TAG = "fragment_group_primary_tag";
    private static final String STATE_SECONDARY_TAG = "fragment_group_secondary_tag";

    protected Fragment mCurrentPrimaryFragment;
    protected Fragment mCurrentSecondaryFragment;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // After a restore the children are back in the child manager; the shown ones are found
        // again by their tags.
        if (savedInstanceState != null) {
            mCurrentPrimaryFragment = getChildFragmentManager().findFragmentByTag(savedInstanceState.getString(STATE_PRIMARY_TAG));
            mCurrentSecondaryFragment = getChildFragmentManager().findFragmentByTag(savedInstanceState.getString(STATE_SECONDARY_TAG));
        }
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // The containers exist once the subclass's onCreateView has inflated the view.
        initPrimaryFragment();
        initSecondaryFragment();
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        if (mCurrentPrimaryFragment != null) {
            outState.putString(STATE_PRIMARY_TAG, mCurrentPrimaryFragment.getTag());
        }
        if (mCurrentSecondaryFragment != null) {
            outState.putString(STATE_SECONDARY_TAG, mCurrentSecondaryFragment.getTag());
        }
    }

    protected abstract void initPrimaryFragment();

    protected abstract Class<? extends Fragment> getPrimaryFragmentClass(int index);

    protected abstract Bundle getPrimaryFragmentArguments(int index);

    protected abstract int getPrimaryFragmentStubId(int index);

    /**
     * The secondary slot is optional: by default it has no fragment.
     */
    protected void initSecondaryFragment() {
    }

    protected Class<? extends Fragment> getSecondaryFragmentClass(int index) {
        return null;
    }

    protected Bundle getSecondaryFragmentArguments(int index) {
        return null;
    }

    protected int getSecondaryFragmentStubId(int index) {
        return 0;
    }

    protected void switchPrimaryFragment(int index) {
        mCurrentPrimaryFragment = switchFragment(getActivity(), getChildFragmentManager(),
                getPrimaryFragmentClass(index), getPrimaryFragmentArguments(index),
                getPrimaryFragmentStubId(index), mCurrentPrimaryFragment);
    }

    protected void switchSecondaryFragment(int index) {
        mCurrentSecondaryFragment = switchFragment(getActivity(), getChildFragmentManager(),
                getSecondaryFragmentClass(index), getSecondaryFragmentArguments(index),
                getSecondaryFragmentStubId(index), mCurrentSecondaryFragment);
    }

    /**
     * Shows the fragment of the given class in the container and hides the current one. The
     * fragment is looked up by its class's full name as tag and created with the arguments only
     * when it is not there yet. Returns the fragment now shown; a null class changes nothing.
     */
    static Fragment switchFragment(Context context, FragmentManager fragmentManager,
                                   Class<? extends Fragment> clz, Bundle args, int containerId, Fragment current) {
        if (clz == null) {
            return current;
        }
        String tag = clz.getName();
        Fragment fragment = fragmentManager.findFragmentByTag(tag);
        FragmentTransaction transaction = fragmentManager.beginTransaction();
        if (current != null && current != fragment) {
            transaction.hide(current);
        }
        if (fragment == null) {
            fragment = Fragment.instantiate(context, tag, args);
            transaction.add(containerId, fragment, tag);
        } else {
            transaction.show(fragment);
        }
        transaction.commitAllowingStateLoss();
        // Run now, so the fragment exists with its view when the caller goes on using it.
        fragmentManager.executePendingTransactions();
        return fragment;
    }
}
