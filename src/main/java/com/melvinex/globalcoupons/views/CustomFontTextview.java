/*
 * TextView whose three constructors all apply one asset font; the static create loads it on the
 * first call and returns that same Typeface afterwards, so every such view and any other caller
 * share one instance.
 */
package com.melvinex.globalcoupons.views;

import android.content.Context;
import android.graphics.Typeface;
import android.util.AttributeSet;
import android.widget.TextView;

public class CustomFontTextview extends TextView {

	public static Typeface sTypeface;

	public CustomFontTextview(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		setFont();
	}

	public CustomFontTextview(Context context, AttributeSet attrs) {
		super(context, attrs);
		setFont();
	}

	public CustomFontTextview(Context context) {
		super(context);
		setFont();
	}

	/**
	 * Sets the font on the TextView
	 */
	private void setFont() {
		// Fills sTypeface before it is read on the next line.
		create(getContext());
		setTypeface(sTypeface);
	}

	public static Typeface create(Context context) {
		if (sTypeface == null) {
			sTypeface = Typeface.createFromAsset(context.getAssets(),
					"IMMORTAL.ttf");
		}
		return sTypeface;

	}
}
