/*
 * Assigns integer layers to the nodes of a LayoutGraph and returns how many layers result. Both
 * placeLayers paths hide group nodes, add a temporary root with an edge to every node that has no
 * in-edges, and build a starting order: a chosen topological order, CoordinateLayerer, or a
 * topological order after edges are sorted by spanning-tree subtree sizes. Each node is then
 * pulled one layer at a time towards its highest predecessor, and stops at a layer whose occupancy
 * reaches the iterations threshold while the node shares its predecessor. Occupancy counts the
 * nodes on a layer, the edges that cross it and the group spans that cover it. The fast path then
 * pushes nodes down towards their successors and closes empty layers. The repeated path reruns a
 * forward pass while the layer count keeps shrinking.
 */
package app.layout.order;

import app.algo.GraphConnectivity;
import app.algo.NodeOrders;
import app.algo.SpanningTrees;
import app.algo.TreeConverter;
import app.algo.Trees;
import app.graph.DataAcceptor;
import app.graph.DataProvider;
import app.graph.Edge;
import app.graph.EdgeCursor;
import app.graph.EdgeList;
import app.graph.EdgeMap;
import app.graph.Graph;
import app.base.ListCell;
import app.graph.Node;
import app.graph.NodeCursor;
import app.graph.NodeList;
import app.graph.NodeMap;
import app.layout.PortConstraintKeys;
import app.layout.LayoutGraph;
import app.layout.order.incremental.GroupSupport;
import app.layout.order.incremental.LayerAssigner;
import app.layout.order.incremental.LayerSet;
import app.layout.order.incremental.LayererAdapter;
import app.layout.order.incremental.LayoutInfo;
import app.util.DoubleMath;
import app.util.GraphHider;
import app.util.Maps;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;
import java.util.Set;

/**
 * Assigns a layer index to every node. Starting from an initial ordering,
 * nodes are moved towards their neighbours as long as the layers in between
 * are not occupied by too many nodes and edges.
 */
public class CrossingMinimizer implements Layerer, LayerAssigner
{

  /**
   * Selects which placeLayers path runs: computeOrderingFast when true, computeOrderingRepeated
   * when false.
   */
  private boolean fastMode = true;
  /**
   * Despite its name, this is the occupancy threshold: a layer holding at least this many nodes,
   * crossing edges and group spans can block a move.
   */
  int iterations = 5;
  /**
   * In the fast path, true replaces the chosen topological order with CoordinateLayerer as the
   * starting ordering.
   */
  boolean relaxed = false;

  public CrossingMinimizer() {
  }

  public boolean getFastMode()
  {
    return fastMode;
  }

  public void setFastMode(boolean fastMode)
  {
    this.fastMode = fastMode;
  }

  public void setRelaxed(boolean relaxed)
  {
    this.relaxed = relaxed;
  }

