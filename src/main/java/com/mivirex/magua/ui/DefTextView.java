/*
 * A TextView whose three constructors all call initialize, which loads a font from the app's
 * assets at the path in Constants.FONT1 and sets it as the typeface.
 */
package com.mivirex.magua.ui;

import android.content.Context;
import android.graphics.Typeface;
import android.util.AttributeSet;
import android.widget.TextView;

import com.mivirex.magua.config.Constants;

public class DefTextView extends TextView {

	public DefTextView(Context context) {
		super(context);
		this.initialize();
	}

	public DefTextView(Context context, AttributeSet attrs) {
		super(context, attrs);
		this.initialize();
	}

	public DefTextView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		this.initialize();
	}
	
	private void initialize() {
		// Skipped in the layout editor preview, which keeps the default typeface; elsewhere each
		// instance builds its own Typeface.
		if (!this.isInEditMode()) {
			Typeface tf = Typeface.createFromAsset(this.getResources().getAssets(), Constants.FONT1);
			this.setTypeface(tf);
		}
	}

}
