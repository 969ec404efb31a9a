// Stand-in for the chart library's series under its short name: a list of (x, y) points.
package org.achartengine.b;

import java.util.ArrayList;
import java.util.List;

public class d {

    /** Each point as {x, y}. */
    public final List<double[]> points = new ArrayList<>();

    /** The title is not drawn. */
    public d(String title) {
    }

    public void a(double x, double y) {
        points.add(new double[]{x, y});
    }
}