  /**
   * Returns the number of layers after compaction. order receives a layer per node, starting at 0.
   * The graph is changed in place: a root node is added and then removed, and group nodes are
   * hidden and then restored.
   */
  private int computeOrderingFast(LayoutGraph G, NodeMap order, EdgeList activeNodes)
  {
    int rank = LayoutFlags.stop;
    int aLenth = 0;
    // Group nodes hidden here drop out of every node and edge pass below until unhideAll at the
    // end.
    GraphHider fragment = new GraphHider(G);
    GroupSupport gs =  (GroupSupport)
            ( G.getDataProvider("groupingSupport").get(G));
    for (NodeCursor it0 = G.nodes(); it0.ok(); )
    {
      Node v = it0.node();
      if (gs.isGroupNode(v))
        fragment.hide(v);

      it0.next();
      if(rank != 0){
        break;
      }
    }

    Node root = null;
    //add a root
    Node r0 = G.createNode();
    for(NodeCursor vi = G.nodes(); vi.ok();){
      Node u = vi.node();
      if (r0 != u && u.inDegree() == 0)
        G.createEdge(r0, u);
      vi.next();
    }

    if(relaxed){
      CoordinateLayerer cycleRemoval = new CoordinateLayerer();
      // keep the root above all other nodes
      G.setLocation(r0, 0.0, -Double.MAX_VALUE);
      aLenth = cycleRemoval.placeLayers(G, order, activeNodes);
    } else {
      // Gives consecutive indices from 0. The root is the only node without in-edges, so it gets
      // index 0.
      assignTopologicalOrder(G, order, r0);
      for (NodeCursor it = G.nodes(); it.ok(); it.next()) {
        it.node();
      }
      // Topological indices run from 0 to nodeCount-1, so nodeCount+1 is large enough to index
      // occupancyControl by any order value.
      aLenth = G.nodeCount() + 1;
    }

    NodeMap levels = Maps.createIndexNodeMap(new int[G.nodeCount()]);
    NodeCursor it = G.nodes();
    while(it.ok()){
      Node root0 = it.node();
      storeMaxSuccessorValue(levels, root0, order);
      it.next();
      if(rank != 0){
        break;
      }
    }
    NodeMap gateStack = Maps.createIndexNodeMap(new int[G.nodeCount()]);
    for(NodeCursor ni = G.nodes(); ni.ok();){
      Node n = ni.node();
      // Stores how many nodes can be reached from n at any distance. The comparator below uses
      // this count to pick which node is moved next.
      gateStack.setInt(n, GraphConnectivity.getSuccessors(G, new NodeList(n), Integer.MAX_VALUE).size());
      ni.next();
      if(rank != 0){
        break;
      }
    }
    // Nodes are popped in the order LayerSuccessComparator gives over the current order and this
    // per-node count.
    NodeMap indeg = gateStack;
    LayerSuccessComparator c = null;
    c = new LayerSuccessComparator(this, order, indeg);
    NodeList orderBuffer = new NodeList(G.getNodeArray());
    orderBuffer.sort(c);

    DataProvider connectivity1 = G.getDataProvider(PortConstraintKeys.SOURCE_GROUP_KEY);
    DataProvider connectivity2 = G.getDataProvider(PortConstraintKeys.TARGET_GROUP_KEY);
    // Pull-up pass: each popped node is moved towards its predecessors. The occupancy is rebuilt
    // from scratch for every node, so it already reflects the moves made before it.
    while (!orderBuffer.isEmpty())
    {
      Node stopper = null;
      Node currentNode = orderBuffer.popNode();
      int index = order.getInt(currentNode);
      int[] occupancyControl = new int[aLenth];
      for (NodeCursor inoutV = G.nodes(); inoutV.ok(); )
      {
        // Counts the nodes on each layer. For example, three nodes with order 2 give
        // occupancyControl[2] = 3.
        occupancyControl[order.getInt(inoutV.node())]++;
        inoutV.next();
      }

      EdgeCursor objectEdges = G.edges();
      while (objectEdges.ok())
      {
        Edge se = objectEdges.edge();
        stopper = se.source();
        // An edge counts only if it does not leave the root and its two ends do not carry equal
        // non-null group ids. Edges inside a group are counted through collectGroupRanges instead.
        if (stopper != r0 &&
            ((connectivity1 == null || connectivity2 == null) ||
                 ((connectivity1.get(se) != connectivity2.get(se))) &&
                     (!(connectivity1.get(se) != null  &&
                        connectivity1.get(se).equals(connectivity2.get(se)))))) {
                  // Only the layers strictly between the two ends are counted. An edge from layer
                  // 1 to layer 4 adds one to layers 2 and 3, and an edge between neighbouring
                  // layers adds nothing.
                  for (int i = Math.min(order.getInt(se.source()), order.getInt(se.target())) + 1;
                      i <= Math.max(order.getInt(se.source()), order.getInt(se.target())) - 1; i++) {
                    occupancyControl[i]++;
                  }
        }
        objectEdges.next();
      }

      HashMap groupReps =
          new HashMap(); // id => [min, max]
      collectGroupRanges(G, order, groupReps);
      Set groupsSet = groupReps.entrySet();
      for (Iterator i = groupsSet.iterator(); i.hasNext();)
      {
        Map.Entry mapEntry = (Map.Entry) i.next();
        int[] minMaxValue = (int[]) mapEntry.getValue();
        // Each group adds one to every layer of its span. An empty span, where min is greater than
        // max, adds nothing.
        for (int J0 = minMaxValue[0];
             J0 <= minMaxValue[1]; J0++) {
          occupancyControl[J0]++;
        }

      }
      int treshold = getIterations();

      int max0 = -1;
      // max0 is the lowest layer the node may reach, one below its closest predecessor. It stays
      // -1 when there are no in-edges, which lets the node move down to layer 0.
      for (Edge en = currentNode.firstInEdge(); en != null; en = en.nextInEdge())
      {
        if (order.getInt(en.source()) > max0)
          max0 = order.getInt(en.source());
      }

      boolean overloaded = false;

      // Moves one layer at a time and keeps the last layer that was not blocked. For example, a
      // node on layer 5 whose highest predecessor is on layer 2 tries layer 4 and then layer 3. A
      // layer blocks only when its occupancy is at least the threshold and sharesPredecessor
      // holds.
      for (int i = index - 1; i > max0 && !overloaded; i--) {
        overloaded = occupancyControl[i] >= treshold &&
                     (occupancyControl[i] < treshold || sharesPredecessor(currentNode, order, r0));

        if (!overloaded) {
          order.setInt(currentNode, i);
        }
      }
    }
    // pushNodesDown gets the same bound aLenth, because its occupancy array is also indexed by
    // order values.
    pushNodesDown(G, order, aLenth, r0);
    if (r0 != null)
    {
        G.removeNode(r0);
     for(NodeCursor vi = G.nodes(); vi.ok(); vi.next()){
      Node y = vi.node();
      // Shifts every remaining node up by one to remove the level held by the root.
      order.setInt(y,  order.getInt(y) - 1);
    }
    }

  int maxAll = 0;
  for(NodeCursor vi = G.nodes(); vi.ok();){
        maxAll = Math.max(maxAll, order.getInt(vi.node()));
        vi.next();
  }
  // normalizeLevels writes the compacted layers back into order and returns the count. The loop
  // above it has no effect on the result.
  maxAll = normalizeLevels(G, order, order) - 1;
  fragment.unhideAll();

  return maxAll + 1;
 }

