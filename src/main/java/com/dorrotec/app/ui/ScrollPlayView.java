/*
 * Runs a one-line vertical ticker of headline rows. A background thread posts a tick every
 * duration + interval ms, and the handler slides the current row out and the next row in with one
 * shared pair of translate animations. bind builds the rows into rl_right and resets the index.
 * play starts the thread only when at least two rows exist, so bind must come first. Ticks only
 * animate while a HomeTabFragment is visible. Detaching from the window stops the thread, and
 * attaching again restarts it.
 */
package com.dorrotec.app.ui;

import android.content.Context;
import android.graphics.Color;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.dorrotec.app.R;
import com.dorrotec.app.activity.YMXMainActivity;
import com.dorrotec.app.common.Constants;
import com.dorrotec.app.model.HeadInfo;

import java.util.ArrayList;
import java.util.List;

public class ScrollPlayView extends RelativeLayout {
	private View vCur, vNext;
	private List<View> dataList = new ArrayList<View>();
	private PlayThread playThread;
	private TranslateAnimation transCur, transNext;
	private int duration = 500;
	private int interval = 3 * 1000;
	private ScrollDirection direction = ScrollDirection.FROM_DOWN_TO_TOP;
	/**
	 * Index of the row on show. It is pushed past the end on the last row and wrapped back to 0 on
	 * the next tick.
	 */
	private int curIndex = 0;
	private float density;
	private LinearLayout ll_main;
	private RelativeLayout rl_right;
	private HomeHeadView.OnHeadViewClickListener mHeadViewClickListener;

	public ScrollPlayView(Context context) {
		super(context);
		intiView();
	}

