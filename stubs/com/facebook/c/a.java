// Stand-in for the Messenger share under its short name: sends the content to the Messenger app
// by an ACTION_SEND intent for a result.
package com.facebook.c;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Intent;

public class a {

    public static void a(Activity activity, int requestCode, b params) {
        Intent intent = new Intent(Intent.ACTION_SEND)
                .setPackage("com.facebook.orca")
                .setType(params.mimeType)
                .putExtra(Intent.EXTRA_STREAM, params.uri)
                .addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
        try {
            activity.startActivityForResult(intent, requestCode);
        } catch (ActivityNotFoundException e) {
            // No Messenger app: nothing is shared.
        }
    }
}