  /**
   * Writes into gateStack the largest value among v0 and its direct successors. For example, v0 at
   * 2 with successors at 5 and 3 stores 5.
   */
  private void storeMaxSuccessorValue(NodeMap gateStack, Node v0, DataProvider valueMap){
    int rank = LayoutFlags.stop;
    int max = valueMap.getInt(v0);
    Edge it0 = v0.firstOutEdge();
    while(it0!=null){
      max = Math.max(max, valueMap.getInt(it0.target()));
      it0 = it0.nextOutEdge();
      if(rank != 0){
        return;
      }
    }
    gateStack.setInt(v0, max);
  }
   /**
    * True when v has exactly one predecessor and either that predecessor is the root, or more than
    * one of its successors lies at or below v's current layer. v itself is one of them, so one
    * more such sibling is enough.
    */
   private boolean sharesPredecessor(Node v, NodeMap order, Node root)
  {
    int rank = LayoutFlags.stop;
    if(v.inDegree()!=1){
      return false;
    }
    Edge e = v.firstInEdge();
    Node u = e.source();
    if(u==root)
      return true;
    int valOfv = order.getInt(v);
    int sum = 0;
    Edge it = u.firstOutEdge();
    while(it!=null){
      int tv = order.getInt(it.target());
      if(tv>=valOfv){
        sum++;
     }
     it = it.nextOutEdge();
     if(rank != 0){
       break;
     }
   }
   return sum>1;
 }
  /**
   * Mirrors sharesPredecessor for the downward pass. v must have exactly one successor, and that
   * successor needs more than one predecessor at or above v's layer, v included.
   */
  private boolean sharesSuccessor(Node v, NodeMap order, Node root){
    int rank = LayoutFlags.stop;
    if(v.outDegree()!=1){
      return false;
    }
    Edge first = v.firstOutEdge();
    Node u = first.target();
    if(u==root)
      return true;
    int treeLevelU = order.getInt(v);
    int sum = 0;
    Edge ingoing = u.firstInEdge();
    while(ingoing!=null){
      int srcIndeg = order.getInt(ingoing.source());
      if(srcIndeg<=treeLevelU){
        sum++;
      }
      ingoing = ingoing.nextInEdge();
      if(rank != 0){
        break;
      }
    }
    return sum>1;
  }

  public void setIterations(int i)
  {
    iterations = i;
  }

  public int getIterations()
  {
    return iterations;
  }


  /**
   * Hides every edge outside a minimum spanning tree, so that only tree edges stay visible for
   * subtree sizing. The edges GraphConnectivity adds to connect the graph take part in the tree
   * and are removed again before hiding.
   */
  private void hideNonTreeEdges(LayoutGraph graph, GraphHider fragmentActiveNodes)
  {
    int rank = LayoutFlags.stop;
    DataProvider groupsSource = graph.getDataProvider(PortConstraintKeys.SOURCE_GROUP_KEY);
    EdgeList u = GraphConnectivity.makeConnected(graph);
    Map groupMembers =
        new HashMap();
    // Counts the nodes that share each source group id. The ids are read from the data provider
    // using nodes as keys.
    for (NodeCursor it0 = graph.nodes(); it0.ok(); it0.next())
    {
      Node y = it0.node();
      if (groupsSource != null)
      {
        Object groupsID = groupsSource.get(y);
        if (groupsID != null)
        {
          Integer numberOfMembers = ((Integer)groupMembers.get(groupsID));
          if (numberOfMembers != null)
          {
            numberOfMembers = new Integer(numberOfMembers.intValue() + 1);
            groupMembers.put(groupsID, numberOfMembers);
          }
          else
          {
            groupMembers.put(
                groupsID, new Integer(1));
          }
        }
      }
        if(rank != 0){
          break;
        }
    }
    EdgeMap edgeWelghtMap = Maps.createHashedEdgeMap();
    for (NodeCursor it0 = graph.nodes(); it0.ok(); it0.next())
    {
      Node z = it0.node();
      if (groupsSource != null)
      {
        Object hashMapObject = groupsSource.get(z);
   if (hashMapObject != null) {
       Integer wEightDenominator = ( Integer)groupMembers.get(hashMapObject);
       for (EdgeCursor y0 = z.edges();
            y0.ok();) {
           Edge s = y0.edge();
        if (wEightDenominator != null) {
          // An edge of a node whose group has 4 members gets weight 0.25. Larger groups therefore
          // give cheaper edges, and the tree prefers them.
          edgeWelghtMap.setDouble(s, 1D / wEightDenominator.doubleValue());
        } else {
          edgeWelghtMap.setDouble(s, 1D);
        }
        y0.next();
      }
    }
    }
        if(rank != 0){
          break;
        }
    }

    EdgeList tree = SpanningTrees.minimumSpanningTree(graph, edgeWelghtMap);

    // The connecting edges are removed from the graph. The next loop drops them from the tree
    // list, detecting them because getGraph() returns null.
    while (!u.isEmpty())
    {
      graph.removeEdge(u.popEdge());
      if(rank != 0){
          break;
      }
    }
    for (EdgeCursor y0 = tree.edges(); y0.ok();y0.next())
    {
      Edge s = y0.edge();
      if (s.getGraph() == null) {
        tree.removeAt(y0);
      }
    }

    // Whatever remains in the graph but not in the tree is hidden, and unhideEdges later restores
    // it.
    EdgeList degMinusTree = new EdgeList(graph.edges());
    degMinusTree.removeAll(tree);
    fragmentActiveNodes.hideEdges(degMinusTree);
  }

