// Stand-in for the graph layout library's order in which table groups get their slots: the groups with more
// leaves on the shared axis first.
package app.layout;

import java.util.Comparator;
import java.util.Map;

class SortComparator implements Comparator {
    private final TreeLayouter layouter;
    private final boolean forward;

    SortComparator(TreeLayouter layouter, boolean forward) {
        this.layouter = layouter;
        this.forward = forward;
    }

    public int compare(Object a, Object b) {
        Map extents = forward ? TreeLayouter.getPrimaryExtents(layouter) : TreeLayouter.getSecondaryExtents(layouter);
        return Integer.compare(((Extent) extents.get(b)).leaves.size(), ((Extent) extents.get(a)).leaves.size());
    }
}
