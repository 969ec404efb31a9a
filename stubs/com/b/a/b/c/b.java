// Stand-in for the image loader's fade-in displayer under its short name: Universal Image
// Loader's FadeInBitmapDisplayer.
package com.b.a.b.c;

import com.nostra13.universalimageloader.core.display.FadeInBitmapDisplayer;

public class b extends FadeInBitmapDisplayer {

    public b(int durationMillis) {
        super(durationMillis);
    }
}