  /**
   * Fills groupReps with one span per group id that appears as equal, non-null source and target
   * ids on an edge. The span runs from the lowest end plus one to the highest end minus one. For
   * example, group edges between layers 2 and 6 give [3, 5], while ends on layers 3 and 4 give the
   * empty span [4, 2].
   */
  private void collectGroupRanges(Graph G, DataProvider order, Map groupReps)
  {
    int rank = LayoutFlags.stop;
      DataProvider groupsSource = G.getDataProvider(PortConstraintKeys.SOURCE_GROUP_KEY);
      DataProvider groupsTarget = G.getDataProvider(PortConstraintKeys.TARGET_GROUP_KEY);
      EdgeCursor en = G.edges();
      while (en.ok())
      {
          Edge s = en.edge();
          if ((groupsSource != null && groupsTarget != null) &&
            (groupsTarget.get(s) != null) &&
            groupsTarget.get(s).equals( groupsSource.get(s) )) {
          Object id = groupsTarget.get(s);
          int[] position = (int[]) groupReps.get(id);
          if (position == null)
          {
            position = new int[]
                { Integer.MAX_VALUE, Integer.MIN_VALUE };
              groupReps.put(id, position);
          }
              position[0] = Math.min(position[0], order.getInt(s.source()) + 1);
              position[0] = Math.min(position[0], order.getInt(s.target()) + 1);
              position[1] = Math.max(position[1], order.getInt(s.source()) - 1);
              position[1] = Math.max(position[1], order.getInt(s.target()) - 1);
        }
        en.next();
        if(rank != 0){
          break;
        }
      }

  }

  /**
   * Trees.getRoot is expected to find the root of the visible tree left by hideNonTreeEdges.
   */
  private static void assignSubtreeSizes(Graph G, NodeMap order)
  {
    subtreeSize(Trees.getRoot(G), order);
  }

  /**
   * Recursively stores the size of each subtree: a leaf gets 1, and a node with two leaf children
   * gets 3. There is no visited check, so the visible edges must form a tree.
   */
  private static int subtreeSize(Node v, NodeMap order)
  {
    int rank = LayoutFlags.stop;
    int max = 1;
    for (Edge it = v.firstOutEdge(); it != null;
         it = it.nextOutEdge())
    {
      max += subtreeSize(it.target(), order);
      if(rank != 0){
        return max;
      }
    }
    order.setInt(v, max);
    return max;
  }



  private static void countOverlaps(Graph G, NodeMap order)
  {
    int rank = LayoutFlags.stop;
    // create tree replica
    Graph replica = new Graph();
    NodeMap gToR = G.createNodeMap();
    NodeMap rToG = replica.createNodeMap();
    for (NodeCursor it = G.nodes(); it.ok(); it.next())
    {
      Node y = it.node();
      Node ym = replica.createNode();
      gToR.set(y, ym);
      rToG.set(y, ym);
      if(rank != 0){
        break;
      }
    }
    for (EdgeCursor inoutE = G.edges(); inoutE.ok(); inoutE.next()) {
      Edge s = inoutE.edge();
      replica.createEdge((Node) gToR.get(s.source()),
                (Node) gToR.get(s.target()));
        if(rank != 0){
          break;
        }
    }
    TreeConverter.convert(replica);


    NodeMap levelReplica = replica.createNodeMap();

    for (NodeCursor v = replica.nodes(); v.ok(); v.next())
    {
      levelReplica.setInt(v.node(), -1);
        if(rank != 0){
          break;
        }
    }

    int level = 0;
    for (NodeCursor v = replica.nodes(); v.ok(); v.next()) {
      Node y = v.node();

      int levelReplicaY = y.index();
      int sumOverlaps = y.outDegree();
      for (Edge ins = y.firstOutEdge(); ins != null;
           ins = ins.nextOutEdge()) {
        levelReplica.setInt(ins.target(), y.index());
      }
      for (Edge ins = y.firstOutEdge(); ins != null;
           ins = ins.nextOutEdge()) {
        ins.target();

        for (Edge outs = y.firstInEdge();
             outs != null; outs = outs.nextInEdge()) {
          Node u0 = outs.source();

          if (levelReplica.getInt(u0) != levelReplicaY) {
            levelReplica.setInt(u0, levelReplicaY);
            sumOverlaps++;
          }
        }
      }
      order.setInt(rToG.get(y), sumOverlaps);
    }



  }


