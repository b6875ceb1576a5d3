/*
 * Wraps a page in a FrameLayout that switches between loading, error, empty and loaded child views
 * according to an integer state. The constructor builds the first three views up front. The loaded
 * view comes from the subclass the first time the state becomes STATE_LOADED. show() and
 * showMain() move the state toward loading and call the subclass's load() or loadMain(), and the
 * subclass reports its outcome through setLoadResult or setState. Each state change ends in
 * setPageVisiableSafe, which applies visibility on the main thread and posts through the activity
 * when called from another thread.
 */
package com.dorrotec.app.ui;

import android.annotation.SuppressLint;
import android.os.Handler;
import android.os.Message;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.dorrotec.app.activity.BaseNaviFragmentGroupActivity;
import com.elrilor.sdk.util.ViewUtils;

public abstract class LoadingPage extends FrameLayout {
	private View mLoadingView;
	private View mErrorView;
	private View mEmptyView;
	
	private BaseNaviFragmentGroupActivity mActivity;

	public static enum LoadType {
		ASYN, SYN
	};

	private LoadType mLoadType;

	public static enum LoadResult {
		ERROR, EMPTY, SUCCEED
	};

	/**
	 * Holds one of the STATE_ constants. It is public, so outside code can write it directly, but
	 * then no visibility refresh follows as it does with setState.
	 */
	public int mState;

	public LoadingPage(BaseNaviFragmentGroupActivity context, View emptyView) {
		super(context);
		mActivity = context;
		init(emptyView);
	}

	private void init(View emptyView) {
		this.setBackgroundColor(getResources().getColor(2131492882));
		mState = STATE_UNLOADED;
		// The factory methods are overridable; if one returns null, that view is not added and
		// later visibility updates skip it.
		mLoadingView = createLoadingView();
		if (mLoadingView != null) {
			FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(
					ViewGroup.LayoutParams.MATCH_PARENT,
					ViewGroup.LayoutParams.MATCH_PARENT);
			addView(mLoadingView, params);
		}
		mErrorView = createErrorView();
		if (mErrorView != null) {
			FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(
					ViewGroup.LayoutParams.MATCH_PARENT,
					ViewGroup.LayoutParams.MATCH_PARENT);
			addView(mErrorView, params);
		}
		mEmptyView = createEmptyView(emptyView);
		if (mEmptyView != null) {
			FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(
					ViewGroup.LayoutParams.MATCH_PARENT,
					ViewGroup.LayoutParams.MATCH_PARENT);
			addView(mEmptyView, params);
		}
		// Applies the initial STATE_UNLOADED visibility, so only the loading view is shown.
		setPageVisiableSafe();
	}

	/**
	 * Compares the current thread id with the main looper's thread id; off the main thread the
	 * update is posted through mActivity.post instead of touching views directly.
	 */
	private void setPageVisiableSafe() {
	    long currentId = Thread.currentThread().getId();
	    long mainId = mActivity.getMainLooper().getThread().getId();
	    if (currentId == mainId) {
	        setPageVisiable();
	    } else {
	        mActivity.post(new Runnable() {

                @Override
                public void run() {
                    setPageVisiable();
                }
	            
	        });
	    }
	}
	
	/**
	 * Each view is visible only for its matching state: the loading view for UNLOADED or LOADING,
	 * the error view for ERROR, the empty view for EMPTY and the loaded view for LOADED.
	 */
	private void setPageVisiable() {
		if (mLoadingView != null) {
			mLoadingView.setVisibility((mState == STATE_UNLOADED || mState == STATE_LOADING) ? View.VISIBLE
					: View.GONE);
		}
		if (mErrorView != null) {
			mErrorView
					.setVisibility((mState == STATE_ERROR) ? View.VISIBLE
							: View.GONE);
		}
		if (mEmptyView != null) {
			mEmptyView
					.setVisibility((mState == STATE_EMPTY) ? View.VISIBLE
							: View.GONE);
		}
		if (mState == STATE_LOADED) {
			// The loaded view is built on the first entry to STATE_LOADED and reused afterwards.
			// It is detached before addView because a view that already has a parent cannot be
			// added again.
			if (mSucceedView == null) {
				mSucceedView = createLoadedView();
				ViewUtils.removeSelfFromParent(mSucceedView);
				FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(
						ViewGroup.LayoutParams.MATCH_PARENT,
						ViewGroup.LayoutParams.MATCH_PARENT);
				addView(mSucceedView, params);
			}
			mSucceedView.setVisibility(View.VISIBLE);
		} else {
			if (mSucceedView != null) {
				mSucceedView.setVisibility(View.GONE);
			}
		}
	}

	private View mSucceedView;

