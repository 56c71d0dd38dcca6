/*
 * Every instance reads and fills one static Typeface, so only the context of the first getTypeface
 * call matters; later helpers return the same object without using their own context.
 */
package lk.bhasha.appGen.util;

import android.content.Context;
import android.graphics.Typeface;

import lk.bhasha.sett.engine.SettRenderingEngine;

/**
 * The typeface for SETT text: the font asset that the engine names for Sinhala and Tamil. It is
 * loaded once, on the thread that first asks, and then kept.
 */
public class SettHelper {
	private static Typeface typeface;
	Context context;

	public SettHelper(Context context) {
		this.context = context;
	}

	public Typeface getTypeface() {
		if (typeface == null)
			typeface = Typeface.createFromAsset(context.getAssets(),
					new SettRenderingEngine(context).SINHALATAMIL);
		return typeface;
	}
}
