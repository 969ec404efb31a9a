// Stand-in for the chart library's dataset under its short name: the series to draw.
package org.achartengine.b;

import java.util.ArrayList;
import java.util.List;

public class c {

    public final List<d> series = new ArrayList<>();

    public void a(d s) {
        series.add(s);
    }
}
