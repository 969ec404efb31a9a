// Stand-in for the image loader's failure reason under its short name: wraps Universal Image
// Loader's FailReason.
package com.b.a.b.a;

import com.nostra13.universalimageloader.core.assist.FailReason;

public class b {

    final FailReason reason;

    public b(FailReason reason) {
        this.reason = reason;
    }
}
