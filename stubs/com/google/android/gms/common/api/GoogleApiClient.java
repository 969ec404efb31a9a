// Stand-in for the Play services API client: there is no Play services connection, so connecting
// tells the failure listener that a sign-in is needed.
package com.google.android.gms.common.api;

import android.app.Activity;
import android.content.Context;

import com.google.android.gms.common.ConnectionResult;

public class GoogleApiClient {

    public interface OnConnectionFailedListener {
        void onConnectionFailed(ConnectionResult result);
    }

    private final OnConnectionFailedListener listener;

    private GoogleApiClient(OnConnectionFailedListener listener) {
        this.listener = listener;
    }

    /** Connects. */
    public void e() {
        if (listener != null) {
            listener.onConnectionFailed(new ConnectionResult());
        }
    }

    public static class Builder {

        private OnConnectionFailedListener listener;

        public Builder(Context context) {
        }

        public Builder enableAutoManage(Activity activity, OnConnectionFailedListener listener) {
            this.listener = listener;
            return this;
        }

        public Builder addApi(Object api, Object options) {
            return this;
        }

        public GoogleApiClient b() {
            return new GoogleApiClient(listener);
        }
    }
}
