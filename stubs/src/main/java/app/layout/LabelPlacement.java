// Stand-in for the graph layout library's label placement: a side and an alignment code.
package app.layout;

public final class LabelPlacement {
    private final int side;
    private final int alignment;

    public LabelPlacement(int side, int alignment) {
        this.side = side;
        this.alignment = alignment;
    }

    public int side() {
        return side;
    }

    public int alignment() {
        return alignment;
    }
}
