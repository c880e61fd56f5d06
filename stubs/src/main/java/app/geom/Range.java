// Stand-in for the graph layout library's border line: over intervals of one axis, a value on the other axis, kept
// as sorted segments that do not overlap.
package app.geom;

import java.util.ArrayList;
import java.util.List;

public class Range {
    /** Segments as {from, to, value}, sorted by from. */
    private final List<double[]> segments = new ArrayList<>();

    /** The value v over the whole axis. */
    public Range(double v) {
        this(-Double.MAX_VALUE, Double.MAX_VALUE, v);
    }

    public Range(double min, double max, double v) {
        segments.add(new double[] {min, max, v});
    }

    private Range() {
    }

    /** The value of the first segment. */
    public double getValue() {
        return segments.isEmpty() ? 0 : segments.get(0)[2];
    }

    /** Where the first segment starts. */
    public double getMin() {
        return segments.isEmpty() ? 0 : segments.get(0)[0];
    }

    /** Where the last segment ends. */
    public double getMax() {
        return segments.isEmpty() ? 0 : segments.get(segments.size() - 1)[1];
    }

    public double getMinValue() {
        double min = Double.MAX_VALUE;
        for (double[] s : segments) min = Math.min(min, s[2]);
        return min;
    }

    /** A copy; negate turns the values into their negatives, mirror mirrors the axis. */
    public Range copy(boolean negate, boolean mirror) {
        Range r = new Range();
        for (double[] s : segments) {
            double[] c = mirror ? new double[] {-s[1], -s[0], s[2]} : s.clone();
            if (negate) c[2] = -c[2];
            r.segments.add(mirror ? 0 : r.segments.size(), c);
        }
        return r;
    }

    /** Widens every segment by before and after along the axis; where they then overlap, the larger value wins if max. */
    public void grow(double before, double after, boolean max) {
        List<double[]> old = new ArrayList<>(segments);
        segments.clear();
        for (double[] s : old) merge(widen(s[0], -before), widen(s[1], after), s[2], max);
    }

    private static double widen(double end, double by) {
        return Math.abs(end) == Double.MAX_VALUE ? end : end + by;
    }

    /** Sets the value over [from, to]. */
    public void setSegment(double from, double to, double v) {
        cut(from, to);
        insert(new double[] {from, to, v});
    }

    /** Over [from, to] the value becomes the larger of the old one and v. */
    public void addSegment(double from, double to, double v) {
        merge(from, to, v, true);
    }

    /** Over [from, to] the value becomes the smaller of the old one and v. */
    public void mergeWithMin(double from, double to, double v) {
        merge(from, to, v, false);
    }

    /** Merges every segment of other into this one, keeping the larger values if max, else the smaller ones. */
    public void mergeAll(Range other, boolean max) {
        for (double[] s : other.segments) merge(s[0], s[1], s[2], max);
    }

    private void merge(double from, double to, double v, boolean max) {
        if (from > to) return;
        List<double[]> pieces = new ArrayList<>();
        double at = from;
        for (double[] s : segments) {
            if (s[1] <= at || s[0] >= to) continue;
            if (s[0] > at) pieces.add(new double[] {at, s[0], v});
            double lo = Math.max(s[0], at), hi = Math.min(s[1], to);
            pieces.add(new double[] {lo, hi, max ? Math.max(s[2], v) : Math.min(s[2], v)});
            at = hi;
        }
        if (at < to) pieces.add(new double[] {at, to, v});
        cut(from, to);
        for (double[] p : pieces) insert(p);
    }

    /** Removes everything over [from, to]. */
    private void cut(double from, double to) {
        List<double[]> kept = new ArrayList<>();
        for (double[] s : segments) {
            if (s[1] <= from || s[0] >= to) {
                kept.add(s);
                continue;
            }
            if (s[0] < from) kept.add(new double[] {s[0], from, s[2]});
            if (s[1] > to) kept.add(new double[] {to, s[1], s[2]});
        }
        segments.clear();
        segments.addAll(kept);
    }

    private void insert(double[] s) {
        int i = 0;
        while (i < segments.size() && segments.get(i)[0] < s[0]) i++;
        segments.add(i, s);
    }

    /** Moves the line by along on its axis and by by in its values. */
    public void shift(double along, double by) {
        for (double[] s : segments) {
            s[0] = widen(s[0], along);
            s[1] = widen(s[1], along);
            s[2] += by;
        }
    }

    /**
     * The least value of other minus this one where both are defined, segments that only touch aside (a segment of no
     * length counts where it lies on the other one); Double.MAX_VALUE where they never overlap.
     */
    public double distanceTo(Range other) {
        double min = Double.MAX_VALUE;
        for (double[] s : segments) {
            for (double[] o : other.segments) {
                double from = Math.max(s[0], o[0]), to = Math.min(s[1], o[1]);
                if (from < to || from == to && (s[0] == s[1] || o[0] == o[1])) min = Math.min(min, o[2] - s[2]);
            }
        }
        return min;
    }
}
