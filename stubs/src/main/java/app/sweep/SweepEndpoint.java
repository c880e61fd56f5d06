// Stand-in for the graph layout library's sweep endpoint: an item with its type and the two bounds it is sorted by.
package app.sweep;

class SweepEndpoint {
    private final byte type;
    private final double max;
    private final double maxEnd;
    private final Object item;

    SweepEndpoint(byte type, double max, double maxEnd, Object item) {
        this.type = type;
        this.max = max;
        this.maxEnd = maxEnd;
        this.item = item;
    }

    byte getType() {
        return type;
    }

    Object getItem() {
        return item;
    }

    static double getMax(SweepEndpoint e) {
        return e.max;
    }

    static double getMaxEnd(SweepEndpoint e) {
        return e.maxEnd;
    }
}
