/*
 * Tracks each custom flip from start to finish. animateRemove and animateAdd add the holder to
 * mRemoveFlips or mAddFlips and start its view animation at once; finishRemove or finishAdd take
 * it out again, reset the view and dispatch the finish events. Taking the holder out of the list
 * is what makes each finish run once, whether the call comes from the animation end or from
 * endAnimation. isRunning counts these lists as well as the superclass's animations, so the final
 * finished event fires only once all of them have ended.
 */
package com.elrilor.sdk.widget.recyclerview.itemanimator;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.support.v7.widget.DefaultItemAnimator;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.animation.Interpolator;

import java.util.ArrayList;

/**
 * Item animator that flips added rows in about their X axis, from tilted away to flat, and flips
 * removed rows out the same way. Moves and changes are animated as by DefaultItemAnimator.
 */
public class FlipInBottomXAnimator extends DefaultItemAnimator {

    private final Interpolator mInterpolator;
    private final ArrayList<RecyclerView.ViewHolder> mRemoveFlips = new ArrayList<>();
    private final ArrayList<RecyclerView.ViewHolder> mAddFlips = new ArrayList<>();

    public FlipInBottomXAnimator(Interpolator interpolator) {
        mInterpolator = interpolator;
    }

    @Override
    public boolean animateRemove(final RecyclerView.ViewHolder holder) {
        // Finishes any earlier animation on this holder first, so its view starts from a reset
        // state.
        endAnimation(holder);
        mRemoveFlips.add(holder);
        dispatchRemoveStarting(holder);
        holder.itemView.animate().rotationX(90).setDuration(getRemoveDuration())
                .setInterpolator(mInterpolator).setListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                finishRemove(holder);
            }
        }).start();
        // False because the flip is already running, so no runPendingAnimations call is needed for
        // it.
        return false;
    }

    @Override
    public boolean animateAdd(final RecyclerView.ViewHolder holder) {
        endAnimation(holder);
        // Starts edge-on, tilted the other way from a removed row, then turns flat at 0.
        holder.itemView.setRotationX(-90);
        mAddFlips.add(holder);
        dispatchAddStarting(holder);
        holder.itemView.animate().rotationX(0).setDuration(getAddDuration())
                .setInterpolator(mInterpolator).setListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                finishAdd(holder);
            }
        }).start();
        return false;
    }

    private void finishRemove(RecyclerView.ViewHolder holder) {
        // Runs once per removal, whether the flip ended or was cancelled.
        if (mRemoveFlips.remove(holder)) {
            resetView(holder.itemView);
            dispatchRemoveFinished(holder);
            dispatchFinishedIfDone();
        }
    }

    private void finishAdd(RecyclerView.ViewHolder holder) {
        if (mAddFlips.remove(holder)) {
            resetView(holder.itemView);
            dispatchAddFinished(holder);
            dispatchFinishedIfDone();
        }
    }

    /**
     * Recycled views must come back flat and without this animator's listener.
     */
    private void resetView(View view) {
        // The view's animator keeps its listener across animations, so clearing it stops this
        // listener firing on a later animation of the recycled view.
        view.animate().setListener(null);
        view.setRotationX(0);
    }

    private void dispatchFinishedIfDone() {
        if (!isRunning()) {
            dispatchAnimationsFinished();
        }
    }

    @Override
    public void endAnimation(RecyclerView.ViewHolder holder) {
        // Cancel calls onAnimationEnd of a running flip, which already finishes it; the calls
        // below then find nothing left.
        holder.itemView.animate().cancel();
        // A flip that had not started yet gets no end callback from cancel.
        finishRemove(holder);
        finishAdd(holder);
        super.endAnimation(holder);
    }

    @Override
    public void endAnimations() {
        // Copies the list, since endAnimation removes holders from it while looping.
        for (RecyclerView.ViewHolder holder : new ArrayList<>(mRemoveFlips)) {
            endAnimation(holder);
        }
        for (RecyclerView.ViewHolder holder : new ArrayList<>(mAddFlips)) {
            endAnimation(holder);
        }
        super.endAnimations();
    }

    @Override
    public boolean isRunning() {
        return !mRemoveFlips.isEmpty() || !mAddFlips.isEmpty() || super.isRunning();
    }
}