  // weight used to pick the next node in assignTopologicalOrder
  int countReachable(Graph G, Node v, boolean[] active)
  {
    int rank = LayoutFlags.stop;
    int sumActive = 0;
    boolean[] visited = new boolean[G.nodeCount()];
    for (NodeCursor it0 = collectGroupSiblings(G, v, active).nodes(); it0.ok(); it0.next()){
      sumActive += markDescendants(it0.node(), visited);
      if(rank != 0){
        break;
      }
    }
    for (NodeCursor it0 = G.nodes(); it0.ok(); it0.next())
    {
      Node y = it0.node();
      // Marks placed nodes as visited, so that the ancestor pass below treats them as already
      // settled.
      if (active[y.index()]) visited[y.index()] = true;
        if(rank != 0){
          break;
        }
    }

    boolean[] inactive = new boolean[G.nodeCount()];
    for(int i = 0; i< visited.length; i++){
      inactive[i] = active[i]||visited[i];
    }

    boolean[] full = new boolean[G.nodeCount()];

    for (NodeCursor it0 = G.nodes(); it0.ok(); it0.next()) {
      Node y = it0.node();

      if (visited[y.index()]) {
        sumActive += markAncestors(y, inactive, full);
        int i = 0;
        // Adds the ancestors just found to the stop set, so later visited nodes never count them
        // again.
        for (; i < full.length; i++) {
          inactive[i] = inactive[i] || full[i];
        }
      }
        if(rank != 0){
          break;
        }
    }
    return sumActive;
  }



  /**
   * Returns v together with its unplaced siblings: targets of the other out-edges of v's single
   * predecessor that carry the same source group id object, compared by reference. It returns just
   * v when there is no grouping data or when v's in-degree is not 1.
   */
  private NodeList collectGroupSiblings(Graph G, Node v, boolean[] active)
  {
    int rank = LayoutFlags.stop;
    NodeList group = new NodeList(v);
    DataProvider groupsSource = G.getDataProvider(PortConstraintKeys.SOURCE_GROUP_KEY);
    if (groupsSource != null)
    {
      if (v.inDegree() == 1)
      {
        Edge s = v.firstInEdge();
        Object id = groupsSource.get(s);
        for (Edge it0 = s.source().firstOutEdge();
              it0 != null; it0 = it0.nextOutEdge())
        {
          if (it0 != s && groupsSource.get(it0) == id){
            Node u0 = it0.target();
            if(!active[u0.index()])
              group.add(u0);
          }
          if(rank != 0){
            break;
          }
        }
      }
    }
    return group;
  }

  // DFS
  private int markDescendants(Node v, boolean[] visited)
  {
    int rank = LayoutFlags.stop;
    int l = 0;
    if(!visited[v.index()]){
      l++;
      visited[v.index()] = true;
    }
    for (Edge s = v.firstOutEdge(); s != null;
         s = s.nextOutEdge())
    {
      Node t = s.target();
      if (visited[t.index()])
        continue;
      l += markDescendants(t, visited);
      if(rank != 0){
        return l;
      }
    }
    return l;
  }
  // DFS
  private int markAncestors(Node startVertex,
               boolean[] visited, boolean[] full)
  {
    int rank = LayoutFlags.stop;
    int l = 0;
    if(!full[startVertex.index()]){
      l ++;
      full[startVertex.index()] = true;
    }
    for (Edge s = startVertex.firstInEdge(); s != null;
         s = s.nextInEdge())
    {
      Node u = s.source();
      if (visited[u.index()])
        continue;
      if (full[u.index()])
        continue;
      l += markAncestors(u, visited, full);
      if(rank != 0){
        return l;
      }
    }
    return l;
  }

