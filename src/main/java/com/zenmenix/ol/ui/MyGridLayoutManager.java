/*
 * A GridLayoutManager that measures its own height so a RecyclerView can sit inside a ScrollView.
 * onMeasure works out the row count for two items per row and measures one child per row through
 * measureScrapChild. It then sums the row heights (or widths when horizontal) and reports that
 * total unless the parent fixed the height exactly. Vertical scrolling is turned off, so the
 * enclosing scroll view does all scrolling.
 */
package com.zenmenix.ol.ui;

import android.content.Context;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;

/**
 * GridLayoutManager 配合ScrollView 给定义高度实现自适应功能
 */
public class MyGridLayoutManager extends GridLayoutManager {
	/**
	 * Scratch buffer reused by every measure: [0] is the last child's width plus horizontal
	 * margins, and [1] is its height plus vertical margins.
	 */
	private int[] mMeasuredDimension = new int[2];

	public MyGridLayoutManager(Context context, int spanCount) {
		super(context, spanCount);
	}

	@Override
	public void onMeasure(RecyclerView.Recycler recycler, RecyclerView.State state, int widthSpec,
			int heightSpec) {
		int heightMode = View.MeasureSpec.getMode(heightSpec);
		int heightSize = View.MeasureSpec.getSize(heightSpec);
		int width = 0;
		int height = 0;
		int count = getItemCount();
		// two items per row
		int span = (int) Math.ceil(count / 2.0);
		for (int i = 0; i < span; i++) {
			try {
				measureScrapChild(recycler, i, widthSpec, View.MeasureSpec.makeMeasureSpec(i,
						View.MeasureSpec.UNSPECIFIED), mMeasuredDimension);
			} catch (IndexOutOfBoundsException e) {
				e.printStackTrace();
			}
			if (getOrientation() == GridLayoutManager.HORIZONTAL) {
				width = width + mMeasuredDimension[0];
				if (i == 0) {
					height = mMeasuredDimension[1];
				}
			} else {
				height = height + mMeasuredDimension[1];
				if (i == 0) {
					width = mMeasuredDimension[0];
				}
			}
		}

		// An EXACTLY height from the parent wins; otherwise the summed row height is reported.
		setMeasuredDimension(widthSpec, heightMode == View.MeasureSpec.EXACTLY ? heightSize : height);
	}

	private void measureScrapChild(RecyclerView.Recycler recycler, int position, int widthSpec,
			int heightSpec, int[] measuredDimension) {
		// The view comes from the recycler and is handed back by recycleView after measuring, so
		// measuring leaves no stray child behind.
		View view = recycler.getViewForPosition(position);
		if (view != null) {
			RecyclerView.LayoutParams p = (RecyclerView.LayoutParams) view.getLayoutParams();
			// The child's height spec combines the given spec, the manager's vertical padding and
			// the child's own layout height.
			int childHeightSpec = ViewGroup.getChildMeasureSpec(heightSpec,
					getPaddingTop() + getPaddingBottom(),
                    p.height);
			view.measure(widthSpec, childHeightSpec);
			measuredDimension[0] = view.getMeasuredWidth() + p.leftMargin + p.rightMargin;
			measuredDimension[1] = view.getMeasuredHeight() + p.bottomMargin + p.topMargin;
			recycler.recycleView(view);
		}
	}

	@Override
	public void onLayoutChildren(RecyclerView.Recycler recycler, RecyclerView.State state) {
		super.onLayoutChildren(recycler, state);
	}

	@Override
	public boolean canScrollVertically() {
		// Returning false hands every vertical scroll gesture to the enclosing ScrollView.
		return false;
	}

}
