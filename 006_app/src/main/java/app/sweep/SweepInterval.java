/*
 * One-dimensional intervals placed at a sweep coordinate. An interval is either open, with no
 * parent and its own min and max, or derived from a parent whose min and max it copies. They sort
 * by coordinate, and at equal coordinates an interval with a parent comes before an open one.
 */
package app.sweep;

import app.util.DoubleMath;

/**
 * Representation of a one dimensional interval
 */
class SweepInterval implements Comparable {
    private final SweepInterval parent;
    private final double coord;
    private final double min, max;

    private SweepInterval(double x, SweepInterval parent) {
        this.parent = parent;
        this.coord = x;
        this.min = parent.min;
        this.max = parent.max;
    }

    private SweepInterval(double x, double min, double max) {
        this.parent = null;
        this.coord = x;
        this.min = min;
        this.max = max;
    }

    private boolean isOpen() {
        return parent == null;
    }

    @Override
    public int compareTo(Object o) {
        SweepInterval active = (SweepInterval) o;

        int c = DoubleMath.compare(coord, active.coord);
        if (c != 0) {
            return c;
        }
        // For example, of two intervals at coord 3.0, the one with a parent returns -1 against the
        // open one.
        if (this.isOpen() != active.isOpen()) {
            return this.isOpen() ? 1 : -1;
        }
        return 0;
    }

    @Override
    public String toString() {
        return "SweepEvent{" +
                "open=" + isOpen() +
                ", c=" + coord +
                ", min=" + min +
                ", max=" + max +
                '}';
    }
}