  /**
   * A topological order built on remaining in-degrees. Among the ready nodes it always picks the
   * one with the lowest countReachable weight. A node found by isReachableFromFrontier gets
   * nodeCount subtracted, so it wins over any node that was not found. Ties keep the earlier
   * candidate, because the comparison is strict.
   */
  private void assignTopologicalOrder(Graph G, NodeMap order,
                                 Node firstNode){
    int rank = LayoutFlags.stop;
    int[] remEdge = new int[G.getNodeCount()];
    NodeList orderBuffer = new NodeList();
    boolean[] visited = new boolean[G.nodeCount()];
    int index = 0;
    for (NodeCursor inoutV = G.nodes(); inoutV.ok(); inoutV.next())
    {
      Node lv = inoutV.node();
      int u = lv.index();
      int inDeg = lv.inDegree();
      remEdge[u] = inDeg;

      if (inDeg == 0)
      {
        orderBuffer.add(lv);
      }
      if(rank != 0){
        break;
      }
    }

    while (!orderBuffer.isEmpty())
    {
      ListCell maxOut = null;
      int proxy_max = Integer.MAX_VALUE;
      for (ListCell it = orderBuffer.firstCell(); it != null;
           it = it.succ())
      {
        Node lv = (Node)it.getInfo();
        // Every step recomputes the weight of every ready node, and each of these searches can
        // visit the whole graph.
        int w = countReachable(G, lv, visited);
        boolean flag = isReachableFromFrontier(G, lv, visited, firstNode);
        if (flag)
          w -= G.nodeCount();
        if (w < proxy_max)
        {
          proxy_max = w;
          maxOut = it;
        }
      }

      Node maxNode = (Node)maxOut.getInfo();
      orderBuffer.removeCell(maxOut);
      maxNode.index();
      for (Edge outEdges = maxNode.firstOutEdge(); outEdges != null;
           outEdges = outEdges.nextOutEdge())
      {
        remEdge[
            outEdges.target().index()]--;
        // A target becomes ready once all of its in-edges come from placed nodes.
        if (remEdge[
            outEdges.target().index()] == 0)
          orderBuffer.add(outEdges.target());
      }
      visited[maxNode.index()] = true;
      order.setInt(maxNode, index++);
      if(rank != 0){
        return;
      }
    }

  }


  /**
   * True when v is an unplaced ancestor of some unplaced node that already has a placed
   * predecessor, with the root's edges left out. Choosing such a v helps complete nodes whose
   * predecessors are already partly placed.
   */
  private boolean isReachableFromFrontier(Graph G, Node v, boolean[] visited, Node firstNode)
  {
    int rank = LayoutFlags.stop;
    for (EdgeCursor it = G.edges(); it.ok();it.next())
    {
      Edge em = it.edge();

      if (em.source() == firstNode)
        continue;
      if (visited[em.source().index()]
          && !visited[em.target().index()])
      {
        boolean[] hit = new boolean[G.nodeCount()];
        markAncestors(em.target(), visited, hit);
        if (hit[v.index()]){
          return true;
        }

      }
      if(rank != 0){
        break;
      }
    }
    return false;
  }

  /**
   * Push-down pass, the mirror of the pull-up loop. Each node moves one layer at a time towards
   * its lowest successor, and the occupancy is rebuilt for every node. maxPos must be larger than
   * every position in nodePos.
   */
  private void pushNodesDown(Graph G, NodeMap nodePos, int maxPos,
                                 Node firstNode){
    int rank = LayoutFlags.stop;
    LayerComparator c = new LayerComparator(this, nodePos);
    NodeList orderBuffer = new NodeList(G.getNodeArray());
    orderBuffer.sort(c);
    DataProvider groupsSource = G.getDataProvider(PortConstraintKeys.SOURCE_GROUP_KEY);
    DataProvider groupsTarget = G.getDataProvider(PortConstraintKeys.TARGET_GROUP_KEY);


    while (!orderBuffer.isEmpty())
    {
      Node lv = orderBuffer.popNode();
      int u = nodePos.getInt(lv);
      int[] occupancyControl = new int[maxPos];
      for (NodeCursor inoutV = G.nodes(); inoutV.ok();)
      {
        occupancyControl[
            nodePos.getInt(
                inoutV.node())]++;
        inoutV.next();
      }
      for (EdgeCursor inoutE = G.edges(); inoutE.ok();)
      {
        Edge se = inoutE.edge();
        Node stopper = se.source();
        if (stopper != firstNode &&
            ((groupsSource == null || groupsTarget == null) ||
            ((groupsSource.get(se) != groupsTarget.get(se))) &&
            (!(groupsSource.get(se) != null &&
               groupsSource.get(se).equals(groupsTarget.get(se))))))
        {
          int f = Math.min(nodePos.getInt(se.source()),
                           nodePos.getInt(se.target())) + 1;
          int t = Math.max(nodePos.getInt(se.source()),
                           nodePos.getInt(se.target())) - 1;
          for (int i = f; i <= t; i++)
          {
            occupancyControl[i]++;
          }
        }
          inoutE.next();
      }
      HashMap groupReps =
          new HashMap();
      collectGroupRanges(G, nodePos, groupReps);
      Set groupsSet = groupReps.entrySet();
      for (Iterator i0 = groupsSet.iterator(); i0.hasNext();)
      {
        Map.Entry mapEntry = (Map.Entry) i0.next();
        int[] minMaxValue = (int[]) mapEntry.getValue();
        for (int J0 = minMaxValue[0];
             J0 <= minMaxValue[1]; J0++)
        {
          occupancyControl[J0]++;
        }
      }
      int treshold = getIterations();

      int min0 = Integer.MAX_VALUE;
      for (Edge en = lv.firstOutEdge(); en != null;
           en = en.nextOutEdge())
      {
        if (nodePos.getInt(en.target()) < min0)
          min0 = nodePos.getInt(en.target());
      }
      // Nodes without successors keep their layer.
      if (min0 < Integer.MAX_VALUE)
      {
        boolean overloaded = false;
        // Moves the node down to layer min0-1 at most. A layer blocks only when its occupancy is
        // at least the threshold and sharesSuccessor holds.
        for (int i0 = u + 1; i0 < min0 &&
             !overloaded; i0++)
        {
          overloaded = occupancyControl[i0] >= treshold &&
                       (occupancyControl[i0] < treshold || sharesSuccessor(lv, nodePos, firstNode));
          if (!overloaded)
            nodePos.setInt(lv, i0);
        }
      }
    }
  }

