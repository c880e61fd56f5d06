// Stand-in for the graph layout library's layer set: the layers, top first, each a node list.
package app.layout.order.incremental;

import java.util.ArrayList;

public class LayerSet extends ArrayList {
}
