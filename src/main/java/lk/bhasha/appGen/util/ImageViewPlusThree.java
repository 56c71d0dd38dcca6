/*
 * Behaves exactly as ImageView; its single two-argument constructor is the one XML inflation uses.
 */
package lk.bhasha.appGen.util;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ImageView;

/**
 * The row image of list_row3.
 */
public class ImageViewPlusThree extends ImageView {

	public ImageViewPlusThree(Context context, AttributeSet attrs) {
		super(context, attrs);
	}
}
