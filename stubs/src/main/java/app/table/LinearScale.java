// Stand-in for the graph layout library's scale of one axis of a view; the world position under the view may stay
// where it is while it scales.
package app.table;

import app.scale.ScaleTarget;

public class LinearScale extends Scale implements ScaleTarget {
    final boolean worldPositionAppearsStationary;

    public LinearScale(boolean worldPositionAppearsStationary) {
        this.worldPositionAppearsStationary = worldPositionAppearsStationary;
    }
}
