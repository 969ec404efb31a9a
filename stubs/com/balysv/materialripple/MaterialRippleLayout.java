// Stand-in for the material ripple library's MaterialRippleLayout: a plain FrameLayout (used in layouts).
package com.balysv.materialripple;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.FrameLayout;

public class MaterialRippleLayout extends FrameLayout {

	public MaterialRippleLayout(Context context) {
		super(context);
	}

	public MaterialRippleLayout(Context context, AttributeSet attrs) {
		super(context, attrs);
	}
}
