// Stand-in for the graph layout library's size rule of a node realizer: grows it to its minimum size.
package tree.view;

import app.table.NodeRealizer;

public interface NodeSizeHandler {
    void ensureMinSize(NodeRealizer realizer);
}
