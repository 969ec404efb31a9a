// Stand-in for the image loader's display options under their short names: the builder hands
// each setting on to Universal Image Loader's DisplayImageOptions.
package com.b.a.b;

import android.graphics.Bitmap;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;

public class c_2 {

    final DisplayImageOptions options;

    c_2(DisplayImageOptions options) {
        this.options = options;
    }

    public static class a {

        private final DisplayImageOptions.Builder builder = new DisplayImageOptions.Builder();

        /** Image shown while loading. */
        public a b(int imageRes) {
            builder.showImageOnLoading(imageRes);
            return this;
        }

        /** Image shown for an empty URI. */
        public a c(int imageRes) {
            builder.showImageForEmptyUri(imageRes);
            return this;
        }

        /** Image shown when loading fails. */
        public a a(int imageRes) {
            builder.showImageOnFail(imageRes);
            return this;
        }

        public a a(boolean memoryCache) {
            builder.cacheInMemory(memoryCache);
            return this;
        }

        public a b(boolean diskCache) {
            builder.cacheOnDisk(diskCache);
            return this;
        }

        public a c(boolean considerExif) {
            builder.considerExifParams(considerExif);
            return this;
        }

        public a a(Bitmap.Config config) {
            builder.bitmapConfig(config);
            return this;
        }

        public a a(com.b.a.b.a.d scaleType) {
            builder.imageScaleType(ImageScaleType.valueOf(scaleType.name()));
            return this;
        }

        public a a(com.b.a.b.c.b displayer) {
            builder.displayer(displayer);
            return this;
        }

        public c_2 a() {
            return new c_2(builder.build());
        }
    }
}
