// Stand-in for the Facebook SDK set-up: this stand-in sends no logs, so enabling a logging
// behaviour does nothing.
package com.facebook;

public class FacebookSdk {

    public static void a(LoggingBehavior behavior) {
    }
}
