/*
 * Compares nodes by their layer in layerMap and, only when the layers are equal, by their
 * successSizeMap value, always passing o1 before o2. Example: two nodes in layer 2 with sizes 5
 * and 3 fall through to comparing 5 with 3.
 */
package app.layout.order;

import app.graph.NodeMap;
import app.util.DoubleMath;

import java.util.Comparator;

class LayerSuccessComparator implements Comparator {
    private final NodeMap layerMap;
    private final NodeMap successSizeMap;
    private final CrossingMinimizer outer;

    LayerSuccessComparator(CrossingMinimizer outer, NodeMap layerMap, NodeMap successSizeMap) {
        this.outer = outer;
        this.layerMap = layerMap;
        this.successSizeMap = successSizeMap;
    }

    public int compare(Object o1, Object o2) {
        int c = DoubleMath.compare(layerMap.getInt(o1), layerMap.getInt(o2));
        if (c == 0) {
            c = DoubleMath.compare(successSizeMap.getInt(o1), successSizeMap.getInt(o2));
        }
        return c;
    }
}
