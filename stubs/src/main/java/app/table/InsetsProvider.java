// Stand-in for the graph layout library's provider of a node realizer's insets.
package app.table;

import app.geom.Insets;

public interface InsetsProvider {
    Insets getInsets(NodeRealizer realizer);
}
