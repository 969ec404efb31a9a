// Stand-in for the Messenger share parameters under their short name: the content URI and its
// MIME type.
package com.facebook.c;

import android.net.Uri;

public class b {

    final Uri uri;
    final String mimeType;

    private b(Uri uri, String mimeType) {
        this.uri = uri;
        this.mimeType = mimeType;
    }

    public static Builder a(Uri uri, String mimeType) {
        return new Builder(new b(uri, mimeType));
    }

    public static class Builder {

        private final b params;

        private Builder(b params) {
            this.params = params;
        }

        public b e() {
            return params;
        }
    }
}
