/*
 * Each end runs a small state machine in End: a downward drag at the top, or an upward one at the
 * bottom, moves that end from idle to pull and, past RELEASE_DISTANCE, to release. Lifting the
 * finger in release starts loading and calls that end's listener, and the owner must then call the
 * matching complete method.
 */
package com.elrimex.fleamarket.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

/**
 * ListView with pull-down refresh at the top and pull-up loading at the bottom. Each end shows the
 * view that its RefreshViewInfo describes; null removes that end.
 */
public class RefreshListView extends ListView {
	/**
	 * States go IDLE, PULL, RELEASE, LOADING; only setState changes them, and it also redraws the
	 * view.
	 */
	private static final int STATE_IDLE = 0;
	private static final int STATE_PULL = 1;
	private static final int STATE_RELEASE = 2;
	private static final int STATE_LOADING = 3;

	/** px to pull before releasing refreshes */
	private static final int RELEASE_DISTANCE = 60;

	private End mHeader = new End();
	private End mFooter = new End();
	/**
	 * -1 marks that no down has been recorded since the last up or cancel.
	 */
	private float mDownY = -1;

	public RefreshListView(Context context) {
		super(context);
	}

	public RefreshListView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public RefreshListView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}

	public void setRefreshHeaderViewInfo(RefreshViewInfo info) {
		// The old view must come out before setInfo replaces it, or it would stay in the list.
		if (mHeader.view != null) {
			removeHeaderView(mHeader.view);
		}
		mHeader.setInfo(info);
		if (mHeader.view != null) {
			addHeaderView(mHeader.view, null, false);
			// Reapplies the current state so the new view shows it, e.g. a header that is still
			// loading keeps its progress shown.
			mHeader.setState(mHeader.state);
		}
	}

	public void setRefreshFooterViewInfo(RefreshViewInfo info) {
		if (mFooter.view != null) {
			removeFooterView(mFooter.view);
		}
		mFooter.setInfo(info);
		if (mFooter.view != null) {
			addFooterView(mFooter.view, null, false);
			mFooter.setState(mFooter.state);
		}
	}

	public void setOnRefreshHeaderListener(OnRefreshListener listener) {
		mHeader.listener = listener;
	}

	public void setOnRefreshFooterListener(OnRefreshListener listener) {
		mFooter.listener = listener;
	}

	/**
	 * Starts the header's refresh, or the footer's where there is no header.
	 */
	public void instantLoad() {
		if (mHeader.view != null) {
			mHeader.refresh();
		} else if (mFooter.view != null) {
			mFooter.refresh();
		}
	}

	/**
	 * Until this runs, atEdge is false and pulls on the header are ignored.
	 */
	public void onRefreshHeaderComplete() {
		mHeader.setState(STATE_IDLE);
	}

	public void onRefreshFooterComplete() {
		mFooter.setState(STATE_IDLE);
	}

	@Override
	public boolean onTouchEvent(MotionEvent ev) {
		switch (ev.getAction()) {
		case MotionEvent.ACTION_DOWN:
			mDownY = ev.getY();
			break;
		case MotionEvent.ACTION_MOVE:
			// A move with no recorded down takes the first move as the origin, so distance starts
			// at 0.
			if (mDownY < 0) {
				mDownY = ev.getY();
			}
			float distance = ev.getY() - mDownY;
			// The header reacts only while item 0 is visible and the footer only while the last
			// item is; getCount counts header and footer views too.
			if (distance > 0 && mHeader.atEdge(getFirstVisiblePosition() == 0)) {
				mHeader.pull((int) distance);
			} else if (distance < 0 && mFooter.atEdge(getLastVisiblePosition() == getCount() - 1)) {
				mFooter.pull((int) -distance);
			}
			break;
		case MotionEvent.ACTION_UP:
		case MotionEvent.ACTION_CANCEL:
			mDownY = -1;
			// Both ends are released; an idle or loading end only loses its padding.
			mHeader.release();
			mFooter.release();
			break;
		}
		// super always runs, so the list still scrolls during a pull.
		return super.onTouchEvent(ev);
	}

	/** One refreshing end of the list: its view, state and listener. */
	private class End {
		RefreshViewInfo info;
		ViewGroup view;
		OnRefreshListener listener;
		int state = STATE_IDLE;

		void setInfo(RefreshViewInfo info) {
			this.info = info;
			// Null info leaves view null, and every other End method treats that as the end being
			// off.
			view = info == null ? null : (ViewGroup) inflate(getContext(), info.layoutResId, null);
			if (view != null) {
				view.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						// A tap refreshes only when idle and a tab message exists, so it never
						// restarts a running load.
						if (state == STATE_IDLE && End.this.info.tabMessage != null) {
							refresh();
						}
					}
				});
			}
		}

		boolean atEdge(boolean visible) {
			return view != null && state != STATE_LOADING && visible;
		}

		void pull(int distance) {
			// Half the drag becomes top padding, so dragging 100 px adds 50 px; the footer is
			// padded at its top as well.
			view.setPadding(0, distance / 2, 0, 0);
			// The full drag is compared: 59 px stays PULL, while 60 px becomes RELEASE.
			setState(distance >= RELEASE_DISTANCE ? STATE_RELEASE : STATE_PULL);
		}

		void release() {
			if (view == null) {
				return;
			}
			view.setPadding(0, 0, 0, 0);
			if (state == STATE_RELEASE) {
				refresh();
			} else if (state == STATE_PULL) {
				setState(STATE_IDLE);
			}
		}

		void refresh() {
			// LOADING is set before the listener runs, so a listener that completes at once leaves
			// the end idle.
			setState(STATE_LOADING);
			if (listener != null) {
				listener.onRefresh();
			}
		}

		/**
		 * An idle header shows only the tap message, and only while the list is empty; an idle
		 * footer shows the pull message.
		 */
		void setState(int state) {
			// The state is kept even without a view, so a view added later starts in it.
			this.state = state;
			if (view == null) {
				return;
			}
			String message = info.pullMessage;
			if (state == STATE_RELEASE) {
				message = info.releaseMessage;
			} else if (state == STATE_LOADING) {
				message = info.loadingMessage;
			} else if (state == STATE_IDLE && info.tabMessage != null) {
				// The count includes header and footer views; with one of each, 2 means no rows
				// and shows tabMessage, while 3 hides it.
				message = getAdapter() != null && getAdapter().getCount() > getHeaderViewsCount() + getFooterViewsCount()
						? null : info.tabMessage;
			}
			((TextView) view.findViewById(info.messageResId)).setText(message);
			view.findViewById(info.progressResId).setVisibility(state == STATE_LOADING ? VISIBLE : GONE);
			view.findViewById(info.drawableResId).setVisibility(state == STATE_PULL || state == STATE_RELEASE ? VISIBLE : GONE);
			// A null message hides every direct child; otherwise only the message child is shown
			// again, and the progress and drawable keep the visibility set above.
			for (int i = 0; i < view.getChildCount(); i++) {
				if (message == null) {
					view.getChildAt(i).setVisibility(GONE);
				} else if (view.getChildAt(i).getId() == info.messageResId) {
					view.getChildAt(i).setVisibility(VISIBLE);
				}
			}
		}
	}
}