  /**
   * Sorts the nodes by position and closes the gaps, so the smallest position becomes 0. Returns
   * the number of distinct levels. For example, positions 0,0,3,4,7 become 0,0,1,2,3 and the
   * method returns 4.
   */
  private int normalizeLevels(Graph G, DataProvider nodePos, DataAcceptor g)
  {
    int rank = LayoutFlags.stop;
    if (G.isEmpty())
      return 0;
    Node[] ra = G.getNodeArray();
    DoubleMath.sort(ra, DoubleMath.createIntDataComparator(nodePos));
    int oldValue = nodePos.getInt(ra[0]);
    int shiftValue = oldValue;
    for (int i = 0; i < ra.length; i++)
    {
      int newValue = nodePos.getInt(ra[i]);
      // Each gap larger than one adds its missing layers to the shift. Going from 0 to 3 adds 2.
      if (newValue - oldValue > 1)
        shiftValue += newValue - oldValue - 1;
      g.setInt(ra[i], newValue - shiftValue);
      oldValue = newValue;
      if(rank != 0){
        break;
      }
    }
    return
        oldValue - shiftValue + 1;

  }
    public int placeLayers(LayoutGraph graph, NodeMap order,
             EdgeList activeNodes) {
        if (fastMode) {
            return computeOrderingFast(graph, order, activeNodes);
        } else {
            return computeOrderingRepeated(graph, order, activeNodes);
        }
    }
  /**
   * Runs one backward pass and then forward passes, each starting from the previous order. It
   * stops at the first pass that does not reduce the layer count. For example, counts 9, 7, 7 stop
   * with 7. The counts are positive and strictly decrease, so the loop ends.
   */
  private int computeOrderingRepeated(LayoutGraph graph, NodeMap order,
                                     EdgeList activeNodes){
    int rank = LayoutFlags.stop;
    int firstLenth = computeOrdering(graph, order, activeNodes, false);
    int secondLenth = computeOrdering(graph, order, activeNodes, true);
    while (firstLenth > secondLenth){
      firstLenth = secondLenth;
      secondLenth = computeOrdering(graph, order, activeNodes, true);
      if(rank != 0){
        return secondLenth;
      }
    }

    return secondLenth;
  }

