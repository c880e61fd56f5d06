package app.sweep;

/**
 * Holds the values of one node during the sweep.
 */
class SweepNode {

    public double lower, upper;

    public int index;

    /**
     * Start value of current.
     */
    public double base;

    public double current;

    public double limit;

    public double gap;

    public double delta;

    /**
     * -1 until set.
     */
    public int slot;

    /**
     * current starts equal to base. slot is -1 until assigned, and gap and delta start at 0.
     */
    public SweepNode(int index, double lower, double upper, double base, double limit) {
        this.lower = lower;
        this.upper = upper;
        this.index = index;
        this.base = base;
        this.current = base;
        this.limit = limit;
        this.slot = -1;
    }
}
