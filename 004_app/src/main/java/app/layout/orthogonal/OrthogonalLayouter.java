/*
 * Splits the graph into layers computed from the LayoutContext, then runs the inherited subgraph
 * layout once per layer with only that layer's nodes and edges unhidden. After each pass it picks
 * an anchor node belonging to a later layer, measures bounds around it with the BoundsRouter,
 * widens them so their center lands on the grid, and resizes the anchor to them. Once every node
 * and edge is unhidden again, each layer except the last is placed relative to its anchor. The
 * context is rebuilt on every doLayout call and released at its end.
 */
package app.layout.orthogonal;

import app.geom.Bounds;
import app.geom.Point;
import app.graph.Edge;
import app.graph.EdgeCursor;
import app.graph.EdgeList;
import app.graph.Graph;
import app.graph.Node;
import app.graph.NodeCursor;
import app.graph.NodeList;
import app.graph.NodeMap;
import app.layout.LayoutGraph;
import app.layout.Layouter;
import app.layout.SubgraphLayouter;

import java.awt.Rectangle;
import java.awt.geom.Rectangle2D;

/// Lays out the graph layer by layer, with only one layer's nodes and edges visible at a time.

public class OrthogonalLayouter extends SubgraphLayouter {

    /**
     * Set anew by each doLayout; countLayers and assignLayer read it, so they depend on doLayout
     * having set it first.
     */
    private LayoutContext context;
    private BoundsRouter router;

    public OrthogonalLayouter(Layouter core) {
        super(core);
        this.router = new BoundsRouter();
    }

    public OrthogonalLayouter() {
        this.router = new BoundsRouter();
    }

    /// Assigns a layer index to every node and returns the number of layers.
    protected int countLayers(LayoutGraph source, NodeMap layers) {
        // The roots are sorted and the trail is reversed, so the walk goes from the trail's end
        // back toward the roots.
        final NodeList trail = context.sortedFrom(context.roots());
        trail.reverse();
        NodeCursor nodes = source.nodeCursor();
        while (nodes.ok()) {
            // -1 marks a node without a layer; assignLayer writes only to nodes still at -1, so
            // each node keeps the first layer it gets.
            layers.setInt(nodes.node(), -1);
            nodes.next();
        }
        int currentIndex = 0;
        nodes = trail.cursor();
        while (nodes.ok()) {
            final Node current = nodes.node();
            final boolean dummy = context.isDummy(current);
            if (dummy) {
                // Only dummy nodes with neither incoming nor outgoing edges in the context open a
                // layer, and the index advances only when that layer received at least one node.
                if (context.incomingOf(current).isEmpty() && context.outgoingOf(current).isEmpty()) {
                    if (assignLayer(source, current, layers, currentIndex) > 0) {
                        ++currentIndex;
                    }
                }
            }
            nodes.next();
        }
        // A final layer collects whatever still-unassigned nodes context.neighbors returns for a
        // null start.
        int assigned = assignLayer(source, null, layers, currentIndex);
        if (assigned > 0) {
            ++currentIndex;
        }
        return currentIndex;
    }

