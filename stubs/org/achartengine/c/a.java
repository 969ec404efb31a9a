// Stand-in for the chart library's point style under its short name; the bars do not use it.
package org.achartengine.c;

public enum a {
    a
}
