// Stand-in for the graph layout library's provider of a group node's second label.
package tree.view;

import app.table.NodeLabel;
import app.table.NodeRealizer;

public interface SecondaryLabelProvider {
    NodeLabel getSecondaryLabel(NodeRealizer realizer);
}
