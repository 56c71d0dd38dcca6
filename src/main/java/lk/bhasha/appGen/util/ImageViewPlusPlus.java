/*
 * Adds no behaviour to ImageView and has only the constructor that layout inflation calls.
 */
package lk.bhasha.appGen.util;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ImageView;

/**
 * The row image of list_row4.
 */
public class ImageViewPlusPlus extends ImageView {

	public ImageViewPlusPlus(Context context, AttributeSet attrs) {
		super(context, attrs);
	}
}