    /**
     * Gives the layer to each still-unassigned neighbor of start and recurses through dummy
     * neighbors, so a dummy chain and its neighbors share one layer; returns the number of newly
     * assigned nodes, recursive ones included.
     */
    int assignLayer(Graph source, Node start, NodeMap layers, int layer) {
        int assigned = 0;
        NodeCursor targets = context.neighbors(start).cursor();
        while (targets.ok()) {
            final Node target = targets.node();
            int currentLayer = layers.getInt(target);
            if (currentLayer < 0) {
                layers.setInt(target, layer);
                ++assigned;
                if (context.isDummy(target)) {
                    assigned += assignLayer(source, target, layers, layer);
                }
            }
            targets.next();
        }
        return assigned;
    }
    @Override
    public void doLayout(LayoutGraph source) {
        if (!source.isEmpty()) {
            // A spacing of zero or less turns off grid snapping, both for the measured bounds and
            // for the final placement.
            double magnet = getGridSpacing();
            this.context = new LayoutContext(source);
            this.router.attach(getBoundsSettings());
            final NodeMap layers = source.createNodeMap();
            final int layerCount = countLayers(source, layers);
            final NodeList[] layerItems = new NodeList[layerCount];
            final EdgeList[] layerEdges = new EdgeList[layerCount];
            final Bounds[] layerBounds = new Bounds[layerCount];
            final Node[] layerAnchors = new Node[layerCount];
            for (int i = 0; i < layerCount; ++i) {
                layerItems[i] = new NodeList();
                layerEdges[i] = new EdgeList();
            }
            EdgeCursor outgoingEdges = source.edges();
            while (outgoingEdges.valid()) {
                final Edge edge = outgoingEdges.edge();
                // Each edge goes to the layer of its source node and, like every node below, is
                // hidden so that layers can be revealed one at a time.
                layerEdges[layers.getInt(edge.source())].add(edge);
                source.hideEdge(edge);
                outgoingEdges.advance();
            }
            NodeCursor cursor = source.nodeCursor();
            while (cursor.ok()) {
                final Node node = cursor.node();
                layerItems[layers.getInt(node)].add(node);
                source.hideNode(cursor.node());
                cursor.next();
            }
            NodeCursor edgeCursor = null;
            for (int index = 0; index < layerCount; ++index) {
                edgeCursor = layerItems[index].cursor();
                while (edgeCursor.ok()) {
                    source.unhideNode(edgeCursor.node());
                    edgeCursor.next();
                }
                outgoingEdges = layerEdges[index].edgeCursor();
                while (outgoingEdges.valid()) {
                    source.unhideEdge(outgoingEdges.edge());
                    outgoingEdges.advance();
                }
                // During this call only the current layer's nodes and edges are visible.
                super.doLayout(source);
                edgeCursor = source.nodeCursor();
                while (edgeCursor.ok()) {
                    // The first visible node whose picked node lies in a later layer becomes this
                    // layer's anchor; a layer without one gets no bounds and no resize.
                    final Node node = context.pick(edgeCursor.node());
                    if (node != null && layers.getInt(node) > index) {
                        layerAnchors[index] = node;
                        break;
                    }
                    edgeCursor.next();
                }
                if (layerAnchors[index] != null) {
                    final Rectangle availableBounds = source.getBoundingBox();
                    Rectangle2D measuredBounds = this.router.boundsOf(source, layerAnchors[index], context.neighbors(layerAnchors[index]));
                    // grow the bounds so that their center lies on the grid
                    double offsetX = magnet > 0.0 ? Math.round(measuredBounds.getCenterX() / magnet) * magnet : measuredBounds.getCenterX();
                    offsetX -= measuredBounds.getCenterX();
                    double offsetY = magnet > 0.0 ? Math.round(measuredBounds.getCenterY() / magnet) * magnet : measuredBounds.getCenterY();
                    offsetY -= measuredBounds.getCenterY();
                    // Growing by twice the offset on one side moves the center by the offset:
                    // center x 13 with spacing 10 rounds to 10, giving an offset of -3, so x drops
                    // by 6 and the width grows by 6, which puts the center at 10.
                    if (offsetX < 0.0) {
                        measuredBounds.setFrame(measuredBounds.getX() + 2.0 * offsetX, measuredBounds.getY(), measuredBounds.getWidth() - 2.0 * offsetX, measuredBounds.getHeight());
                    } else {
                        measuredBounds.setFrame(measuredBounds.getX(), measuredBounds.getY(), measuredBounds.getWidth() + 2.0 * offsetX, measuredBounds.getHeight());
                    }
                    if (offsetY < 0.0) {
                        measuredBounds.setFrame(measuredBounds.getX(), measuredBounds.getY() + 2.0 * offsetY, measuredBounds.getWidth(), measuredBounds.getHeight() - 2.0 * offsetY);
                    } else {
                        measuredBounds.setFrame(measuredBounds.getX(), measuredBounds.getY(), measuredBounds.getWidth(), measuredBounds.getHeight() + 2.0 * offsetY);
                    }
                    // The layer bounds keep the measured origin but take the width and height of
                    // the whole visible bounding box.
                    layerBounds[index] = new Bounds(measuredBounds.getX(), measuredBounds.getY(), availableBounds.width, availableBounds.height);
                    source.setSize(layerAnchors[index], measuredBounds.getWidth(), measuredBounds.getHeight());
                }
                // The layer is hidden again so that the next pass sees only its own elements.
                outgoingEdges = layerEdges[index].edgeCursor();
                while (outgoingEdges.valid()) {
                    source.hideEdge(outgoingEdges.edge());
                    outgoingEdges.advance();
                }
                edgeCursor = layerItems[index].cursor();
                while (edgeCursor.ok()) {
                    source.hideNode(edgeCursor.node());
                    edgeCursor.next();
                }
            }
            // All nodes come back before any edge, so each edge's endpoints are already visible
            // when it is unhidden.
            for (int index = 0; index < layerCount; ++index) {
                edgeCursor = layerItems[index].cursor();
                while (edgeCursor.ok()) {
                    source.unhideNode(edgeCursor.node());
                    edgeCursor.next();
                }
            }
            for (int index = 0; index < layerCount; ++index) {
                outgoingEdges = layerEdges[index].edgeCursor();
                while (outgoingEdges.valid()) {
                    source.unhideEdge(outgoingEdges.edge());
                    outgoingEdges.advance();
                }
            }
            if (magnet <= 0.0) {
                // Placement runs from the second-to-last layer down to the first, so the last
                // layer is never placed here.
                for (int index = layerCount - 2; index >= 0; --index) {
                    final Node anchorEdge = layerAnchors[index];
                    place(source, layerItems[index], layerEdges[index], source.getLocation(anchorEdge), layerBounds[index]);
                }
                // The context and the layer map are freed in both branches.
                this.context.release();
                source.disposeNodeMap(layers);
            } else {
                for (int index = layerCount - 2; index >= 0; --index) {
                    final Node anchorEdge = layerAnchors[index];
                    double offset = source.getX(anchorEdge);
                    offset -= layerBounds[index].getX();
                    // Only the anchor's offset from the layer origin is snapped, not its absolute
                    // position: anchor x 37, layer x 5 and spacing 10 give 32, which rounds to 30
                    // and then shifts back to 35.
                    offset = Math.round(offset / magnet) * magnet;
                    double offsetY = source.getY(anchorEdge);
                    offsetY -= layerBounds[index].getY();
                    offsetY = Math.round(offsetY / magnet) * magnet;
                    offset += layerBounds[index].getX();
                    offsetY += layerBounds[index].getY();
                    place(source, layerItems[index], layerEdges[index], new Point(offset, offsetY), layerBounds[index]);
                }
                this.context.release();
                source.disposeNodeMap(layers);
            }
        }
    }
}
