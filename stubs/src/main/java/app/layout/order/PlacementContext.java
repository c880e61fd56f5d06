// Stand-in for the graph layout library's placement context: the graph whose end points are read and node ranks.
package app.layout.order;

import app.layout.LayoutGraph;

import java.util.HashMap;
import java.util.Map;

class PlacementContext {
    final LayoutGraph placements;
    final Map ranks = new HashMap();

    PlacementContext(LayoutGraph placements) {
        this.placements = placements;
    }
}
