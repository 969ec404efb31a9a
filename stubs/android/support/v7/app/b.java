// Stand-in for the support library's AlertDialog under its short name: the framework android.app.AlertDialog.
package android.support.v7.app;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.drawable.Drawable;

public class b extends AlertDialog {

	b(Context context, int theme) {
		super(context, theme);
	}

	/** The dialog builder. */
	public static class a {

		private final b dialog;

		public a(Context context, int theme) {
			dialog = new b(context, theme);
		}

		/** Title. */
		public a a(CharSequence title) {
			dialog.setTitle(title);
			return this;
		}

		/** Message. */
		public a b(CharSequence message) {
			dialog.setMessage(message);
			return this;
		}

		/** Positive button. */
		public a a(CharSequence text, DialogInterface.OnClickListener listener) {
			dialog.setButton(BUTTON_POSITIVE, text, listener);
			return this;
		}

		/** Negative button. */
		public a b(CharSequence text, DialogInterface.OnClickListener listener) {
			dialog.setButton(BUTTON_NEGATIVE, text, listener);
			return this;
		}

		/** Cancelable. */
		public a a(boolean cancelable) {
			dialog.setCancelable(cancelable);
			return this;
		}

		/** Icon. */
		public a a(Drawable icon) {
			dialog.setIcon(icon);
			return this;
		}

		/** Creates the dialog. */
		public b b() {
			return dialog;
		}
	}
}
