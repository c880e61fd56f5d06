// Stand-in for the graph layout library's arrow at an edge's end: none, or a filled triangle.
package app.table;

public final class Arrow {
    public static final Arrow NONE = new Arrow();
    public static final Arrow STANDARD = new Arrow();

    private Arrow() {
    }
}
