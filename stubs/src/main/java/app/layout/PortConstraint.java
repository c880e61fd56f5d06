// Stand-in for the graph layout library's port constraint: the sides an edge end may use (north 1, south 2, east 4,
// west 8; none or all of them mean any side), whether it is strong, and an optional fixed offset from the node center.
package app.layout;

import app.geom.Bounds;

public final class PortConstraint {
    /** Key of the data provider with each edge's collection of constraints at its start. */
    public static final Object START_KEY = "PortConstraint.START_KEY";
    /** Key of the data provider with each edge's collection of constraints at its end. */
    public static final Object END_KEY = "PortConstraint.END_KEY";

    private static final int NORTH = 1, SOUTH = 2, EAST = 4, WEST = 8;

    private final int sides;
    private final boolean strong;
    private final boolean fixed;
    private final double offsetX;
    private final double offsetY;

    private PortConstraint(int sides, boolean strong, boolean fixed, double offsetX, double offsetY) {
        this.sides = sides;
        this.strong = strong;
        this.fixed = fixed;
        this.offsetX = offsetX;
        this.offsetY = offsetY;
    }

    public static PortConstraint create(byte side) {
        return new PortConstraint(side, false, false, 0, 0);
    }

    public static PortConstraint ofSides(int sides) {
        return new PortConstraint(sides, false, false, 0, 0);
    }

    public static PortConstraint ofSidesAndStrength(int sides, boolean strong) {
        return new PortConstraint(sides, strong, false, 0, 0);
    }

    public static PortConstraint atOffset(double x, double y, int sides, boolean strong) {
        return new PortConstraint(sides, strong, true, x, y);
    }

    /** A strong constraint pinned at the given point. */
    public static PortConstraint atPoint(double x, double y, int sides) {
        return new PortConstraint(sides, true, true, x, y);
    }

    public static PortConstraint fromCandidate(PortCandidate candidate) {
        return candidate.toPortConstraint((byte) 0);
    }

    public byte getSide() {
        return (byte) sides;
    }

    public int getSides() {
        return sides;
    }

    public boolean hasSide(int side) {
        return (sides & side) != 0;
    }

    public boolean isAnySide() {
        return (sides & 15) == 0 || (sides & 15) == 15;
    }

    public boolean isNorth() {
        return hasSide(NORTH);
    }

    public boolean isSouth() {
        return hasSide(SOUTH);
    }

    public boolean isEast() {
        return hasSide(EAST);
    }

    public boolean isWest() {
        return hasSide(WEST);
    }

    public boolean isStrong() {
        return strong;
    }

    public boolean hasOffset() {
        return fixed;
    }

    public double getOffsetX() {
        return offsetX;
    }

    public double getOffsetY() {
        return offsetY;
    }

    /** A constraint is a point: it has no extent of its own. */
    public double getWidth() {
        return 0;
    }

    public double getHeight() {
        return 0;
    }

    /** The port's box relative to the node's center. */
    public Bounds getShape() {
        return new Bounds(offsetX - getWidth() / 2, offsetY - getHeight() / 2, getWidth(), getHeight());
    }
}
