/*
 * Layout that wraps its single inflated child and lets the user drag it down at its top to
 * refresh, or up at its bottom to load more. The touch handlers pick a direction, pull turns
 * finger travel into pullDownY or pullUpY and a state, and onLayout shifts the child and the two
 * code-built tip views by that offset. release enters REFRESHING or LOADING and calls the
 * OnRefreshListener. The caller must then call refreshFinish or loadmoreFinish, which shows a
 * result; after RESULT_DELAY, hideRunnable resets everything to INIT.
 */
package com.evranex.android.widget.view;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.widget.TextView;

import com.evranex.android.widget.view.pullableview.Pullable;

/**
 * 包裹布局里唯一的子 View（实现 Pullable），在其顶部下拉时刷新、在其底部上拉时加载更多。
 * 头部、尾部提示文字在代码里创建，按拉动距离排在子 View 的上方、下方。
 */
public class PullToRefreshLayout extends ViewGroup {

	// 刷新、加载结果
	private static final int SUCCEED = 0;
	private static final int LAST_PAGE = 1;
	private static final int NO_DATA = 2;

	// 状态
	private static final int INIT = 0;
	/**
	 * While dragging, the state is PULL_* short of headHeight and RELEASE_* past it; it becomes
	 * REFRESHING or LOADING after release and DONE while the result shows. A new drag can start
	 * only from INIT.
	 */
	private static final int PULL_TO_REFRESH = 1;
	private static final int RELEASE_TO_REFRESH = 2;
	private static final int REFRESHING = 3;
	private static final int PULL_TO_LOAD = 4;
	private static final int RELEASE_TO_LOAD = 5;
	private static final int LOADING = 6;
	private static final int DONE = 7;

	/** 拉动阻力，手指移动距离除以它得到内容移动距离 */
	private static final float RADIO = 2;
	/** 结果显示时间 */
	private static final long RESULT_DELAY = 1000;

	private int state = INIT;
	private OnRefreshListener listener;
	private View pullableView;
	private final TextView headView;
	private final TextView footView;
	/** 头部、尾部高度，也是触发刷新、加载的距离 */
	private final int headHeight;
	/**
	 * Minimum finger travel in pixels before a move counts as a drag, so taps and small jitter
	 * still reach the child.
	 */
	private final int touchSlop;
	/** 下拉距离（>=0） */
	private float pullDownY;
	/** 上拉距离（<=0） */
	private float pullUpY;
	/**
	 * Y of the last handled touch event, relative to this layout; pull works on the difference
	 * from it.
	 */
	private float lastY;
	/** 本次拖动方向：1 下拉，-1 上拉，0 未开始 */
	private int pullDirection;

	/**
	 * Collapses both tip areas and returns to INIT. It runs directly when a drag is released
	 * short, and is posted after a result is shown.
	 */
	private final Runnable hideRunnable = new Runnable() {

		@Override
		public void run() {
			pullDownY = 0;
			pullUpY = 0;
			state = INIT;
			requestLayout();
		}
	};

	public PullToRefreshLayout(Context context, AttributeSet attrs) {
		super(context, attrs);
		// 50 dp in pixels, for example 150 px at density 3.0; it serves both as the tip height and
		// as the trigger distance.
		headHeight = (int) (50 * getResources().getDisplayMetrics().density);
		touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
		headView = createTipView(context);
		footView = createTipView(context);
	}

	private static TextView createTipView(Context context) {
		TextView view = new TextView(context);
		view.setGravity(Gravity.CENTER);
		view.setTextSize(14);
		view.setTextColor(Color.GRAY);
		return view;
	}

	@Override
	protected void onFinishInflate() {
		super.onFinishInflate();
		// 布局里的子 View，头尾在它之后加入
		pullableView = getChildAt(0);
		addView(headView);
		addView(footView);
	}

	public void setOnRefreshListener(OnRefreshListener listener) {
		this.listener = listener;
	}

	/**
	 * 结束刷新：0 成功，1 没有更多数据，2 暂无数据，其他失败。不在刷新中时不做处理。
	 */
	public void refreshFinish(int code) {
		// Calls outside REFRESHING, such as a repeated finish, are ignored, so the text is not set
		// again and no second hide is posted.
		if (state != REFRESHING) {
			return;
		}
		showResult(headView, code, "刷新成功", "刷新失败");
	}

	/**
	 * 结束加载，code 同 refreshFinish。不在加载中时不做处理。
	 */
	public void loadmoreFinish(int code) {
		if (state != LOADING) {
			return;
		}
		showResult(footView, code, "加载成功", "加载失败");
	}

	/**
	 * Sets the tip text from the code and enters DONE; DONE blocks startPull until hideRunnable
	 * resets the state to INIT.
	 */
	private void showResult(TextView tipView, int code, String succeed, String fail) {
		switch (code) {
		case SUCCEED:
			tipView.setText(succeed);
			break;
		case LAST_PAGE:
			tipView.setText("没有更多数据");
			break;
		case NO_DATA:
			tipView.setText("暂无数据");
			break;
		default:
			tipView.setText(fail);
			break;
		}
		state = DONE;
		// 显示片刻后收起
		postDelayed(hideRunnable, RESULT_DELAY);
	}

	private boolean canPullDown() {
		// A child that does not implement Pullable can never be dragged.
		return pullableView instanceof Pullable && ((Pullable) pullableView).canPullDown();
	}

	private boolean canPullUp() {
		return pullableView instanceof Pullable && ((Pullable) pullableView).canPullUp();
	}

