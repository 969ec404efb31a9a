// Stand-in for the Play services connection result: the one failure this stand-in reports is
// "sign-in needed", resolved by starting the sign-in screen for a result.
package com.google.android.gms.common;

import android.app.Activity;
import android.content.Intent;
import android.content.IntentSender;

public class ConnectionResult {

    /** The error code: 4, sign-in required. */
    public int getErrorCode() {
        return 4;
    }

    /** Has a resolution: the sign-in. */
    public boolean a() {
        return true;
    }

    public void startResolutionForResult(Activity activity, int requestCode)
            throws IntentSender.SendIntentException {
        activity.startActivityForResult(
                new Intent("com.google.android.gms.auth.GOOGLE_SIGN_IN").setPackage("com.google.android.gms"),
                requestCode);
    }
}