	private Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			boolean isHomeFragmentVisible = false;
			// Each tick searches the activity's fragments for a visible one whose class is named
			// HomeTabFragment and stops at the first match. The context must be a YMXMainActivity,
			// or this cast fails.
			FragmentManager fragmentManager=((YMXMainActivity)getContext()).getSupportFragmentManager();
			List<Fragment> fragments=fragmentManager.getFragments();
			for(Fragment mFragment:fragments){
				if(mFragment!=null&&mFragment.isVisible()){				
					if("HomeTabFragment".equals(mFragment.getClass().getSimpleName())){
						if (dataList.size() > 0) {
							isHomeFragmentVisible = true;
							// With three rows, curIndex 2 animates row 2 out and row 0 in and
							// leaves curIndex at 3. This check turns that back into 0 on the next
							// tick.
							if (curIndex == dataList.size())
								curIndex = 0;
							boolean isLastIndex = (curIndex + 1) == dataList.size();
							final int nextIndex = isLastIndex ? 0 : curIndex + 1;
								vCur = dataList.get(curIndex);
								vNext = dataList.get(nextIndex);
								vCur.startAnimation(transCur);
								vNext.startAnimation(transNext);
								curIndex++;
						}
						break;
					}
				}	
			}
			// Also reached when the home tab is visible but no rows are bound, so any running
			// slide is stopped.
			if (!isHomeFragmentVisible){				
				transCur.cancel();
				transNext.cancel();
			}			
		}

	};

	private void intiView() {
		this.setBackgroundColor(Color.WHITE);
		density = getContext().getResources().getDisplayMetrics().density;
		this.setPadding((int)(17 * density), 0, (int)(17 * density), 0);
		View view = new View(getContext());
		view.setId(R.id.ScrollPlayView);
		// A 1dp light grey rule runs across the top, and its id lets ll_main be placed below it.
		LayoutParams lp=new LayoutParams(LayoutParams.MATCH_PARENT, (int) (1*density));
		view.setLayoutParams(lp);
		view.setBackgroundColor(Color.rgb(238, 238, 238));
		this.addView(view);
		
		ll_main = new LinearLayout(getContext());
		ll_main.setOrientation(LinearLayout.HORIZONTAL);
		ll_main.setGravity(Gravity.CENTER);
		// rl_right holds the rows but is only added to ll_main by the first bind.
		rl_right = new RelativeLayout(getContext());
		lp=new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
		lp.addRule(RelativeLayout.BELOW, R.id.ScrollPlayView);
		this.addView(ll_main,lp);
		ImageView iv = new ImageView(getContext());
		iv.setImageResource(R.drawable.home_head_bugel);
		iv.setScaleType(ImageView.ScaleType.FIT_XY);
		ll_main.addView(iv);
		 View viewLine = new View(getContext());
		 viewLine.setBackgroundColor(Color.rgb(238, 238, 238));
		 LinearLayout.LayoutParams viewLineParams=new LinearLayout.LayoutParams((int) (1*density), LayoutParams.MATCH_PARENT);
		viewLineParams.setMargins((int)(10 * density), (int) (5 * density), (int)(12 * density), (int) (5 * density));
		ll_main.addView(viewLine,viewLineParams);

		// direction is read only here, at construction. Values are fractions of the row's own
		// height: the current row moves from 0 to -1, up and out, while the next moves from 1 to
		// 0, up from below.
		if (direction == ScrollDirection.FROM_DOWN_TO_TOP) {
			// 从下往上动画
			transCur = new TranslateAnimation(Animation.RELATIVE_TO_SELF, 0.0f,
					Animation.RELATIVE_TO_SELF, 0.0f,
					Animation.RELATIVE_TO_SELF, 0.0f,
					Animation.RELATIVE_TO_SELF, -1.0f);
			transNext = new TranslateAnimation(Animation.RELATIVE_TO_SELF, 0.0f,
					Animation.RELATIVE_TO_SELF, 0.0f,
					Animation.RELATIVE_TO_SELF, 1f,
					Animation.RELATIVE_TO_SELF, 0.0f);
		} else if (direction == ScrollDirection.FROM_TOP_TO_DOWN) {
			// 从上往下动画
			transCur = new TranslateAnimation(Animation.RELATIVE_TO_SELF, 0.0f,
					Animation.RELATIVE_TO_SELF, 0.0f,
					Animation.RELATIVE_TO_SELF, 0.0f,
					Animation.RELATIVE_TO_SELF, 1f);
			// This is the mirror case: the current row drops out downward and the next comes in
			// from above.
			transNext = new TranslateAnimation(Animation.RELATIVE_TO_SELF, 0.0f,
					Animation.RELATIVE_TO_SELF, 0.0f,
					Animation.RELATIVE_TO_SELF, -1f,
					Animation.RELATIVE_TO_SELF, 0.0f);
		}

		transCur.setDuration(duration);
		transNext.setDuration(duration);

		// Only transCur has a listener. Both animations start together with the same duration, so
		// its start and end stand for the pair. It reads vCur and vNext at callback time, as the
		// handler sets them just before starting. Ending hides the outgoing row, since both rows
		// snap back to the same laid-out spot.
		transCur.setAnimationListener(new Animation.AnimationListener() {
			@Override
			public void onAnimationStart(Animation animation) {
				vCur.setVisibility(View.VISIBLE);
				vNext.setVisibility(View.VISIBLE);
			}

			@Override
			public void onAnimationRepeat(Animation animation) {
			}

			@Override
			public void onAnimationEnd(Animation animation) {
				vCur.setVisibility(View.INVISIBLE);
			}
		});
	}

	/**
	 * 开始轮播
	 * @param delay 首次滚动前的延迟  单位毫秒
	 */
	public void play(int delay) {
		// Needs at least two bound rows. With one or none there is nothing to scroll, and no
		// thread starts.
		if(rl_right.getChildCount()>1){
		try {
			// The earlier thread exits after its current sleep instead of posting further ticks.
			if (playThread != null)
				playThread.isStop = true;
			playThread = new PlayThread(delay);
			playThread.start();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
}

	@Override
	protected void onDetachedFromWindow() {
		super.onDetachedFromWindow();
		if (playThread != null)
			playThread.isStop = true;
		// Drops ticks already queued so no animation starts on a detached view.
		handler.removeCallbacksAndMessages(null);
	}

	@Override
	protected void onAttachedToWindow() {
		super.onAttachedToWindow();
		// Restarts only a thread stopped by detach, with no initial delay. If play was never
		// called, nothing happens.
		if (playThread != null && playThread.isStop)
			play(0);
	}

	/**用于线程轮播控制的**/
	class PlayThread extends Thread {
		public volatile boolean isStop = false;
		private int delay = 0;

		public PlayThread(int delay) {
			this.delay = delay;
		}

		public void run() {
			try {
				// A negative delay is clamped to 0, since sleep rejects negative values.
				sleep(delay > 0 ? delay : 0);
				while (!isStop) {
					// While paused, the loop keeps sleeping but posts nothing, so resuming waits
					// for the next wake-up. With the defaults a wake-up comes every 3500 ms.
					if (!isPause) {
						handler.sendEmptyMessage(0);
					}

					Thread.sleep(duration + interval);
				}
			} catch (InterruptedException e) {
				// An interrupt ends the loop without setting isStop, so onAttachedToWindow will
				// not restart this thread.
				e.printStackTrace();
			}
		}
	}

	/**向上向下滚动**/
	public static enum ScrollDirection {
		FROM_DOWN_TO_TOP, FROM_TOP_TO_DOWN
	}
	/**
	 * A null list leaves everything as it was. Otherwise the old rows are dropped, the index is
	 * reset and running animations are cancelled before new rows are built. bind does not start
	 * playback, so play must follow it.
	 */
	public void bind(List<HeadInfo> mList,final HomeHeadView.OnHeadViewClickListener mHeadViewClickListener) {
		if(mList!=null){
			this.mHeadViewClickListener=mHeadViewClickListener;
			// Each row is 36dp tall, for example 72 px at density 2.
			int height = (int) (getContext().getResources().getDisplayMetrics().density * (25 + 11));
			dataList.clear();
			curIndex = 0;
			transCur.cancel();
			transNext.cancel();
			rl_right.removeAllViews();
			for (int i = 0; i < mList.size(); i++) {
				final HeadInfo headInfo = mList.get(i);
				LinearLayout ll_row = new LinearLayout(getContext());
				ll_row.setGravity(Gravity.CENTER_VERTICAL);
				ll_row.setOrientation(LinearLayout.HORIZONTAL);
				ll_row.setBackgroundColor(Color.WHITE);
				LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, height);
				ll_row.setLayoutParams(lp);
				TextView tvHead = new TextView(getContext());
				tvHead.setGravity(Gravity.CENTER);
				// The tag shows at most the first two characters of the title, and a null title
				// becomes empty.
				String mTitle = headInfo.title == null ? "" : headInfo.title;
				if (mTitle.length() > 2)
					mTitle = mTitle.substring(0, 2);
				tvHead.setText(mTitle);
				tvHead.setTextColor(getContext().getResources().getColor(R.color.red));
				tvHead.setTextSize(12);
				// The tag width comes from a fixed two-character sample, not the real title, so
				// every tag has the same width. The 10dp added matches the 5dp padding on each
				// side, for example 20 px at density 2.
				float width = tvHead.getPaint().measureText("俩字");
				tvHead.setBackgroundResource(R.drawable.home_head_hot);
				tvHead.setPadding((int)(5 * density), (int) (1 * density), (int)(5 * density), (int) (1 * density));
				width += 2 * 5 * density;
				lp = new LinearLayout.LayoutParams((int) width, LayoutParams.WRAP_CONTENT);
				lp.setMargins(0, 0, (int)(5 * density), 0);
				ll_row.addView(tvHead, lp);
				TextView tvDescription = new TextView(getContext());
				tvDescription.setLayoutParams(new LinearLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));
				tvDescription.setText(headInfo.desc);
				tvDescription.setTextColor(Color.rgb(33, 33, 33));
				tvDescription.setTextSize(12);
				tvDescription.setSingleLine(true);
				tvDescription.setEllipsize(TextUtils.TruncateAt.END);
				ll_row.addView(tvDescription);
				// Only the first row starts visible. All rows sit at the same spot in rl_right,
				// and the animations reveal the rest one at a time.
				if (i == 0) {
					ll_row.setVisibility(View.VISIBLE);
				} else {
					ll_row.setVisibility(View.INVISIBLE);
				}
				// The row's position is kept as its tag and passed to the listener on click. The
				// listener used is the one given to this call.
				ll_row.setTag(i);
				ll_row.setOnClickListener(new OnClickListener() {

					@Override
					public void onClick(View view) {
						if(mHeadViewClickListener!=null)
							mHeadViewClickListener.OnHeadViewClick(Constants.HeadViewType.SetHeadLine,(Integer)view.getTag());
					}
				});
				dataList.add(ll_row);
				rl_right.addView(ll_row);
			}
			// rl_right stays attached after the first bind
			if (rl_right.getParent() == null) {
				ll_main.addView(rl_right, new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
			}
		}
	}

	/**
	 * setIsPause writes this on the caller's thread and PlayThread reads it, so it is volatile. It
	 * suppresses ticks without stopping the thread.
	 */
	private volatile boolean isPause = false;

	public void setIsPause(boolean isPause) {
		this.isPause = isPause;
	}
}
