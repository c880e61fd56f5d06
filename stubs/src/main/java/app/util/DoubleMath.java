// Stand-in for the graph layout library's comparison helpers: three-way compares, sorting and comparators on int data.
package app.util;

import app.graph.DataProvider;
import app.graph.Edge;

import java.util.Arrays;
import java.util.Comparator;

public final class DoubleMath {
    private DoubleMath() {
    }

    public static int compare(double a, double b) {
        return a < b ? -1 : a > b ? 1 : 0;
    }

    public static int compare(int a, int b) {
        return a < b ? -1 : a > b ? 1 : 0;
    }

    public static void sort(Object[] items, Comparator comparator) {
        Arrays.sort(items, comparator);
    }

    public static void sort(Object[] items, int from, int to, Comparator comparator) {
        Arrays.sort(items, from, to, comparator);
    }

    /** Orders keys by the int that the provider holds for them. */
    public static Comparator createIntDataComparator(DataProvider data) {
        return (a, b) -> compare(data.getInt(a), data.getInt(b));
    }

    /** Orders edges by the int that the provider holds for their targets. */
    public static Comparator createIntDataEdgeComparator(DataProvider data) {
        return (a, b) -> compare(data.getInt(((Edge) a).target()), data.getInt(((Edge) b).target()));
    }
}
