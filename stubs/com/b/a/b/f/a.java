// Stand-in for the image loader's loading listener under its short name; d_2 bridges Universal
// Image Loader's ImageLoadingListener calls to it.
package com.b.a.b.f;

import android.graphics.Bitmap;
import android.view.View;

public interface a {

    /** Loading started. */
    void a(String imageUri, View view);

    /** Loading done. */
    void a(String imageUri, View view, Bitmap loadedImage);

    /** Loading failed. */
    void a(String imageUri, View view, com.b.a.b.a.b failReason);

    /** Loading cancelled. */
    void b(String imageUri, View view);
}
