/*
 * Compares nodes by their integer layer in layerMap, passing the second node's layer first, so the
 * result is reversed against comparing o1 with o2.
 */
package app.layout.order;

import app.graph.NodeMap;
import app.util.DoubleMath;

import java.util.Comparator;

class LayerComparator implements Comparator {
    private final NodeMap layerMap;
    private final CrossingMinimizer outer;

    LayerComparator(CrossingMinimizer outer, NodeMap layerMap) {
        this.outer = outer;
        this.layerMap = layerMap;
    }

    public int compare(Object o1, Object o2) {
        return DoubleMath.compare(layerMap.getInt(o2), layerMap.getInt(o1));
    }
}
