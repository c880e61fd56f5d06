// Stand-in for the graph layout library's port candidate: a side an edge end may use, free or fixed at an offset
// from the node center, given for the top-to-bottom orientation.
package app.layout;

public final class PortCandidate {
    /** Key of the data provider with each edge's collection of candidates at its source. */
    public static final Object SOURCE_CANDIDATES_KEY = "PortCandidate.SOURCE_CANDIDATES_KEY";
    /** Key of the data provider with each edge's collection of candidates at its target. */
    public static final Object TARGET_CANDIDATES_KEY = "PortCandidate.TARGET_CANDIDATES_KEY";

    /** The sides north, east, south and west in clockwise order. */
    private static final int[] CLOCKWISE = {1, 4, 2, 8};

    private final int side;
    private final boolean fixed;
    private final double xOffset;
    private final double yOffset;

    public PortCandidate(int side, boolean fixed, double xOffset, double yOffset) {
        this.side = side;
        this.fixed = fixed;
        this.xOffset = xOffset;
        this.yOffset = yOffset;
    }

    public boolean isFixed() {
        return fixed;
    }

    public boolean isFixedPort() {
        return fixed;
    }

    /**
     * The offsets for a layout orientation: 0 keeps them, and each step turns them a quarter turn
     * clockwise.
     */
    public double getXOffset(byte orientation) {
        switch (orientation & 3) {
            case 1: return -yOffset;
            case 2: return -xOffset;
            case 3: return yOffset;
            default: return xOffset;
        }
    }

    public double getYOffset(byte orientation) {
        switch (orientation & 3) {
            case 1: return xOffset;
            case 2: return -yOffset;
            case 3: return -xOffset;
            default: return yOffset;
        }
    }

    /** The candidate as a constraint for the orientation; a fixed candidate gives a strong one at its offsets. */
    public PortConstraint toPortConstraint(byte orientation) {
        int turned = 0;
        for (int i = 0; i < 4; i++) {
            if ((side & CLOCKWISE[i]) != 0) turned |= CLOCKWISE[(i + orientation) & 3];
        }
        return fixed
            ? PortConstraint.atOffset(getXOffset(orientation), getYOffset(orientation), turned, true)
            : PortConstraint.ofSides(turned);
    }
}