	/**
	 * setState accepts only values from STATE_UNLOADED to STATE_LOADED inclusive (0 to 5), so
	 * LOADED must stay the highest constant.
	 */
	final static public int STATE_UNLOADED = 0;
	final static public int STATE_LOADING = 1;
	final static public int STATE_LOADED = 5;
	final static public int STATE_ERROR = 3;
	final static public int STATE_EMPTY = 4;

	/**
	 * ERROR and EMPTY are treated as finished outcomes; show and showMain reset them to UNLOADED
	 * so that a retry starts a fresh load.
	 */
	protected boolean needReset() {
		return mState == STATE_ERROR || mState == STATE_EMPTY;
	}

	/**
	 * Any message sent to this handler reapplies the visibility for the current state.
	 */
	@SuppressLint("HandlerLeak")
	private Handler mHandler = new Handler() {

		@Override
		public void handleMessage(Message msg) {
			setPageVisiableSafe();
		}
	};

	/**
	 * Values outside 0..5 are ignored without error. The method shares the object lock with show,
	 * showLoad and showMain, so state writes from loader threads do not interleave with them.
	 */
	public synchronized void setState(int state) {
	    if (state >= STATE_UNLOADED && state <= STATE_LOADED) {
	        mState = state;
	        setPageVisiableSafe();
	    }
	}

	/**
	 * Records ASYN so the error view's retry calls show() again. load() runs only on the UNLOADED
	 * to LOADING transition, so calling show() while LOADING or LOADED starts no second load. For
	 * example, after ERROR the state resets to UNLOADED, moves to LOADING and load() is called.
	 */
	public synchronized void show() {
		mLoadType = LoadType.ASYN;
		if (needReset()) {
			mState = STATE_UNLOADED;// init
		}
		if (mState == STATE_UNLOADED) {
			mState = STATE_LOADING;// load
			load();
		}
		setPageVisiableSafe();
	}

	/**
	 * showLoad
	 * @param reset 是否重新初始化加载页面
	 */
	public synchronized void showLoad(boolean reset) {
		// With reset true, the loaded view is detached and dropped, so the next LOADED state calls
		// createLoadedView again. In both cases the state is forced to UNLOADED, so show() always
		// calls load().
		if (reset) {
			ViewUtils.removeSelfFromParent(mSucceedView);
			mSucceedView = null;
		}
		mState = STATE_UNLOADED;
		show();
	}

	public synchronized void showLoad() {
		showLoad(false);
	}

	/**
	 * Unlike show(), this calls loadMain() on every call unless the state is already LOADED. It
	 * does so after visibility is updated, so the loading view is on screen while loadMain runs.
	 */
	public synchronized void showMain() {
		mLoadType = LoadType.SYN;
		if (needReset()) {
			mState = STATE_UNLOADED;// init
		}
		if (mState == STATE_UNLOADED) {
			mState = STATE_LOADING;// load
		}
		setPageVisiableSafe();
		if (mState != STATE_LOADED) {
			loadMain();
		}
	}

	public abstract void load();

	public abstract void loadMain();

	public abstract View createLoadedView();

	protected View createLoadingView() {
		View loadingView = LayoutInflater.from(mActivity).inflate(
				2130968692, null);
		return loadingView;
	}

	/**
	 * Uses the caller's view when one is given; otherwise it inflates a default layout that fills
	 * the page, centered.
	 */
	public View createEmptyView(View shadowView) {
		View senderView = shadowView;
		if (senderView == null) {
			FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(
					ViewGroup.LayoutParams.MATCH_PARENT,
					ViewGroup.LayoutParams.MATCH_PARENT, Gravity.CENTER);
			senderView = LayoutInflater.from(mActivity).inflate(
					2130968690, null);
			senderView.setLayoutParams(params);
		}
		return senderView;
	}

	protected View createErrorView() {
		View errorView = LayoutInflater.from(mActivity).inflate(
				2130968691, null);
		errorView.findViewById(2131558898).setOnClickListener(
				new OnClickListener() {
					@Override
					public void onClick(View v) {
						// Retry repeats whichever entry point last set mLoadType.
						if (mLoadType.equals(LoadType.ASYN)) {
							show();
						} else {
							showMain();
						}
					}
				});
		return errorView;
	}

	/**
	 * Maps ERROR to 3 (STATE_ERROR), EMPTY to STATE_EMPTY and SUCCEED to STATE_LOADED, then goes
	 * through setState so the visibility updates.
	 */
	public void setLoadResult(LoadResult result) {
		int state = result == LoadResult.ERROR ? 3
				: (result == LoadResult.EMPTY ? STATE_EMPTY : STATE_LOADED);
		setState(state);
	}

}
