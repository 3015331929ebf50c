/*
 * Wraps the swipe-to-refresh container so that horizontal drags reach the children, pulling down
 * is blocked while a registered scroll child is not at its top, and a refresh can end itself after
 * a timeout. onInterceptTouchEvent records which horizontal zone the finger is in.
 * canChildScrollUp reads that zone in multi-view mode to pick between a ListView child and a
 * GridView child. startRefreshing with a timeout posts the shared InternalTimer and stopRefreshing
 * removes it. If the timer fires while still refreshing, it clears the spinner, may show a toast
 * and calls the OnTimeOutCallback.
 */
package com.mivatec.common.div;

import android.content.Context;
import android.os.Build;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.GridView;
import android.widget.ListView;

import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.mivatec.common.utils.FunctionUtil;
import com.mivatec.common.utils.UIUtil;

import java.util.ArrayList;
import java.util.List;

/**
 * 自定义下拉滚动
 */
public class ScrollSwipeRefreshLayout extends SwipeRefreshLayout {
	private InternalTimer mTimer = new InternalTimer();
	private OnTimeOutCallback mCallback;
	private List<ViewGroup> childViews = new ArrayList<ViewGroup>();
	private int mTouchSlop;
	private float mPrevX;
	/**
	 * Screen width in pixels, taken from UIUtil in init; 720 only holds until then. It sets where
	 * the zone split falls in onInterceptTouchEvent.
	 */
	private int length = 720;
	/**
	 * Touch zone from the latest intercepted event: 0 for the left part, 1 elsewhere, -1 before
	 * any event. It is read by canChildScrollUp.
	 */
	private int position = -1;
	/**
	 * When true, canChildScrollUp answers only from the child whose type matches the touch zone,
	 * not from any visible child.
	 */
	private boolean isMultView = false;
	
	public ScrollSwipeRefreshLayout(Context context) {
		super(context);
		init(context);
		mTouchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
	}

	public ScrollSwipeRefreshLayout(Context context, AttributeSet attrs) {
		super(context, attrs);
		mTouchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
		init(context);
	}

	private void init(Context context){
		length = UIUtil.getScreenWidth(context);
	}
	
	public boolean isMultView() {
		return isMultView;
	}

	public void setMultView(boolean isMultView) {
		this.isMultView = isMultView;
	}

	@Override
	public boolean onInterceptTouchEvent(MotionEvent ev) {
		//按触摸位置区分:左侧区域position为0,其它为1
		float moveX = ev.getX();
		// This uses integer math. On a 1080 px screen, 1080 * 3 / 11 = 294, so x below 294 gives
		// zone 0 and larger x gives zone 1.
		if(moveX < length * 3 /11){
			position = 0;
		}else if(moveX > 0){
			position = 1;
		}else {
			position = -1;
		}
        switch (ev.getActionMasked()) {
        case MotionEvent.ACTION_DOWN:
            // mPrevX is set only on ACTION_DOWN, so each MOVE measures the total horizontal travel
            // since the press.
            mPrevX = ev.getX();
            break;
        case MotionEvent.ACTION_MOVE:
            final float eventX = ev.getX();
            float xDiff = Math.abs(eventX - mPrevX);
            // Once horizontal travel passes the touch slop, the gesture is not intercepted and
            // sideways swipes go to the children. Moves within the slop fall through to the normal
            // refresh logic.
            if (xDiff > mTouchSlop) {
                return false;
            }
        }
        return super.onInterceptTouchEvent(ev);
	}
	
	/**
	 * 开始刷新
	 * @param timeout 超时时间
	 * @param toast 超时提示
	 */
	public void startRefreshing(long timeout,String toast){
		setRefreshing(true);
		//刷新状态是否超时检查
		removeCallbacks(mTimer);
		mTimer.setToast(toast);
		postDelayed(mTimer, timeout);
	}
	
	/**
	 * 开始刷新
	 * @param timeout 超时时间
	 */
	public void startRefreshing(long timeout){
		startRefreshing(timeout, null);
	}
	
	/**
	 * 开始刷新
	 */
	public void startRefreshing(){
		// No timer is posted here, so the spinner stays until stopRefreshing. A timer from an
		// earlier timed call is left pending.
		setRefreshing(true);
	}
	
	/**
	 * 停止刷新
	 */
	public void stopRefreshing(){
		if(mTimer != null){
			removeCallbacks(mTimer);
		}
		setRefreshing(false);
	}
	
	/**
	 * 本Layout判断方向
	 */
	@Override
	public boolean canChildScrollUp() {
		boolean result = false;
		// With no registered children, the container's own check decides.
		if(childViews == null || childViews.size() == 0){
			result = super.canChildScrollUp();
		}else{
			for(int j = 0;j < childViews.size();j++){
				ViewGroup child = childViews.get(j);
				if (child != null && child.getVisibility() == View.VISIBLE) {
					// 用以标记垂直方向的滚动条部件绘制的位置。默认处于外层的右边
					child.getVerticalScrollbarPosition();
					if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.ICE_CREAM_SANDWICH) {
						result =  child.canScrollVertically(-1);
						// In multi-view mode the first visible child of the zone's type decides,
						// even when it cannot scroll. Children of the other type are skipped.
						if(isMultView){
							if(position == 0){//0代表ListView
								if(child instanceof ListView){
									return result;
								}
								continue;
							}else if(position == 1){//1代表GridView
								if(child instanceof GridView){
									return result;
								}
								continue;
							}else{//如果一切都没有找到
								// Zone -1 means no event has been intercepted yet, so the
								// container's own check answers.
								result = super.canChildScrollUp();
								return result;
							}
						}
					} else {// Pre-ICS
						// Before ICS, a list counts as scrolled when its first visible item is not
						// item 0 or when the top item sits above the top padding. Other groups use
						// their first child's top.
						if (child instanceof AbsListView) {
							final AbsListView absListView = (AbsListView) child;
							result =  absListView.getChildCount() > 0
									&& (absListView.getFirstVisiblePosition() > 0 || absListView.getChildAt(0)
											.getTop() < absListView.getPaddingTop());
						} else {
							// 在Donut，可以为嵌套滚动的子类不是一个AbsListView对象
							result = child.getChildCount() > 0
									&& child.getChildAt(0).getTop() < child.getPaddingTop();
						}
					}
				} else {
					result = false;
				}
				if(result){
					return result;
				}
			}
			// No registered child can scroll up, so the pull gesture is allowed.
			result = false;
		}
		return result;
	}

	public void addScrollChild(ViewGroup child){
		childViews.add(child);
	}
	
	/**
	 * Listener针对Refresh状态监听
	 */
	public void setOnTimeOutCallback(OnTimeOutCallback l){
		mCallback = l;
	}

	/**
	 * One Runnable is shared by all timed refreshes, so removeCallbacks on it cancels the pending
	 * timeout. Each timed startRefreshing call overwrites its toast, with null when none is given.
	 */
	class InternalTimer implements Runnable {
		String toast = "";
		
		public void setToast(String toast){
			this.toast = toast;
		}
		
		@Override
		public void run() {
			// Does nothing if the refresh has already ended, so a late run after stopRefreshing or
			// setRefreshing(false) has no effect.
			if(isRefreshing()){
				setRefreshing(false);
				if(!FunctionUtil.isEmpty(toast)){
					UIUtil.showShortToast(getContext(), toast);
				}
				if(mCallback != null){
					mCallback.onTimeOut();
				}
			}
		}
	};
	
	/**
	 * Refresh状态下超时Timeout回调
	 */
	public static interface OnTimeOutCallback{
		public void onTimeOut();
	}
	
}
