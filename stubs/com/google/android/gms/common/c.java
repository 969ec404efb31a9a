// Stand-in for the Play services availability check under its short name: 0 when the Play
// services package is installed, else 1 (missing).
package com.google.android.gms.common;

import android.content.Context;
import android.content.pm.PackageManager;

public class c {

    public static int a(Context context) {
        try {
            context.getPackageManager().getPackageInfo("com.google.android.gms", 0);
            return 0;
        } catch (PackageManager.NameNotFoundException e) {
            return 1;
        }
    }
}
