// Stand-in for the graph layout library's visitor of the graphs of a hierarchy.
package tree.view;

import app.graph.Graph;

interface GraphVisitor {
    void visit(Graph graph);
}
