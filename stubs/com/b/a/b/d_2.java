// Stand-in for the image loader under its short name: hands each display on to Universal Image
// Loader, set up with its default configuration on first use.
package com.b.a.b;

import android.graphics.Bitmap;
import android.view.View;
import android.widget.ImageView;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.listener.ImageLoadingListener;

public class d_2 {

    private static final d_2 instance = new d_2();

    public static d_2 a() {
        return instance;
    }

    public void a(String uri, ImageView view) {
        loader(view).displayImage(uri, view);
    }

    public void a(String uri, ImageView view, c_2 options) {
        loader(view).displayImage(uri, view, options.options);
    }

    public void a(String uri, ImageView view, c_2 options, final com.b.a.b.f.a listener) {
        loader(view).displayImage(uri, view, options.options, new ImageLoadingListener() {
            @Override
            public void onLoadingStarted(String imageUri, View v) {
                listener.a(imageUri, v);
            }

            @Override
            public void onLoadingFailed(String imageUri, View v, FailReason reason) {
                listener.a(imageUri, v, new com.b.a.b.a.b(reason));
            }

            @Override
            public void onLoadingComplete(String imageUri, View v, Bitmap image) {
                listener.a(imageUri, v, image);
            }

            @Override
            public void onLoadingCancelled(String imageUri, View v) {
                listener.b(imageUri, v);
            }
        });
    }

    private static ImageLoader loader(View view) {
        ImageLoader loader = ImageLoader.getInstance();
        if (!loader.isInited()) {
            loader.init(ImageLoaderConfiguration.createDefault(view.getContext().getApplicationContext()));
        }
        return loader;
    }
}
