/*
 * Contract a routing style can supply to test an edge's candidate path against a graph for
 * blocking and crossings.
 */
package app.table;

import app.graph.Edge;
import app.graph.Graph;

import java.awt.geom.GeneralPath;

public interface BendChecker
{

    public abstract boolean isBlocked( Graph graph, Edge current, GeneralPath path, double startX, double endX );

    public abstract int countCrossings( Graph graph, Edge edge, GeneralPath path, double startX, double endX );
}
