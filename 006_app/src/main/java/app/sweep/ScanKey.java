/*
 * Pairs a double sort key with an open flag. Instances compare by the key alone, and the flag
 * never affects their order.
 */
package app.sweep;

import app.util.DoubleMath;

/**
 * Key ordered by its sort key only.
 */
class ScanKey implements Comparable {

    final double sortKey;
    final boolean open;

    private ScanKey(double sortKey, boolean open) {
        this.sortKey = sortKey;
        this.open = open;
    }

    public int compareTo(Object o) {
        return DoubleMath.compare(sortKey, ((ScanKey) o).sortKey);
    }
}
