// Stand-in for the graph layout library's network simplex guard flag: static and off.
package app.flow;

import app.graph.Graph;

class Guard {
    static boolean aborted;

    static Guard open(Graph graph) {
        return new Guard();
    }

    boolean isDone() {
        return aborted;
    }
}
