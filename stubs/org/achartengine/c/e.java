// Stand-in for the chart library's series renderer under its short name: the bar colour; the
// other settings are not drawn.
package org.achartengine.c;

public class e {

    public int colour;

    public void a(int colour) {
        this.colour = colour;
    }

    public void a(boolean value) {
    }

    public void b(float value) {
    }

    public void a(float value) {
    }

    public void a(a style) {
    }
}
