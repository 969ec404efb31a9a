// Stand-in for the image loader's scale type under its short name; each constant maps to
// Universal Image Loader's ImageScaleType of the same name.
package com.b.a.b.a;

public enum d {
    IN_SAMPLE_POWER_OF_2
}
