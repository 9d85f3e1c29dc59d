/*
 * A span that swaps the paint's typeface for the one CustomFontTextview.create makes. The
 * constructor is private, so getText is the only way to build one, and it covers the whole string
 * with a single span.
 */
package com.norveria.desidime.util;

import android.content.Context;
import android.graphics.Typeface;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextPaint;
import android.text.style.MetricAffectingSpan;

import com.melvinex.globalcoupons.views.CustomFontTextview;

/**
 * Draws its text in the app's IMMORTAL.ttf typeface, e.g. in an action bar title.
 */
public class TypefaceSpan extends MetricAffectingSpan {

	private final Typeface mTypeface;

	private TypefaceSpan(Typeface typeface) {
		mTypeface = typeface;
	}

	public static SpannableString getText(Context context, String text) {
		SpannableString spannable = new SpannableString(text);
		spannable.setSpan(new TypefaceSpan(CustomFontTextview.create(context)), 0,
				spannable.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
		return spannable;
	}

	/**
	 * Both methods set the typeface, so text is measured and drawn with the same glyph widths.
	 */
	@Override
	public void updateMeasureState(TextPaint paint) {
		paint.setTypeface(mTypeface);
	}

	@Override
	public void updateDrawState(TextPaint paint) {
		paint.setTypeface(mTypeface);
	}
}
