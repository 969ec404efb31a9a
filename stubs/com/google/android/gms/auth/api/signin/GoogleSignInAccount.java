// Stand-in for the Google sign-in account: e-mail, display name and photo URI.
package com.google.android.gms.auth.api.signin;

import android.net.Uri;

public class GoogleSignInAccount {

    private final String email;
    private final String name;
    private final Uri photo;

    public GoogleSignInAccount(String email, String name, Uri photo) {
        this.email = email;
        this.name = name;
        this.photo = photo;
    }

    public String c() {
        return email;
    }

    public String d() {
        return name;
    }

    public Uri e() {
        return photo;
    }
}
