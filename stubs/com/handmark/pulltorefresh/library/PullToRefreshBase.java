// Replaces the pull-to-refresh library's PullToRefreshBase (that library is not served as a usable
// artifact): a vertical LinearLayout holding the refreshable view in a FrameLayout. A drag down
// from the top (or up from the end) of at least PULL_DISTANCE_DP, when the Mode allows it, starts
// a refresh and calls the listener; setRefreshing() starts one as a pull from the start.
package com.handmark.pulltorefresh.library;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

public abstract class PullToRefreshBase<T extends View> extends LinearLayout {

	public enum Mode {
		DISABLED, PULL_FROM_START, PULL_FROM_END, BOTH, MANUAL_REFRESH_ONLY
	}

	public interface OnRefreshListener<V extends View> {
		void onRefresh(PullToRefreshBase<V> refreshView);
	}

	public interface OnRefreshListener2<V extends View> {
		void onPullDownToRefresh(PullToRefreshBase<V> refreshView);

		void onPullUpToRefresh(PullToRefreshBase<V> refreshView);
	}

	/** How far a drag must go, in dp, before releasing it starts a refresh. */
	static final int PULL_DISTANCE_DP = 60;

	private static final String REFRESHING_TEXT = "正在刷新…";

	/** Shown in the refresh header while refreshing; the list subclass puts it in its header row. */
	final TextView mHeaderText;
	final FrameLayout mRefreshableViewWrapper;
	private final T mRefreshableView;
	private final int mTouchSlop;
	private final float mPullDistance;

	/**
	 * Stays PULL_FROM_START whatever ptrMode the layout sets, because this stub reads no
	 * attributes. The library reads ptrMode in its constructor; here only setMode changes the
	 * mode.
	 */
	private Mode mMode = Mode.PULL_FROM_START;
	private OnRefreshListener<T> mOnRefreshListener;
	private OnRefreshListener2<T> mOnRefreshListener2;
	private boolean mRefreshing;
	private CharSequence mLastUpdatedLabel;

	private float mInitialY;
	private Mode mDragMode;

	public PullToRefreshBase(Context context, AttributeSet attrs) {
		super(context, attrs);
		setOrientation(VERTICAL);
		mTouchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
		mPullDistance = PULL_DISTANCE_DP * context.getResources().getDisplayMetrics().density;
		mHeaderText = new TextView(context);
		mHeaderText.setGravity(android.view.Gravity.CENTER);
		mHeaderText.setVisibility(View.GONE);
		mRefreshableViewWrapper = new FrameLayout(context);
		addView(mRefreshableViewWrapper, new LinearLayout.LayoutParams(
				LayoutParams.MATCH_PARENT, 0, 1.0f));
		mRefreshableView = createRefreshableView(context, attrs);
		mRefreshableViewWrapper.addView(mRefreshableView, new FrameLayout.LayoutParams(
				LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
	}

	/** Called from the constructor, before the subclass's own fields are set. */
	protected abstract T createRefreshableView(Context context, AttributeSet attrs);

	/** True when the content is scrolled to its start, so a drag down may start a refresh. */
	protected abstract boolean isReadyForPullStart();

	/** True when the content is scrolled to its end, so a drag up may start a refresh. */
	protected abstract boolean isReadyForPullEnd();

	public final T getRefreshableView() {
		return mRefreshableView;
	}

	public final void setMode(Mode mode) {
		mMode = mode;
	}

	public final ILoadingLayout getLoadingLayoutProxy() {
		return new ILoadingLayout() {
			@Override
			public void setLastUpdatedLabel(CharSequence label) {
				mLastUpdatedLabel = label;
				updateHeaderText();
			}
		};
	}

	/** Replaces any OnRefreshListener2 set before. */
	public final void setOnRefreshListener(OnRefreshListener<T> listener) {
		mOnRefreshListener = listener;
		mOnRefreshListener2 = null;
	}

	/** Replaces any OnRefreshListener set before. */
	public final void setOnRefreshListener(OnRefreshListener2<T> listener) {
		mOnRefreshListener2 = listener;
		mOnRefreshListener = null;
	}

	public final boolean isRefreshing() {
		return mRefreshing;
	}

	/** Starts a refresh as a pull from the start would, unless one is already running. */
	public final void setRefreshing() {
		if (!mRefreshing) {
			startRefresh(Mode.PULL_FROM_START);
		}
	}

	/** Ends the refresh in progress and hides the header text; does nothing otherwise. */
	public final void onRefreshComplete() {
		if (mRefreshing) {
			mRefreshing = false;
			updateHeaderText();
		}
	}

	private void startRefresh(Mode from) {
		mRefreshing = true;
		updateHeaderText();
		if (mOnRefreshListener != null) {
			mOnRefreshListener.onRefresh(this);
		} else if (mOnRefreshListener2 != null) {
			if (from == Mode.PULL_FROM_START) {
				mOnRefreshListener2.onPullDownToRefresh(this);
			} else {
				mOnRefreshListener2.onPullUpToRefresh(this);
			}
		}
	}

	private void updateHeaderText() {
		if (mRefreshing) {
			mHeaderText.setText(mLastUpdatedLabel == null ? REFRESHING_TEXT
					: REFRESHING_TEXT + "\n" + mLastUpdatedLabel);
			mHeaderText.setVisibility(View.VISIBLE);
		} else {
			mHeaderText.setVisibility(View.GONE);
		}
	}

	private boolean permitsPullFromStart() {
		return mMode == Mode.PULL_FROM_START || mMode == Mode.BOTH;
	}

	private boolean permitsPullFromEnd() {
		return mMode == Mode.PULL_FROM_END || mMode == Mode.BOTH;
	}

	/** Sets mDragMode when the drag so far is a pull the Mode allows from where the content is. */
	private void checkForPull(float y) {
		if (mRefreshing || mDragMode != null) {
			return;
		}
		float dy = y - mInitialY;
		if (dy > mTouchSlop && permitsPullFromStart() && isReadyForPullStart()) {
			mDragMode = Mode.PULL_FROM_START;
		} else if (dy < -mTouchSlop && permitsPullFromEnd() && isReadyForPullEnd()) {
			mDragMode = Mode.PULL_FROM_END;
		}
	}

	@Override
	public boolean onInterceptTouchEvent(MotionEvent event) {
		switch (event.getActionMasked()) {
		case MotionEvent.ACTION_DOWN:
			mInitialY = event.getY();
			mDragMode = null;
			break;
		case MotionEvent.ACTION_MOVE:
			checkForPull(event.getY());
			break;
		default:
			break;
		}
		return mDragMode != null;
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		if (!permitsPullFromStart() && !permitsPullFromEnd()) {
			return false;
		}
		switch (event.getActionMasked()) {
		case MotionEvent.ACTION_DOWN:
			// Reached when no child took the down event (e.g. over an empty view).
			mInitialY = event.getY();
			mDragMode = null;
			return true;
		// Only records whether the drag is a pull; nothing scrolls, whereas the library moves the
		// header with the finger.
		case MotionEvent.ACTION_MOVE:
			checkForPull(event.getY());
			return true;
		case MotionEvent.ACTION_UP:
			Mode dragMode = mDragMode;
			mDragMode = null;
			if (dragMode != null && !mRefreshing
					&& Math.abs(event.getY() - mInitialY) >= mPullDistance) {
				startRefresh(dragMode);
			}
			return true;
		case MotionEvent.ACTION_CANCEL:
			mDragMode = null;
			return true;
		default:
			return true;
		}
	}
}
