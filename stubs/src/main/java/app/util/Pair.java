// Stand-in for the graph layout library's pair of two objects.
package app.util;

public final class Pair {
    public final Object first;
    public final Object second;

    private Pair(Object first, Object second) {
        this.first = first;
        this.second = second;
    }

    public static Pair create(Object first, Object second) {
        return new Pair(first, second);
    }
}
