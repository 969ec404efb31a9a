// Stand-in for the chart library's chart renderer under its short name: the axis ranges and the
// series renderers the bars are drawn with. The other settings (titles, labels, text sizes,
// margins, grid, colours of the frame) are taken and not drawn.
package org.achartengine.c;

import android.graphics.Paint;

import java.util.ArrayList;
import java.util.List;

public class d {

    public double xMin, xMax, yMin, yMax;
    public final List<e> series = new ArrayList<>();

    /** Adds a series renderer, paired by index with the dataset's series. */
    public void a(e renderer) {
        series.add(renderer);
    }

    public void a(double min) {
        xMin = min;
    }

    public void b(double max) {
        xMax = max;
    }

    public void c(double min) {
        yMin = min;
    }

    public void d(double max) {
        yMax = max;
    }

    public void a(String text) {
    }

    public void b(String text) {
    }

    public void c(String text) {
    }

    public void a(float value) {
    }

    public void b(float value) {
    }

    public void c(float value) {
    }

    public void d(float value) {
    }

    public void e(float value) {
    }

    public void f(float value) {
    }

    public void g(float value) {
    }

    public void e(double value) {
    }

    public void a(boolean value) {
    }

    public void e(boolean value) {
    }

    public void f(boolean value) {
    }

    public void g(boolean value) {
    }

    public void h(boolean value) {
    }

    public void i(boolean value) {
    }

    public void j(boolean value) {
    }

    public void k(boolean value) {
    }

    public void l(boolean value) {
    }

    public void m(boolean value) {
    }

    public void b(boolean first, boolean second) {
    }

    public void c(boolean first, boolean second) {
    }

    public void b(int value) {
    }

    public void c(int value) {
    }

    public void d(int value) {
    }

    public void p(int value) {
    }

    public void r(int value) {
    }

    public void s(int value) {
    }

    public void x(int value) {
    }

    public void a(int first, int second) {
    }

    public void a(int[] values) {
    }

    public void a(Paint.Align align) {
    }

    public void b(Paint.Align align) {
    }

    public void a(String name, int style) {
    }
}
