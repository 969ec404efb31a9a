// Stand-in for the Google sign-in options: this stand-in always signs in with e-mail and profile,
// so the options carry nothing.
package com.google.android.gms.auth.api.signin;

public class GoogleSignInOptions {

    /** The default sign-in. */
    public static final GoogleSignInOptions d = new GoogleSignInOptions();

    public static class Builder {

        public Builder(GoogleSignInOptions options) {
        }

        public Builder b() {
            return this;
        }

        public Builder c() {
            return this;
        }

        public GoogleSignInOptions d() {
            return new GoogleSignInOptions();
        }
    }
}
