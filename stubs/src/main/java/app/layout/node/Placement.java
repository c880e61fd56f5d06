// Stand-in for the graph layout library's placer hand-over: before the layout, a placer may claim the nodes below
// a node by writing itself into the first map.
package app.layout.node;

import app.graph.NodeMap;

interface Placement {
    void visitRoot(NodeMap placers, NodeMap connectors, NodeMap layouts);

    void finish();
}
