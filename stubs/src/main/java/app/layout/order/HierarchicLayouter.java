// Stand-in for the graph layout library's hierarchic layouter: reverses the edges that close cycles, layers the
// graph without its self loops, splits the long edges, sequences the layers and lets a drawer place the nodes, then
// puts the long edges and the reversed ones back with their bends.
package app.layout.order;

import app.base.ObjectList;
import app.graph.Edge;
import app.graph.EdgeCursor;
import app.graph.EdgeList;
import app.graph.Node;
import app.graph.NodeList;
import app.graph.NodeMap;
import app.layout.LayoutGraph;
import app.layout.Layouter;
import app.layout.order.incremental.GroupSupport;
import app.util.GraphHider;
import app.util.Maps;
import app.util.Providers;

import java.util.ArrayDeque;
import java.util.Deque;

public class HierarchicLayouter implements Layouter {
    /** Key of the data provider that gives each dummy node of a long edge the edge it stands for. */
    static final Object DUMMY_KEY = "HierarchicLayouter.DUMMY_KEY";
    /** Key under which the layouter finds the group support of the graph. */
    private static final Object GROUPING_KEY = "groupingSupport";

    private final LayerAssigner stages = new LayerAssigner(this);
    NodeMap subLayerIds;
    private LayoutGraph graph;

    public HierarchicLayouter(Layerer layerer, Drawer drawer) {
        stages.layerer = layerer;
        stages.sequencer = new LayerBuckets();
        stages.delegate = drawer;
    }

    static LayoutGraph getGraph(HierarchicLayouter layouter) {
        return layouter.graph;
    }

    public boolean canLayout(LayoutGraph graph) {
        return true;
    }

    public void doLayout(LayoutGraph graph) {
        doLayoutCore(graph);
    }

    void doLayoutCore(LayoutGraph graph) {
        this.graph = graph;
        subLayerIds = Maps.createHashedNodeMap();
        boolean ownGrouping = graph.getDataProvider(GROUPING_KEY) == null;
        if (ownGrouping) {
            graph.addDataProvider(GROUPING_KEY, Providers.constant(new GroupSupport(graph.getDataProvider(GroupSupport.GROUP_NODE_KEY))));
        }
        NodeMap layers = graph.createNodeMap();
        EdgeList cyclic = backEdges(graph);
        for (EdgeCursor ec = cyclic.edges(); ec.ok(); ec.next()) graph.reverseEdge(ec.edge());
        EdgeList reversed = new EdgeList();
        GraphHider selfLoops = new GraphHider(graph);
        for (Edge e : graph.edgeArray()) {
            if (e.isSelfLoop()) selfLoops.hide(e);
        }
        int layerCount = stages.placeLayers(graph, layers, reversed);
        selfLoops.unhideAll();
        for (EdgeCursor ec = reversed.edges(); ec.ok(); ec.next()) graph.reverseEdge(ec.edge());
        reversed.addAll(cyclic);
        NodeMap origins = graph.createNodeMap();
        RouteHook splitter = new LongEdgeSplitter();
        splitter.prepareEdges(graph, layers, origins);
        graph.addDataProvider(DUMMY_KEY, origins);
        try {
            NodeList[] lists = stages.createLayers(graph, layers, layerCount);
            stages.setLayerMap(layers);
            stages.layout(graph, lists, layers);
            splitter.finishEdges(graph, layers, origins);
        } finally {
            graph.removeDataProvider(DUMMY_KEY);
            if (ownGrouping) graph.removeDataProvider(GROUPING_KEY);
            this.graph = null;
        }
        for (EdgeCursor ec = reversed.edges(); ec.ok(); ec.next()) {
            graph.reverseEdge(ec.edge());
            ObjectList bends = graph.getPoints(ec.edge());
            bends.reverse();
            graph.setPoints(ec.edge(), bends);
        }
        graph.disposeNodeMap(layers);
        graph.disposeNodeMap(origins);
    }

    /**
     * The edges that a depth-first walk finds leading back to a node on its path, self loops aside: reversed, they
     * leave the graph without cycles.
     */
    private static EdgeList backEdges(LayoutGraph graph) {
        EdgeList back = new EdgeList();
        int[] state = new int[graph.nodeCount()];
        for (Node start : graph.getNodeArray()) {
            if (state[start.index()] != 0) continue;
            Deque<Object[]> path = new ArrayDeque<>();
            path.push(new Object[] {start, start.firstOutEdge()});
            state[start.index()] = 1;
            while (!path.isEmpty()) {
                Object[] top = path.peek();
                Edge e = (Edge) top[1];
                if (e == null) {
                    state[((Node) top[0]).index()] = 2;
                    path.pop();
                    continue;
                }
                top[1] = e.nextOutEdge();
                Node target = e.target();
                if (state[target.index()] == 1 && target != e.source()) {
                    back.add(e);
                }
                else if (state[target.index()] == 0) {
                    state[target.index()] = 1;
                    path.push(new Object[] {target, target.firstOutEdge()});
                }
            }
        }
        return back;
    }
}
