/*
 * Layer drawable that draws one or two of its layers per frame and works out which from the time
 * since startTransition. Until startTransition is called it draws only the first layer. During
 * show time it schedules a single redraw for when the next fade begins. During a fade it
 * invalidates on every frame.
 */
package com.mivirex.magua.ui;

import android.graphics.Canvas;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.LayerDrawable;
import android.os.SystemClock;

/**
 * Shows its drawables in turn: each for showMillis, then a cross-fade of fadeMillis to the next,
 * going round again after the last.
 */
public class CyclicTransitionDrawable extends LayerDrawable {

	private int fadeMillis;
	private int showMillis;
	/**
	 * -1 means no transition has started yet; draw checks for it.
	 */
	private long startTime = -1;

	private final Runnable redraw = new Runnable() {
		@Override
		public void run() {
			invalidateSelf();
		}
	};

	public CyclicTransitionDrawable(Drawable[] drawables) {
		super(drawables);
		// Own copies, so that fading a banner here leaves it whole elsewhere.
		mutate();
	}

	public void startTransition(int fadeMillis, int showMillis) {
		this.fadeMillis = fadeMillis;
		this.showMillis = showMillis;
		startTime = SystemClock.uptimeMillis();
		invalidateSelf();
	}

	@Override
	public void draw(Canvas canvas) {
		if (startTime < 0) {
			getDrawable(0).draw(canvas);
			return;
		}
		long now = SystemClock.uptimeMillis();
		long cycle = fadeMillis + showMillis;
		long inCycle = (now - startTime) % cycle;
		// Example: fade 1000, show 5000, three layers, 12500 ms in. Then cycle is 6000, inCycle is
		// 500 and current is 12500/6000 = 2, taken % 3, which is 2. So the third layer shows, with
		// no fade.
		int current = (int) ((now - startTime) / cycle % getNumberOfLayers());
		// Reset to opaque, because while it was the next layer a fade left it partly transparent.
		getDrawable(current).setAlpha(255);
		getDrawable(current).draw(canvas);
		if (inCycle < showMillis) {
			// Nothing changes until the next fade starts.
			scheduleSelf(redraw, now + showMillis - inCycle);
		} else {
			Drawable next = getDrawable((current + 1) % getNumberOfLayers());
			// Alpha rises from 0 to 255 over the fade. Example: 5500 ms into a cycle with show
			// 5000 and fade 1000 gives 255*500/1000 = 127.
			next.setAlpha((int) (255 * (inCycle - showMillis) / fadeMillis));
			next.draw(canvas);
			// Keeps asking for frames until the fade ends.
			invalidateSelf();
		}
	}
}
