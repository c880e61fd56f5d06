/*
 * Finds the ports to write for a node and the source and target ports for an edge of an
 * app.table.Y graph. Node ports are gathered from the node's realizer, descending into nested
 * realizers. Edge ports depend on whether the graph's b.i.a.u manager reports the edge through
 * b(edge). Other graphs give an empty collection or null.
 */
package b.e.b.c;

import app.table.df;
import app.table.hf;
import app.table.hn;
import app.table.kj;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Map;

/**
 * A hierarchy manager aware implementation of
 * {@link b.e.b.a.u}.
 */
public class aW implements b.e.b.a.u{

    /**
     * The result stays empty when the context graph is not an app.table.Y.
     */
    public Collection a(b.k.C node, b.e.b.a.N context) {
        final ArrayList result = new ArrayList();
        final b.k.a_2 graph = context.c();
        if(graph instanceof app.table.Y) {
            final hf realizer = ((app.table.Y) graph).c_8(node);
            a(realizer, result);
        }
        return result;
    }

    /**
     * Recursively adds realizer.d(i) for i from 0 up to g() into result; an hn with no nested
     * realizers adds nothing.
     */
    private void a(hf realizer, Collection result) {
        // package-wide control switch read from aK
        int flag = aK.a;
        if(realizer instanceof hn) {
            hn hnrealizer = (hn) realizer;
            int i = 0;
            int n = hnrealizer.b_8();
            // for an hn only the nested realizers are visited
            do {
                if(i >= n) {
                    return;
                }
                a(hnrealizer.a_10(i), result);
                i++;
            } while(flag == 0);
        }
        if(realizer.g() > 0) {
            int i = 0;
            int n = realizer.g();
            do {
                if(i >= n) {
                    return;
                }
                result.add(realizer.d(i));
                i++;
            } while(flag == 0);
        }
    }

    public b.e.b.ab a(b.k.B edge, b.e.b.a.N context) {
        return a(edge, context, true);
    }

    public b.e.b.ab b(b.k.B edge, b.e.b.a.N context) {
        return a(edge, context, false);
    }

    /**
     * With a manager that reports the edge, an end whose manager node equals the edge's own end
     * gets a port from the realizer. Any other end is looked up in the edge data's port map keyed
     * by that node.
     */
    private b.e.b.ab a(b.k.B edge, b.e.b.a.N context, boolean source) {
        final b.k.a_2 graph = context.c();
        if(graph instanceof app.table.Y) {
            final kj realizer = ((app.table.Y) graph).b_9(edge);
            final b.i.a.u manager = ((app.table.Y) graph).D_3();
            if(manager != null && manager.b(edge)) {
                final b.k.C sourceNode = manager.h(edge);
                if(source && sourceNode == edge.f()) {
                    return df.c(realizer);
                }
                final b.k.C targetNode = manager.f(edge);
                if(!source && targetNode == edge.d()) {
                    return df.a(realizer);
                }
                // The map key depends on the side, so a source lookup never sees target ports.
                final Map portData = (Map) manager.e(edge).a(source ? "HierarchyManager.InterEdgeData.SOURCE_PORT" : "HierarchyManager.InterEdgeData.TARGET_PORT");
                if(portData != null) {
                    return (df) portData.get(source ? sourceNode : targetNode);
                }
            } else if(source) {
                return df.c(realizer);
            } else {
                return df.a(realizer);
            }
        }
        // Reached for graphs that are not app.table.Y, or when the port map lookup finds nothing.
        return null;
    }
}
