// Stand-in for the Google sign-in entry points: the sign-in result is read from the extras
// "email", "name" and "photo" (a URI string) of the intent the sign-in screen returns.
package com.google.android.gms.auth.api;

import android.content.Intent;
import android.net.Uri;

import com.google.android.gms.auth.api.signin.GoogleSignInAccount;
import com.google.android.gms.auth.api.signin.GoogleSignInResult;

public class Auth {

    public static final Object GOOGLE_SIGN_IN_API = new Object();

    public static class GoogleSignInApi {

        /** Null when no intent or no account (e-mail) came back. */
        public static GoogleSignInResult getSignInResultFromIntent(Intent data) {
            if (data == null || data.getStringExtra("email") == null) {
                return null;
            }
            String photo = data.getStringExtra("photo");
            return new GoogleSignInResult(new GoogleSignInAccount(data.getStringExtra("email"),
                    data.getStringExtra("name"), photo == null ? null : Uri.parse(photo)));
        }
    }
}
