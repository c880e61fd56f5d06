/*
 * Layout stage that, when source or target port candidates are registered, replaces the graph's
 * port constraint providers while the core layout runs. For each edge it keeps an existing
 * constraint or else derives one from a single registered candidate, and a fixed candidate also
 * sets the edge's end point. After the core layouter returns, the original providers are put back,
 * or removed if none existed, and the temporary edge maps are disposed. Without candidate
 * providers it only calls the core layouter.
 */
package app.layout.order;

import app.graph.DataProvider;
import app.graph.Edge;
import app.graph.EdgeCursor;
import app.graph.EdgeMap;
import app.geom.Point;
import app.layout.LayoutGraph;
import app.layout.LayoutStage;
import app.layout.OrientationLayouter;
import app.layout.PortCandidate;
import app.layout.PortConstraint;
import app.layout.PortConstraintKeys;

import java.util.Collection;

/**
 * This layout stage turns registered port candidates into port constraints.
 */
class PortLayout extends LayoutStage
{
  /**
   * Orientation given to candidates when converting offsets and constraints; it starts at 0 and is
   * updated only when the core layouter is an OrientationLayouter, so otherwise an earlier value
   * persists.
   */
  private byte portMode = 0;

  public boolean canLayout(LayoutGraph graph) {
    return true;
  }

  public void doLayout(LayoutGraph graph) {
    if(getCoreLayouter() instanceof OrientationLayouter) portMode = ((OrientationLayouter) getCoreLayouter()).getOrientation();

    {  // if port candidates are registered, resolve them to port constraints
      DataProvider esdp = graph.getDataProvider(PortCandidate.SOURCE_CANDIDATES_KEY);
      DataProvider etdp = graph.getDataProvider(PortCandidate.TARGET_CANDIDATES_KEY);
      if(esdp != null || etdp != null) {
        // The original providers are read before the new maps are registered under the same keys,
        // so resolvePort still sees the caller's constraints and they can be restored afterwards.
        DataProvider esrp = graph.getDataProvider(PortConstraintKeys.SOURCE_KEY);
        DataProvider edp = graph.getDataProvider(PortConstraintKeys.TARGET_KEY);

        // sets the data providers that specify explicit port assignment for the edges
        EdgeMap newEsrp = graph.createEdgeMap();
        graph.addDataProvider(PortConstraintKeys.SOURCE_KEY, newEsrp);
        EdgeMap newEdp = graph.createEdgeMap();
        graph.addDataProvider(PortConstraintKeys.TARGET_KEY, newEdp);

        for(EdgeCursor ec = graph.edges(); ec.ok(); ec.next()) {
          Edge e = ec.edge();
          // Source and target are resolved separately; each call looks only at the candidate
          // provider for its own end.
          PortConstraint psrc = resolvePort(e, true, esrp, edp, esdp, etdp, graph);
          newEsrp.set(e, psrc);
          PortConstraint ptgt = resolvePort(e, false, esrp, edp, esdp, etdp, graph);
          newEdp.set(e, ptgt);
        }
        // call next stage after explicit ports have been assigned
        getCoreLayouter().doLayout(graph);

        // restore the original data providers
        if(esrp != null)
          graph.addDataProvider(PortConstraintKeys.SOURCE_KEY, esrp);
        else
          graph.removeDataProvider(PortConstraintKeys.SOURCE_KEY);

        graph.disposeEdgeMap(newEsrp);

        if(edp != null)
          graph.addDataProvider(PortConstraintKeys.TARGET_KEY, edp);
        else
          graph.removeDataProvider(PortConstraintKeys.TARGET_KEY);

        graph.disposeEdgeMap(newEdp);
        return;
      }
    }

    // call next stage
    getCoreLayouter().doLayout(graph);
  }

  private PortConstraint resolvePort(final Edge edge, boolean sourceSide, DataProvider esrp, DataProvider edp, DataProvider esdp, DataProvider etdp, LayoutGraph graph) {
    PortConstraint p = null;

    // An explicit constraint from the original provider wins, and candidates are consulted only
    // when it is null.
    if(sourceSide && esrp != null)
      p = (PortConstraint) esrp.get(edge);
    else if(!sourceSide && edp != null)
      p = (PortConstraint) edp.get(edge);

    if(p == null) {
      if(sourceSide && esdp != null) {
        Collection styles = (Collection) esdp.get(edge);
        // Only a collection with exactly one candidate becomes a constraint; empty or larger
        // collections leave p null.
        if(styles != null && styles.size() == 1) {
          PortCandidate style = (PortCandidate) styles.iterator().next();

          // a fixed candidate also sets the source point
          if(style.isFixed()) {
            double x = style.getXOffset(portMode);
            double y = style.getYOffset(portMode);
            graph.setSourcePoint(edge, new Point(x, y));
          }
          p = style.toPortConstraint(portMode);
        }
      }

      if(!sourceSide && etdp != null) {
        Collection styles = (Collection) etdp.get(edge);
        if(styles != null && styles.size() == 1) {
          PortCandidate style = (PortCandidate) styles.iterator().next();

          // a fixed candidate also sets the target point
          if(style.isFixed()) {
            double x = style.getXOffset(portMode);
            double y = style.getYOffset(portMode);
            graph.setTargetPoint(edge, new Point(x, y));
          }
          p = style.toPortConstraint(portMode);
        }
      }
    }
    // May be null, and that null is stored as the edge's constraint.
    return p;
  }
}
