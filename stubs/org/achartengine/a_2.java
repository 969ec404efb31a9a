// Stand-in for the chart library's factory and chart view under their short names: a plain view
// that draws each point of the dataset as a vertical bar (x = position, y = height) within the
// renderer's axis ranges, in its series renderer's colour.
package org.achartengine;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.view.View;

import java.util.ArrayList;
import java.util.List;

public class a_2 extends View {

    private final org.achartengine.b.c dataset;
    private final org.achartengine.c.d renderer;
    /** Share of each bar's slot left empty, 0 to 1. */
    private final float spacing;
    private final Paint paint = new Paint();

    private a_2(Context context, org.achartengine.b.c dataset, org.achartengine.c.d renderer,
            float spacing) {
        super(context);
        this.dataset = dataset;
        this.renderer = renderer;
        this.spacing = spacing;
    }

    public static View a(Context context, org.achartengine.b.c dataset,
            org.achartengine.c.d renderer, float spacing) {
        return new a_2(context, dataset, renderer, spacing);
    }

    /** The bars of every series, in order, as drawn on a width x height area. */
    public List<RectF> bars(int width, int height) {
        List<RectF> bars = new ArrayList<>();
        for (org.achartengine.b.d series : dataset.series) {
            bars.addAll(bars(series, width, height));
        }
        return bars;
    }

    private List<RectF> bars(org.achartengine.b.d series, int width, int height) {
        int count = 0;
        for (org.achartengine.b.d s : dataset.series) {
            count += s.points.size();
        }
        double xSpan = renderer.xMax > renderer.xMin ? renderer.xMax - renderer.xMin : 1;
        double ySpan = renderer.yMax > renderer.yMin ? renderer.yMax - renderer.yMin : 1;
        float barWidth = width * (1 - spacing) / (count + 1);
        List<RectF> bars = new ArrayList<>();
        for (double[] point : series.points) {
            float left = (float) ((point[0] - renderer.xMin) / xSpan * (width - barWidth));
            float top = (float) (height - (point[1] - renderer.yMin) / ySpan * height);
            bars.add(new RectF(left, top, left + barWidth, height));
        }
        return bars;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        for (int i = 0; i < dataset.series.size(); i++) {
            paint.setColor(renderer.series.get(i).colour);
            for (RectF bar : bars(dataset.series.get(i), getWidth(), getHeight())) {
                canvas.drawRect(bar, paint);
            }
        }
    }
}