   /**
    * One ordering pass that returns the number of layers. forward=false starts from a fresh
    * topological order of the graph sorted by subtree sizes. forward=true reuses the given order,
    * shifted down by one so the root fits above it. Unlike the fast path, it has no push-down pass
    * and no compaction.
    */
   public int computeOrdering(LayoutGraph graph, NodeMap order,
                                     EdgeList activeNodes,  boolean forward)
  {
    int rank = LayoutFlags.stop;
    int aLenth = 0;
    GraphHider fragmentActiveNodes = new GraphHider(graph);
    GroupSupport gs =  (GroupSupport)
            ( graph.getDataProvider("groupingSupport").get(graph));
    for (NodeCursor inoutV = graph.nodes(); inoutV.ok();)
    {
      Node v = inoutV.node();
      if (gs.isGroupNode(v))
        fragmentActiveNodes.hide(v);
      inoutV.next();
      if(rank != 0){
        break;
      }
    }

    EdgeMap activeEdges = Maps.createHashedEdgeMap();
    Node root0 = graph.createNode();
    for(NodeCursor vi = graph.nodes(); vi.ok();){
      Node u = vi.node();
      if (root0 != u && u.inDegree() == 0)
        activeEdges.setBool(graph.createEdge(root0, u), true);
    vi.next();
    }
    hideNonTreeEdges(graph, fragmentActiveNodes);

    NodeMap levels = Maps.createIndexNodeMap(new int[graph.nodeCount()]);
    assignSubtreeSizes(graph, levels);



    // Edges are sorted by a comparator built from the subtree sizes, which changes the sequence
    // NodeOrders.topological follows. The non-tree edges are shown again right after.
    graph.sortEdges(null, DoubleMath.createIntDataEdgeComparator(levels));
    fragmentActiveNodes.unhideEdges();


    if (!forward){
    // Backward pass: every node, the root included, gets its own position in topological order, and
    // the nodes are then pulled up towards their predecessors.
    NodeList vl = NodeOrders.topological(graph);
    for(NodeCursor it0 = vl.nodes(); it0 .ok();){
      Node y = it0.node();
      order.setInt(y, aLenth++);
      it0.next();
    }
    }else{
      // The root gets -1, and the shift below moves it to 0 and every other node one layer down.
      // aLenth becomes the highest layer plus one.
      order.setInt(root0,-1);
     for(NodeCursor it0 = graph.nodes(); it0.ok();){
         order.setInt(it0.node(),  order.getInt(it0.node()) +1);
         aLenth = Math.max(aLenth, order.getInt(it0.node()));
         it0.next();
         if(rank != 0){
           break;
         }
      }
    aLenth++;
    }


    NodeMap gateStack =
        Maps.createIndexNodeMap(new int[graph.nodeCount()]);
    for(NodeCursor ni = graph.nodes(); ni.ok();){
      storeMaxSuccessorValue(gateStack, ni.node(), order);
      ni.next();
      if(rank != 0){
        break;
      }
    }

    // The pull-up order here is driven by subtree sizes, whereas the fast path uses reachable-node
    // counts.
    LayerSuccessComparator c = new LayerSuccessComparator(this, order, levels);

    NodeList orderBuffer = new NodeList(graph.getNodeArray());
    orderBuffer.sort(c);

    DataProvider connectivity2 = graph.getDataProvider(PortConstraintKeys.SOURCE_GROUP_KEY);
    DataProvider connectivity1 = graph.getDataProvider(PortConstraintKeys.TARGET_GROUP_KEY);
    while (!orderBuffer.isEmpty())
    {
      Node stopper = null;
      Node currentNode = orderBuffer.popNode();
      int index = order.getInt(currentNode);
      int[] occupancyControl = new int[aLenth];
      for (NodeCursor inoutV = graph.nodes(); inoutV.ok(); )
      {
        occupancyControl[order.getInt(inoutV.node())]++;
        inoutV.next();
      }

      EdgeCursor objectEdges = graph.edges();
      while (objectEdges.ok())
      {
        Edge se = objectEdges.edge();
        stopper = se.source();
        // The same edge filter as in computeOrderingFast. Root edges and edges whose ends carry
        // equal group ids add no crossing count.
        if ((stopper != root0) &&
               ((connectivity2 == null || connectivity1 == null) ||
                    (connectivity2.get(se) != connectivity1.get(se)) &&
                        (!(connectivity2.get(se) != null  &&
                            connectivity2.get(se).equals(connectivity1.get(se))))))
        {

          for (int i = Math.min(order.getInt(se.source()), order.getInt(se.target())) + 1;
               i <= Math.max(order.getInt(se.source()), order.getInt(se.target())) - 1; i++)
          {
            occupancyControl[i]++;
          }

        }
        objectEdges.next();
      }
      HashMap groupReps =       new HashMap(); // id => [min, max]
      collectGroupRanges(graph, order, groupReps);
      Set groupsSet = groupReps.entrySet();
      for (Iterator i = groupsSet.iterator(); i.hasNext();)
      {
        Map.Entry mapEntry = (Map.Entry) i.next();
        int[] minMaxValue = (int[]) mapEntry.getValue();
        for (int J0 = minMaxValue[0];
             J0 <= minMaxValue[1]; J0++)
        {
          occupancyControl[J0]++;
        }
      }
      int treshold = getIterations();

      int max0 = -1;
      for (Edge en = currentNode.firstInEdge(); en != null;
           en = en.nextInEdge())
      {
        if (order.getInt(en.source()) > max0)
          max0 = order.getInt(en.source());
      }

        boolean overloaded = false;

        for (int i = index - 1; i > max0 &&
             !overloaded; i--)
        {
          overloaded = occupancyControl[i] >= treshold &&
                       (occupancyControl[i] < treshold || sharesPredecessor(currentNode, order, root0));

          if (!overloaded){
            order.setInt(currentNode, i);
          }
        }
    }
    // Removing the root and subtracting one puts the nodes back on the scale of the incoming
    // order. The result is the highest layer plus one.
    aLenth = 0;
    if (root0 != null){
        graph.removeNode(root0);
     for(NodeCursor vi = graph.nodes(); vi.ok(); vi.next()){
      Node y = vi.node();
      order.setInt(y,  order.getInt(y) - 1);
    }
    }
  fragmentActiveNodes.unhideAll();

  for(NodeCursor vi = graph.nodes(); vi.ok();){
        aLenth = Math.max(aLenth, order.getInt(vi.node()));
        vi.next();
        if(rank != 0){
          break;
        }
  }
  aLenth++;

  return aLenth;
 }


  private boolean hasAtLeast(Graph tree, DataProvider nodePos,
                                          int v, int size)
  {
    int rank = LayoutFlags.stop;
    int m = 0;
    for (NodeCursor it = tree.nodes(); it.ok();)
    {
      int p = nodePos.getInt(
          it.node());
      if (p == v)
        m++;
      it.next();
      if(rank != 0){
        break;
      }
    }
    return
        m >= size;
  }

  /**
   * Wraps this object in a LayererAdapter, so layering runs through placeLayers with the adapter
   * handling LayerSet and LayoutInfo.
   */
  public void assignLayers(LayoutGraph e, LayerSet n,
                               LayoutInfo gcu)
  {
    new LayererAdapter(this).assignLayers(e, n, gcu);
  }
}
