/*
 * FrameLayout that measures its first child with no bounds, passes taps on to it and turns drags
 * into scrollBy calls. scrollTo keeps every scroll within the child's size. lastX and lastY are
 * shared by the intercept and touch handlers: a drag is measured from the down point, and then
 * each move scrolls by the distance since the previous event. Every scroll change is passed to the
 * listener when one is set.
 */
package com.mivirex.magua.ui;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.FrameLayout;

/**
 * Scrolls its one child both ways by drag, and tells its listener of every scroll change.
 */
public class TwoDScrollView extends FrameLayout {

	public interface ScrollViewListener {
		void onScrollChanged(TwoDScrollView scrollView, int x, int y, int oldx, int oldy);
	}

	private ScrollViewListener scrollViewListener;
	private final int touchSlop;
	private float lastX, lastY;
	private boolean dragging;

	public TwoDScrollView(Context context, AttributeSet attrs) {
		super(context, attrs);
		// Distance in pixels a finger may move before the gesture counts as a drag.
		touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
	}

	public void setScrollViewListener(ScrollViewListener scrollViewListener) {
		this.scrollViewListener = scrollViewListener;
	}

	@Override
	protected void measureChildWithMargins(View child, int widthSpec, int widthUsed, int heightSpec, int heightUsed) {
		// The child takes the size it wants in both directions, larger than this view if need be.
		int unspecified = MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED);
		child.measure(unspecified, unspecified);
	}

	@Override
	public boolean onInterceptTouchEvent(MotionEvent ev) {
		// A tap stays with the child; a drag past the touch slop scrolls.
		if (ev.getAction() == MotionEvent.ACTION_DOWN) {
			lastX = ev.getX();
			lastY = ev.getY();
			dragging = false;
		} else if (ev.getAction() == MotionEvent.ACTION_MOVE) {
			// Measured from the down point, because lastX and lastY are not updated during
			// intercept moves. Once this is true, the following events go to onTouchEvent.
			dragging = Math.abs(ev.getX() - lastX) > touchSlop || Math.abs(ev.getY() - lastY) > touchSlop;
		}
		return dragging;
	}

	@Override
	public boolean onTouchEvent(MotionEvent ev) {
		if (ev.getAction() == MotionEvent.ACTION_MOVE) {
			// The content follows the finger: a finger moving 30 px left gives scrollBy(30, 0).
			// The first move after interception still measures from the down point, so the slop
			// distance is scrolled as well.
			scrollBy((int) (lastX - ev.getX()), (int) (lastY - ev.getY()));
		}
		lastX = ev.getX();
		lastY = ev.getY();
		// Consumes every event, including a down that reaches here directly.
		return true;
	}

	@Override
	public void scrollTo(int x, int y) {
		// Only the first child limits scrolling.
		View child = getChildAt(0);
		if (child != null) {
			// scrollBy also ends up here, so drags are clamped as well. Example: child 1200 wide,
			// view 800 wide gives x in 0..400. A child narrower than the view gives a negative
			// upper bound, and the max turns it into 0.
			x = Math.max(0, Math.min(x, child.getWidth() - getWidth()));
			y = Math.max(0, Math.min(y, child.getHeight() - getHeight()));
		}
		super.scrollTo(x, y);
	}

	@Override
	protected void onScrollChanged(int x, int y, int oldx, int oldy) {
		super.onScrollChanged(x, y, oldx, oldy);
		if (scrollViewListener != null) {
			scrollViewListener.onScrollChanged(this, x, y, oldx, oldy);
		}
	}
}
