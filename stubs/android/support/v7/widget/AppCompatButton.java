// Stand-in for the support library's AppCompatButton: the framework Button under this name (used in layouts).
package android.support.v7.widget;

import android.content.Context;
import android.util.AttributeSet;

public class AppCompatButton extends android.widget.Button {

	public AppCompatButton(Context context) {
		super(context);
	}

	public AppCompatButton(Context context, AttributeSet attrs) {
		super(context, attrs);
	}
}
