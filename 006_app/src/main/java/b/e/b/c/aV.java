package b.e.b.c;

import app.table.df;
import app.table.hf;
import app.table.kj;

/**
 * Invoked by the regular GraphML parser to
 * create new nodes and edges.
 */
public class aV implements b.e.b.d.s{

    /**
     * Create a new node. The node realizer is looked up in the property
     * map from context with key
     * <code>y.io.graphml.input.CreationPropertyKeys.REALIZER</code>. If present it is used as template
     * realizer for creating the node in question. Otherwise if key
     * <code>y.io.graphml.input.CreationPropertyKeys.NODE_LAYOUT</code> is present this is used as node
     * bounds. As a last possibility a new node with default settings is created.
     * @return a new node.
     */
    public b.k.C a(final b.e.b.d.c context) {
        // package-wide control switch read from aK
        int flag = aK.a;
        // The graph is cast to Y without a check; ab installs this creator only for Y graphs.
        final app.table.Y graph = (app.table.Y) context.d();
        // The property map class is resolved by name once and cached in the static field a.
        final b.e.b.d.o pm = (b.e.b.d.o) context.a(a == null ? (a = a("b.e.b.d.o")) : a);

        // A REALIZER template takes precedence over NODE_LAYOUT bounds.
        final hf realizer = (hf) pm.get("y.io.graphml.input.CreationPropertyKeys.REALIZER");
        b.k.C node;
        if(realizer != null) {
            node = graph.a(realizer);
            // With the aK switch at zero, the node built from the template is returned here.
            if(flag == 0) {
                return node;
            }
        }

        // Without a template, the NODE_LAYOUT value supplies the node's geometry.
        final b.d.w bbox = (b.d.w) pm.get("y.io.graphml.input.CreationPropertyKeys.NODE_LAYOUT");
        if(bbox != null) {
            node = graph.a(bbox.b(), bbox.c());
            graph.b(node, bbox.d(), bbox.a());
            if(flag == 0) {
                return node;
            }
        }
        // Reached when neither key is present, so the node gets default settings.
        return graph.C();
    }

    /**
     * @return a new {@link df}.
     */
    public b.e.b.ab a(b.e.b.d.c context, b.k.C v) {
        // Every node gets a fresh df; the context and node are not consulted.
        return new df();
    }

    /**
     * Create a new edge. The edge realizer is looked up in the property
     * map from context with key
     * <code>y.io.graphml.input.CreationPropertyKeys.REALIZER</code>. If present it is used as template
     * realizer for creating the edge in question. Otherwise a new edge with default
     * settings is created.
     * @return a new edge.
     */
    public b.k.B a(final b.e.b.d.c context, b.k.C from, b.e.b.ab _outPort, b.k.C to, b.e.b.ab _inPort) {
        final app.table.Y graph = (app.table.Y) context.d();
        final b.e.b.d.o pm = (b.e.b.d.o) context.a(a == null ? (a = a("b.e.b.d.o")) : a);
        b.k.B e;

        // The same REALIZER key holds an hf for nodes but a kj for edges; a value of another type
        // fails this cast.
        final kj realizer = (kj) pm.get("y.io.graphml.input.CreationPropertyKeys.REALIZER");
        if(realizer != null) {
            e = graph.a(from, to, realizer);
        } else {
            e = graph.a(from, to);
        }
        return e;
    }

    static Class a;

    /**
     * A missing class becomes a NoClassDefFoundError, which is unchecked, so callers need no
     * throws clause.
     */
    static Class a(String className) {
        try {
            return Class.forName(className);
        }
        catch(ClassNotFoundException e) {
            throw new NoClassDefFoundError(e.getMessage());
        }
    }
}
