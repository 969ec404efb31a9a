// Stand-in for the support library's AppCompatImageButton: the framework ImageButton under this name (used in layouts).
package android.support.v7.widget;

import android.content.Context;
import android.util.AttributeSet;

public class AppCompatImageButton extends android.widget.ImageButton {

	public AppCompatImageButton(Context context) {
		super(context);
	}

	public AppCompatImageButton(Context context, AttributeSet attrs) {
		super(context, attrs);
	}
}
