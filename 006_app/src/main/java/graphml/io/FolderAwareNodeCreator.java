/*
 * Creates nodes, ports and edges while a GraphML document is read. Folder and group nodes go
 * through the graph's View when one exists, and other creation is handed to a wrapped NodeCreator.
 * createNode reads the creation properties object from the ReadContext and uses two flags to
 * choose folder, group or plain creation. It then nests the new node under the parent that
 * findParentNode returns. Realizers carried in the properties are applied to folder, group and
 * edge results, while plain nodes get only the empty applyNodeProperties hook.
 */
package graphml.io;

import b.e.b.Port;
import b.e.b.d.NodeCreator;
import b.e.b.d.ReadContext;
import b.e.b.d.o;
import b.graph.Graph;
import b.graph.GraphEdge;
import b.graph.GraphNode;
import app.table.EdgeRealizer;
import app.table.Graph2D;
import app.table.NodeRealizer;
import tree.view.View;

import java.util.Collection;
import java.util.Iterator;

public class FolderAwareNodeCreator implements NodeCreator {
    /**
     * Wrapped creator that makes plain nodes, every port, and edges when the graph has no View;
     * the no-argument constructor supplies a NodeRealizerFactory.
     */
    private NodeCreator delegate;
    /**
     * Lazily resolved key under which the creation properties are looked up in the ReadContext; it
     * is shared by all instances and filled on first use by loadClass.
     */
    static Class dataClass;

    public NodeCreator getDelegate() {
        return this.delegate;
    }

    public FolderAwareNodeCreator() {
        this(new NodeRealizerFactory());
    }

    public FolderAwareNodeCreator(NodeCreator nodeCreator) {
        this.delegate = nodeCreator;
    }

    @Override // b.e.b.d.NodeCreator
    public GraphNode createNode(ReadContext readContext) {
        Graph graph = readContext.getGraph();
        View viewOf = View.viewOf(graph);
        o creationProperties = (o) readContext.get(dataClass == null ? (dataClass = loadClass("b.e.b.d.o")) : dataClass);
        // Without a View or without creation properties the folder and group flags cannot be acted
        // on, so the delegate makes a plain node; applyNodeProperties may receive null properties
        // on this path.
        if (viewOf == null || creationProperties == null) {
            GraphNode createNode = getDelegate().createNode(readContext);
            applyNodeProperties(graph, createNode, creationProperties);
            return createNode;
        }
        // Folder wins over group when both flags are set, because it is tested first.
        boolean isSet = creationProperties.isSet("y.io.graphml.input.CreationPropertyKeys.IS_FOLDER_NODE");
        boolean isSet2 = creationProperties.isSet("y.io.graphml.input.CreationPropertyKeys.IS_GROUP_NODE");
        GraphNode findParentNode = findParentNode(readContext);
        if (isSet) {
            // With no parent the node is created at the top level of the graph, otherwise inside
            // the parent.
            GraphNode createFolderNode = findParentNode == null ? viewOf.createFolderNode(graph) : viewOf.createFolderNode(findParentNode);
            applyFolderProperties(graph, createFolderNode, creationProperties);
            return createFolderNode;
        }
        if (isSet2) {
            GraphNode createGroupNode = findParentNode == null ? viewOf.createGroupNode(graph) : viewOf.createGroupNode(findParentNode);
            applyGroupProperties(graph, createGroupNode, creationProperties);
            return createGroupNode;
        }
        // The delegate is given no parent, so the parent link is set afterwards through the View.
        GraphNode createNode2 = getDelegate().createNode(readContext);
        if (findParentNode != null) {
            viewOf.setParent(createNode2, findParentNode);
        }
        applyNodeProperties(graph, createNode2, creationProperties);
        return createNode2;
    }

    /**
     * Returns the second element of the context's node collection when it holds more than two
     * entries, and null otherwise, including when it holds exactly two.
     */
    protected GraphNode findParentNode(ReadContext readContext) {
        Collection nodes = readContext.getNodes();
        if (nodes.size() > 2) {
            Iterator it = nodes.iterator();
            it.next();
            return (GraphNode) it.next();
        }
        return null;
    }

    /**
     * Empty hook for subclasses; unlike the folder and group hooks it can be called with null
     * properties.
     */
    protected void applyNodeProperties(Graph graph, GraphNode graphNode, o creationProperties) {
    }

    protected void applyFolderProperties(Graph graph, GraphNode graphNode, o creationProperties) {
        applyRealizer(graph, graphNode, creationProperties);
    }

    protected void applyGroupProperties(Graph graph, GraphNode graphNode, o creationProperties) {
        applyRealizer(graph, graphNode, creationProperties);
    }

    /**
     * Reached only with non-null properties, because folder and group creation needs them; the
     * graph is cast to Graph2D when a realizer is present.
     */
    private void applyRealizer(Graph graph, GraphNode graphNode, o creationProperties) {
        NodeRealizer nodeRealizer = (NodeRealizer) creationProperties.get("y.io.graphml.input.CreationPropertyKeys.REALIZER");
        if (nodeRealizer != null) {
            ((Graph2D) graph).setNodeRealizer(graphNode, nodeRealizer);
        }
    }

    @Override // b.e.b.d.NodeCreator
    public Port createPort(ReadContext readContext, GraphNode graphNode) {
        return this.delegate.createPort(readContext, graphNode);
    }

    @Override // b.e.b.d.NodeCreator
    public GraphEdge createEdge(ReadContext readContext, GraphNode graphNode, Port port, GraphNode graphNode2, Port port2) {
        Graph graph = readContext.getGraph();
        View viewOf = View.viewOf(graph);
        o creationProperties = (o) readContext.get(dataClass == null ? (dataClass = loadClass("b.e.b.d.o")) : dataClass);
        // With a View the edge is made from the two nodes alone, so neither port is used on that
        // path.
        GraphEdge createEdge = viewOf == null ? getDelegate().createEdge(readContext, graphNode, port, graphNode2, port2) : viewOf.createEdge(graphNode, graphNode2);
        applyEdgeRealizer(graph, createEdge, creationProperties);
        return createEdge;
    }

    protected void applyEdgeRealizer(Graph graph, GraphEdge graphEdge, o creationProperties) {
        // Properties may be null here because createEdge does not check them; the realizer is set
        // only when it differs from the one the edge already has.
        EdgeRealizer edgeRealizer = creationProperties == null ? null : (EdgeRealizer) creationProperties.get("y.io.graphml.input.CreationPropertyKeys.REALIZER");
        if (edgeRealizer != null) {
            Graph2D graph2D = (Graph2D) graph;
            if (edgeRealizer != graph2D.getEdgeRealizer(graphEdge)) {
                graph2D.setEdgeRealizer(graphEdge, edgeRealizer);
            }
        }
    }

    /**
     * Turns a missing class into NoClassDefFoundError, so callers need no checked exception.
     */
    static Class loadClass(String str) {
        try {
            return Class.forName(str);
        } catch (ClassNotFoundException e) {
            throw new NoClassDefFoundError(e.getMessage());
        }
    }
}