	/**
	 * 移动超过 touchSlop 且子 View 可拉时开始拖动，返回是否开始
	 */
	private boolean startPull(float y) {
		// Drags start only from INIT, so no new drag begins while refreshing, loading or showing a
		// result.
		if (state != INIT) {
			return false;
		}
		float dy = y - lastY;
		// Example: with touchSlop 24 px and lastY 100, a move to y 130 gives dy 30 and starts a
		// pull down if the child is at its top.
		if (dy > touchSlop && canPullDown()) {
			pullDirection = 1;
		} else if (dy < -touchSlop && canPullUp()) {
			pullDirection = -1;
		} else {
			return false;
		}
		// Resetting lastY here means the slop distance itself does not move the content.
		lastY = y;
		return true;
	}

	@Override
	public boolean onInterceptTouchEvent(MotionEvent ev) {
		switch (ev.getActionMasked()) {
		case MotionEvent.ACTION_DOWN:
			lastY = ev.getY();
			pullDirection = 0;
			break;
		case MotionEvent.ACTION_MOVE:
			// Returning true once a drag starts takes the gesture away from the child, and later
			// moves arrive in onTouchEvent.
			return pullDirection == 0 && startPull(ev.getY());
		default:
			break;
		}
		return false;
	}

	@Override
	public boolean onTouchEvent(MotionEvent ev) {
		// Always returns true, so this layout keeps receiving the rest of the gesture even when no
		// child consumed the down event.
		float y = ev.getY();
		switch (ev.getActionMasked()) {
		case MotionEvent.ACTION_DOWN:
			lastY = y;
			pullDirection = 0;
			break;
		case MotionEvent.ACTION_MOVE:
			if (pullDirection == 0) {
				// Covers gestures that reach this method without being intercepted, such as when
				// the child did not handle ACTION_DOWN.
				startPull(y);
			} else {
				pull(y - lastY);
				lastY = y;
			}
			break;
		case MotionEvent.ACTION_UP:
		case MotionEvent.ACTION_CANCEL:
			// Up and cancel are released alike; clearing pullDirection lets the next gesture
			// choose a new direction.
			release();
			pullDirection = 0;
			break;
		default:
			break;
		}
		return true;
	}

	private void pull(float dy) {
		if (pullDirection == 1) {
			// Finger travel is divided by RADIO and clamped at 0, so dragging back up cannot make
			// it negative. Example: a headHeight of 150 px needs 300 px of finger travel to reach
			// RELEASE_TO_REFRESH.
			pullDownY = Math.max(0, pullDownY + dy / RADIO);
			state = pullDownY >= headHeight ? RELEASE_TO_REFRESH : PULL_TO_REFRESH;
			headView.setText(state == RELEASE_TO_REFRESH ? "释放立即刷新" : "下拉刷新");
		} else {
			// Mirror of the down case: pullUpY stays at or below 0, and its magnitude is compared
			// with the same headHeight threshold.
			pullUpY = Math.min(0, pullUpY + dy / RADIO);
			state = -pullUpY >= headHeight ? RELEASE_TO_LOAD : PULL_TO_LOAD;
			footView.setText(state == RELEASE_TO_LOAD ? "释放立即加载" : "上拉加载更多");
		}
		requestLayout();
	}

	private void release() {
		switch (state) {
		case RELEASE_TO_REFRESH:
			state = REFRESHING;
			// Snaps the offset to exactly headHeight so only the refreshing tip stays visible
			// while the listener works.
			pullDownY = headHeight;
			headView.setText("正在刷新...");
			requestLayout();
			if (listener != null) {
				listener.onRefresh(this);
			}
			break;
		case RELEASE_TO_LOAD:
			state = LOADING;
			pullUpY = -headHeight;
			footView.setText("正在加载...");
			requestLayout();
			if (listener != null) {
				listener.onLoadMore(this);
			}
			break;
		case PULL_TO_REFRESH:
		case PULL_TO_LOAD:
			// 距离不够，收回
			hideRunnable.run();
			break;
		// A release in REFRESHING, LOADING, DONE or INIT leaves the offset unchanged.
		default:
			break;
		}
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		super.onMeasure(widthMeasureSpec, heightMeasureSpec);
		int width = getMeasuredWidth();
		int height = getMeasuredHeight();
		if (pullableView != null) {
			// The child gets the layout's full size; the tip views get the full width and exactly
			// headHeight.
			pullableView.measure(MeasureSpec.makeMeasureSpec(width, MeasureSpec.EXACTLY),
					MeasureSpec.makeMeasureSpec(height, MeasureSpec.EXACTLY));
		}
		int tipWidth = MeasureSpec.makeMeasureSpec(width, MeasureSpec.EXACTLY);
		int tipHeight = MeasureSpec.makeMeasureSpec(headHeight, MeasureSpec.EXACTLY);
		headView.measure(tipWidth, tipHeight);
		footView.measure(tipWidth, tipHeight);
	}

	@Override
	protected void onLayout(boolean changed, int l, int t, int r, int b) {
		int width = r - l;
		int height = b - t;
		// 子 View 按拉动距离整体下移或上移，头部在其上方，尾部在其下方
		int offset = (int) (pullDownY + pullUpY);
		headView.layout(0, offset - headHeight, width, offset);
		if (pullableView != null) {
			pullableView.layout(0, offset, width, offset + height);
		}
		footView.layout(0, offset + height, width, offset + height + headHeight);
	}
}
