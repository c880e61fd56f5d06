/*
 * Appends each visited node to the outer.layerBuckets entry at the index its layerMap value gives,
 * not the layer argument visit receives.
 */
package app.layout.order;

import app.algo.NodeVisitor;
import app.graph.Node;

class LayerVisitor extends NodeVisitor {
    private final LayerBuckets outer;

    LayerVisitor(LayerBuckets outer) {
        this.outer = outer;
    }

    protected void visit(Node node, int layer) {
        int index = LayerBuckets.layerMap(outer).getInt(node);
        outer.layerBuckets[index].append(node);
    }
}
