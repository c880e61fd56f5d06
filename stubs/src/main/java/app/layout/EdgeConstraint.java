// Stand-in for the graph layout library's edge constraint: whether the edge is flagged to be placed first.
package app.layout;

public class EdgeConstraint {
    private final boolean flagged;

    public EdgeConstraint(boolean flagged) {
        this.flagged = flagged;
    }

    public boolean isFlagged() {
        return flagged;
    }
}
