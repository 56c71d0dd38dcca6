/*
 * Both constructors, the one for code and the one for layout inflation, set the typeface
 * SettHelper keeps, so every instance shares one Typeface object.
 */
package lk.bhasha.appGen.language;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.TextView;

import lk.bhasha.appGen.util.SettHelper;

/**
 * A TextView in the SETT typeface.
 */
public class TextViewPlus extends TextView {

	public TextViewPlus(Context context) {
		super(context);
		setTypeface(new SettHelper(context).getTypeface());
	}

	public TextViewPlus(Context context, AttributeSet attrs) {
		super(context, attrs);
		setTypeface(new SettHelper(context).getTypeface());
	}
}
