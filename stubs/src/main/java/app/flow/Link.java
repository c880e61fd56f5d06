// Stand-in for the graph layout library's network simplex link: an edge id in a tree list, with the node it leads to.
package app.flow;

import app.graph.Edge;

class Link {
    final int index;
    final Edge edge;
    int target;
    Link next;
    Link prev;

    Link(int index, Edge edge) {
        this.index = index;
        this.edge = edge;
    }
}
