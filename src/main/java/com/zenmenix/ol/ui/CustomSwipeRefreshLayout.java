/*
 * Extends SwipeRefreshLayout with a load-more gesture for a RecyclerView that is its last child.
 * dispatchTouchEvent records the raw Y of each down and move event. On release it calls
 * OnLoadListener.onLoad when the list shows its last item, no load is running and the finger moved
 * up by at least the touch slop. Loading is set to true before onLoad, so the caller must call
 * setLoading(false) when loading ends or no further load fires. Every touch event still goes to
 * the superclass, so pull-to-refresh keeps working.
 */
package com.zenmenix.ol.ui;

import android.content.Context;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.AttributeSet;
import android.util.Log;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.Toast;

import com.alibaba.android.vlayout.VirtualLayoutManager;

public class CustomSwipeRefreshLayout extends SwipeRefreshLayout {
	private RecyclerView mRecyclerView;
	// 上拉加载监听器
	private OnLoadListener mOnLoadListener;
	// 是否正在加载中
	private boolean isLoading = false;
	// 触发上拉加载的上拉高度
	private int mTouchSlop;
	// 滑动到最下面时的上拉操作
	private int mYDown;
	private int mLastY;
	private Context mContext;
	/**
	 * Updated on every scroll from the layout manager and read when scrolling stops.
	 */
	private int lastVisibleItem;

	public CustomSwipeRefreshLayout(@NonNull Context context) {
		super(context);
		mTouchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
		mContext = context;
	}

	public CustomSwipeRefreshLayout(@NonNull Context context, @Nullable AttributeSet attrs) {
		super(context, attrs);
		mTouchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
		mContext = context;
	}

	@Override
	protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
		super.onLayout(changed, left, top, right, bottom);
		// Children are not available in the constructor, so the lookup retries on each layout
		// until a RecyclerView is found. Only the last child, the content, is checked: child 0 is
		// the spinner SwipeRefreshLayout adds itself.
		if (mRecyclerView == null) {
			getListView();
		}
	}

	/**
	 * 获取RecyclerView实例
	 */
	private void getListView() {
		int childs = getChildCount();
		if (childs > 0) {
			View childView = getChildAt(childs - 1);
			if (childView instanceof RecyclerView) {
				mRecyclerView = (RecyclerView) childView;
				RecyclerView.LayoutManager mLayoutManager = mRecyclerView.getLayoutManager();
				mRecyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
					@Override
					public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
						super.onScrollStateChanged(recyclerView, newState);
						// When scrolling stops with the last item visible a toast is shown, e.g.
						// with 20 items and lastVisibleItem 19; an adapter must be set by then.
						if (newState == RecyclerView.SCROLL_STATE_IDLE) {
							int count = mRecyclerView.getAdapter().getItemCount();
							if (lastVisibleItem + 1 == count) {
								Toast.makeText(mContext, "到底不了", Toast.LENGTH_SHORT).show();
							}
						}
					}

					@Override
					public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
						super.onScrolled(recyclerView, dx, dy);
						if (mLayoutManager instanceof VirtualLayoutManager) {
							VirtualLayoutManager manager = (VirtualLayoutManager) mLayoutManager;
							lastVisibleItem = manager.findLastVisibleItemPosition();
						} else if (mLayoutManager instanceof LinearLayoutManager) {
							LinearLayoutManager manager = (LinearLayoutManager) mLayoutManager;
							lastVisibleItem = manager.findLastVisibleItemPosition();
						}
						Log.d("lastVisibleItem", "" + lastVisibleItem);
					}
				});
			}
		}
	}
	
	@Override
	public boolean dispatchTouchEvent(MotionEvent ev) {
		switch (ev.getAction()) {
			case MotionEvent.ACTION_DOWN:
				mYDown = (int) ev.getRawY();
				mLastY = mYDown;
				break;

			case MotionEvent.ACTION_MOVE:
				mLastY = (int) ev.getRawY();
				break;

			case MotionEvent.ACTION_UP:
				// 按下的距离大于TouchSlop值时才初始化上拉操作
				if (canLoad()) {
					loadData();
				}
				break;

			default:
				break;
		}
		return super.dispatchTouchEvent(ev);
	}

	/**
	 * 判断是否满足加载更多条件
	 */
	private boolean canLoad() {
		return isBottom() && !isLoading && isPullUp();
	}

	/**
	 * 判断是否滑到底部
	 */
	private boolean isBottom() {
		if (mRecyclerView != null && mRecyclerView.getAdapter() != null) {
			// The cast requires a LinearLayoutManager or a subclass; the last visible position is
			// compared with the last adapter index, e.g. 19 for 20 items.
			LinearLayoutManager layoutManager = (LinearLayoutManager) mRecyclerView.getLayoutManager();
			int lastVisibleItemPosition = layoutManager.findLastVisibleItemPosition();
			if (lastVisibleItemPosition == (mRecyclerView.getAdapter().getItemCount() - 1)) {
				return true;
			}
		}
		return false;
	}

	/**
	 * 是否是上拉操作
	 */
	private boolean isPullUp() {
		// The finger moved up when the down Y exceeds the last Y, e.g. down at 800 and last move
		// at 780 with a slop of 16 give 20, which is at least 16.
		return (mYDown - mLastY) >= mTouchSlop;
	}

	/**
	 * 加载数据
	 */
	private void loadData() {
		if (mOnLoadListener != null) {
			setLoading(true);
			mOnLoadListener.onLoad();
		}
	}

	public void setOnLoadListener(OnLoadListener loadListener) {
		mOnLoadListener = loadListener;
	}

	public void setLoading(boolean loading) {
		isLoading = loading;
		// Ending a load zeros both Y values, so the pull distance stays 0 until the next
		// ACTION_DOWN.
		if (!isLoading) {
			mYDown = 0;
			mLastY = 0;
		}
	}

	/**
	 * 上拉加载接口
	 */
	public interface OnLoadListener {
		void onLoad();
	}

}
