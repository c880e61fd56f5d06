/*
 * Assigns integer potentials to the nodes of a directed graph with a network simplex over a
 * spanning tree of tight edges, pivoting toward a lower weighted sum of spans beyond costs, the
 * sum that computeCost measures. runMinCostFlow copies weights, costs and start potentials into
 * arrays indexed by id, builds an initial tree, numbers it with propagateLabels and computes a
 * value for each tree edge bottom-up in updateSlacks. Each pivot takes a tree edge with a negative
 * value from nextEnteringEdge and finds, in findMinSlackEdge, the non-tree edge with the least
 * slack across that edge's cut. exchangeEdges then swaps the two, updates the values on the cycle,
 * re-hangs the tree and relabels only the affected subtree. All tree state lives in fields shared
 * by these methods, and each call of runMinCostFlow overwrites them.
 */
package app.flow;

import app.algo.NodeOrders;
import app.algo.util.BucketQueue;
import app.graph.Edge;
import app.graph.EdgeCursor;
import app.graph.EdgeMap;
import app.graph.Graph;
import app.graph.Node;
import app.graph.NodeCursor;
import app.graph.NodeList;
import app.graph.NodeMap;
import app.table.NodeRegistry;

import java.util.ArrayList;

class NetworkSimplex
{
    // input
    private Graph graph;
    /**
     * Edge weights by edge id; they scale an edge's slack in computeCost and are the terms summed
     * into tree-edge values in updateSlacks.
     */
    private int[] weights;
    /**
     * Per edge id, the span an edge needs: an edge is tight when the head's potential minus the
     * tail's potential equals its cost.
     */
    private int[] costs;

    // tree state: potentials, traversal numbers, parent edges
    private int[] potentials;
    /**
     * Root of the spanning tree; it has no parent edge and receives the highest number from
     * propagateLabels.
     */
    private Node root;
    /**
     * Number given on a node's second visit in propagateLabels, so numbers follow post order and a
     * child always gets a smaller number than its parent.
     */
    private int[] preorder;
    /**
     * Smallest number inside a node's subtree: the subtree of x is exactly the nodes numbered from
     * subtreeEnd[x] to preorder[x], which every cut test relies on.
     */
    private int[] subtreeEnd;
    /**
     * Tree edge to each node's parent, null for the root; findMeetingNode climbs along these.
     */
    private Edge[] parentEdges;
    /**
     * Distance from the root in tree edges, used to bring both ends to one depth in
     * findMeetingNode.
     */
    private int[] depths;
    /**
     * Per node, the forward Links of the tree edges to its children; Link.target holds the child's
     * id.
     */
    private LinkList[] edgeLists;
    /**
     * Link in treeList where the next scan of nextEnteringEdge starts, so scans go round the list
     * instead of always starting at its head.
     */
    private Link cursor;
    /**
     * Per edge id, whether the edge belongs to the spanning tree; exchangeEdges flips one pair of
     * flags per pivot.
     */
    private boolean[] inTree;
    /**
     * One reverse Link per linked tree edge; nextEnteringEdge walks this list.
     */
    private LinkList treeList;

    // slacks
    private int[] slacks;
    /**
     * High int of the tree-edge values, allocated only when summing the weights can leave int
     * range; slacks then holds the low int and the pair helpers below combine both.
     */
    private int[] altSlacks;

    // structural
    private int nodeCount;
    private int edgeCount;
    /**
     * Per edge id, the orientation flag written by findMeetingNode and read by exchangeEdges;
     * entries of edges off the current cycle keep older values.
     */
    private boolean[] marked;
    /**
     * Visit counter per node for the iterative walk in propagateLabels: even means not yet
     * entered, and each walk adds two, so the parity is even again afterwards.
     */
    private int[] visits;
    /**
     * Work stack of 2 * nodeCount ints, shared by propagateLabels (node ids) and findMinSlackEdge
     * (edge and node pairs).
     */
    private int[] stack;
    /**
     * Potential shift that a parent passes down to its children during propagateLabels.
     */
    private int[] excess;
    /**
     * Edges by position in edgeArray; positions are used as edge ids throughout, as in
     * edges[edgeIndex] and sources[edgeId].
     */
    private Edge[] edges;
    /**
     * Tail and head ids per edge id, read in the hot loops instead of calling Edge methods.
     */
    private int[] sources;
    private int[] targets;
    /**
     * Tree path between the two ends of the new edge, filled by findMeetingNode and walked by
     * exchangeEdges.
     */
    private ArrayList cycle;
    /**
     * v-side edges gathered by findMeetingNode before they are appended in reverse.
     */
    private ArrayList pathBuffer;
    /**
     * One Link per edge id for the child lists; exchangeEdges moves it between lists as the tree
     * is re-hung.
     */
    private Link[] forwardNodes;
    /**
     * Second Link per edge id, used only for membership in treeList.
     */
    private Link[] reverseNodes;
    /**
     * Incident edge ids per node as plain arrays, so findMinSlackEdge scans without cursors.
     */
    private int[][] adjacency;

    // search state
    private int counter = 0;
    /**
     * Reusable result holder for the pair helpers and the best value in nextEnteringEdge.
     */
    private Pair scratch;
    /**
     * Early-stop bound for nextEnteringEdge, set after each successful scan to scaleFactor times
     * the best value found.
     */
    private Pair threshold;

    // tuning
    private static int batchSize = 100;
    /**
     * Example: a best value of -10 sets the threshold to -7, the cast truncating toward zero.
     */
    private static double scaleFactor = 0.7;
    /**
     * Only enters the interval between clock reads in runMinCostFlow.
     */
    private static float maxCost = 30000f;

    private static final long seed = NodeRegistry.lookup( 1205033799866963369L, 4675635235118696397L, null ).value( 254554261893783L );

    /**
     * Runs without time limit, unit weights and costs when the maps are null.
     */
    public int minCostFlow( Graph g, NodeMap potentials, EdgeMap weights, EdgeMap costs )
    {
        // With hasTreeEdges false the potentials map is only written, never read, and
        // Long.MAX_VALUE means the clock never stops the pivots.
        return runMinCostFlow( g, potentials, weights, costs, null, null, false, Long.MAX_VALUE );
    }

    /**
     * Runs until the time limit (in milliseconds) is reached.
     */
    public int minCostFlowWithDeadline( Graph g, NodeMap potentials, EdgeMap weights, EdgeMap costs, long timeLimit )
    {
        // The deadline counts from the start of runMinCostFlow, so it covers set-up as well as the
        // pivots.
        return runMinCostFlow( g, potentials, weights, costs, null, null, false, timeLimit );
    }

    /**
     * Runs without time limit from a given root and optional initial tree edges.
     */
    public int minCostFlowWithRoot( Graph g, NodeMap potentials, EdgeMap weights, EdgeMap costs, EdgeMap treeEdges, Node root, boolean hasTreeEdges )
    {
        // root and treeEdges reach initialize unchanged; the potentials map is read as start
        // values only when hasTreeEdges is true.
        return runMinCostFlow( g, potentials, weights, costs, treeEdges, root, hasTreeEdges, Long.MAX_VALUE );
    }

    /**
     * Writes the resulting potential of every node to potentials. If hasTreeEdges is set, the initial
     * potentials are read from potentials. treeEdges may be null (a tight tree is built), root defaults
     * to the first node.
     *
     * @return the largest potential plus one after shifting the smallest to 0
     */
    public int runMinCostFlow( Graph g, NodeMap potentials, EdgeMap weights, EdgeMap costs, EdgeMap treeEdges, Node root, boolean hasTreeEdges, long timeLimit )
    {
        // Guard.aborted is copied once per call into _a; the loops test this copy, so a change
        // made during the run is not seen here.
        boolean _a = Guard.aborted;
        // Empty graph: nothing to place, result 0.
        if( g.nodeCount() < 1 ) return 0;

        // One node gets potential 0 and result 1, the same value normalizePotentials yields for a
        // single node.
        if( g.nodeCount() == 1 )
        {
            potentials.setInt( g.firstNode(), 0 );
            return 1;
        }

        // t0 is taken before initialize, so set-up time counts against timeLimit.
        long t0 = System.currentTimeMillis();
        checkpoint( t0 );
        // The pivot loop below also ends as soon as this guard reports done.
        Guard autosave = Guard.open( g );

        this.graph = g;
        // Fills every array, builds the tree and, if time remains, numbers it and computes the
        // tree-edge values that the pivots need.
        initialize( potentials, weights, costs, hasTreeEdges, root, treeEdges, timeLimit, t0 );

        int resetBudget;

        // resetBudget is the number of pivots between clock reads: with no deadline the clock is
        // read once and the counter then starts at Integer.MAX_VALUE; deadlines of 100 ms or less
        // read it every pivot.
        if( timeLimit == Long.MAX_VALUE && !_a )
        {
            resetBudget = Integer.MAX_VALUE;
        }
        else if( timeLimit <= 100 && !_a )
        {
            resetBudget = 1;
        }
        else resetBudget = 1 + Math.min( 10000, (int) ( 100 * maxCost / nodeCount ) );

        int resetCtr = 0;

        while( !autosave.isDone() )
        {
            // resetCtr starts at 0, so the first pass reads the clock; after each read it counts
            // down resetBudget pivots before the next one.
            if( resetCtr-- < 1 )
            {
                if( System.currentTimeMillis() - t0 >= timeLimit ) break;
                resetCtr = resetBudget;
            }

            // A tree edge with a negative value; null means the scan found none, which ends the
            // pivots.
            Edge entering = nextEnteringEdge();
            if( entering == null ) break;

            // The non-tree edge that replaces it, chosen from the edges crossing the cut that the
            // tree edge makes.
            Edge leaving = findMinSlackEdge( entering );

            // Removes entering from the tree, adds leaving and shifts one subtree so leaving
            // becomes tight.
            exchangeEdges( entering, leaving );
            if( _a ) break;
        }

        // Example: potentials 3, 5 and 4 become 0, 2 and 1, and the result is 3.
        int negCycles = normalizePotentials();

        NodeCursor nodeIt = g.nodes();

        while( nodeIt.valid() )
        {
            Node u = nodeIt.current();
            // Written back by node id, so the map receives the shifted values.
            potentials.setInt( u, this.potentials[u.id()] );
            nodeIt.advance();
            if( _a ) break;
        }

        return negCycles;
    }

    /**
     * Allocates the arrays, sets up potentials and the initial spanning tree and computes the slacks.
     *
     * @param potentials    initial potentials, read only if costSubtree is set
     * @param weights       edge weights, 1 for every edge if null
     * @param costs         edge costs, 1 for every edge if null
     * @param costSubtree   read the potentials instead of computing them
     * @param root          root of the spanning tree, the first node if null
     * @param treeEdges     initial tree edges; if null a tight tree is built
     * @param timeLimit     time limit in milliseconds
     * @param t0            start time
     */
    private void initialize( NodeMap potentials, EdgeMap weights, EdgeMap costs, boolean costSubtree, Node root, EdgeMap treeEdges, long timeLimit, long t0 )
    {
        boolean _a = Guard.aborted;
        // allocations
        nodeCount = graph.nodeCount();
        edgeCount = graph.edgeCount();

        // weights
        this.weights = new int[edgeCount];
        // Weights and costs are copied into arrays indexed by edge id; the maps are not read again
        // after this.
        readWeights:
        {
            if( weights != null )
            {
                EdgeCursor edgeIt = graph.edges();

                while( edgeIt.valid() )
                {
                    Edge e = edgeIt.current();
                    this.weights[e.id()] = weights.getInt( e );
                    edgeIt.advance();
                    if( _a ) break readWeights;
                }
            }
            else
            {
                for( int i = 0 ; i < this.weights.length ; i++ )
                {
                    this.weights[i] = 1;
                    if( _a ) break readWeights;
                }
            }

            this.costs = new int[edgeCount];
        }

        // costs
        readCosts:
        {
            if( costs != null )
            {
                EdgeCursor edgeIt = graph.edges();

                while( edgeIt.valid() )
                {
                    Edge e = edgeIt.current();
                    this.costs[e.id()] = costs.getInt( e );
                    edgeIt.advance();
                    if( _a ) break readCosts;
                }
            }
            else
            {
                for( int i = 0 ; i < this.weights.length ; i++ )
                {
                    this.costs[i] = 1;
                    if( _a ) break readCosts;
                }
            }

            this.potentials = new int[nodeCount];
        }

        readPotentials:
        {
            // potentials
            if( costSubtree )
            {
                // Start potentials come from the map only when costSubtree is set; otherwise
                // relaxPotentials derives them from costs, which is why the costs block runs
                // first.
                NodeCursor nodeIt = graph.nodes();

                while( nodeIt.valid() )
                {
                    Node u = nodeIt.current();
                    this.potentials[u.id()] = potentials.getInt( u );
                    nodeIt.advance();
                    if( _a ) break readPotentials;
                }
            }
            else relaxPotentials();

            // Numbering arrays are sized here but filled only by propagateLabels, first called
            // from runSimplex.
            preorder = new int[nodeCount];
            subtreeEnd = new int[nodeCount];
            depths = new int[nodeCount];
            parentEdges = new Edge[nodeCount];

            // Only entries of tree edges are read as tree-edge values.
            slacks = new int[edgeCount];
        }
        // A second int per edge is kept only when the running int sum of the weights goes
        // negative.
        altSlacks = hasOddWeightSum() ? new int[edgeCount] : null;

        treeList = new LinkList();

        // find initial root
        if( root == null )
        {
            // Defaults to the first node the node cursor yields.
            this.root = graph.nodes().current();
            if( _a ) this.root = root;
        }
        else this.root = root;

        // Each edge gets two Link objects so it can be in a child list and in treeList at the same
        // time.
        forwardNodes = new Link[edgeCount];
        reverseNodes = new Link[edgeCount];

        EdgeCursor edgeIt = graph.edges();

        labelnew:
        {
            while( edgeIt.valid() )
            {
                Edge e = edgeIt.current();
                int edId = e.id();
                forwardNodes[edId] = new Link( edId, e );
                reverseNodes[edId] = new Link( edId, e );
                edgeIt.advance();
                if( _a ) break labelnew;
            }

            edgeLists = new LinkList[nodeCount];
        }

        labelnew2:
        {
            for( int i = 0 ; i < edgeLists.length ; i++ )
            {
                edgeLists[i] = new LinkList();
                if( _a ) break labelnew2;
            }

            inTree = new boolean[edgeCount];
        }

        int firstEdge;
        setTreeEdges:
        {
            if( treeEdges != null )
            {
                // Given tree edges are only marked here; buildTreeFromRoot then links the marked
                // edges reachable from root.
                edgeIt = graph.edges();

                while( edgeIt.valid() )
                {
                    Edge e = edgeIt.current();
                    boolean inTree = treeEdges.getBool( e );
                    firstEdge = inTree ? 1 : 0;
                    if( _a ) break setTreeEdges;
                    if( inTree ) this.inTree[e.id()] = true;
                    edgeIt.advance();
                }
            }
            else buildTightTree( timeLimit );

            // Needs root, inTree and both Link arrays, all set above.
            buildTreeFromRoot();

            // The first scan of nextEnteringEdge starts at the head of treeList.
            cursor = treeList.head;
            marked = new boolean[edgeCount];
            visits = new int[nodeCount];
            excess = new int[nodeCount];
            sources = new int[edgeCount];
            targets = new int[edgeCount];
            // sources and targets are filled by position in this array and later read by edge id,
            // so a position must equal its edge's id.
            edges = graph.edgeArray();
            firstEdge = 0;
        }

        fillEndpoints:
        {
            for( int i = firstEdge ; i < edgeCount ; i++ )
            {
                Edge edge = edges[i];
                sources[i] = edge.tail().id();
                targets[i] = edge.head().id();
                if( _a ) break fillEndpoints;
            }

            // A tree path has at most nodeCount - 1 edges, so nodeCount slots suffice.
            cycle = new ArrayList( nodeCount );
            pathBuffer = new ArrayList( nodeCount );
            // Two ints per node: findMinSlackEdge pushes an edge id and a node id for each node it
            // reaches.
            stack = new int[2 * nodeCount];
            adjacency = new int[nodeCount][];
        }

        buildAdjacency:
        {
            NodeCursor nodeIt = graph.nodes();

            while( nodeIt.valid() )
            {
                Node u = nodeIt.current();
                int uId = u.id();
                // Sized by degree, so u.incident() must list exactly degree() edges.
                adjacency[uId] = new int[u.degree()];
                int pos = 0;
                if( _a ) break buildAdjacency;

                EdgeCursor adjEdges = u.incident();

                while( adjEdges.valid() )
                {
                    Edge e = adjEdges.current();
                    adjacency[uId][pos++] = e.id();
                    adjEdges.advance();
                }

                nodeIt.advance();
            }

            // Fresh holders, and counter 0 makes the first nextEnteringEdge call a full scan
            // without early stop.
            scratch = new Pair( null );
            threshold = new Pair( null );
            counter = 0;
        }

        // optimize
        if( timeLimit - System.currentTimeMillis() + t0 > 0 ) runSimplex();
    }

    /**
     * @return true if the running sum of the weights turns negative, so the slacks need a second int
     */
    private boolean hasOddWeightSum()
    {
        boolean _a = Guard.aborted;
        int weightSum = 0;

        for( int i = 0 ; i < weights.length ; i++ )
        {
            // Example: two weights of 2,000,000,000 sum past Integer.MAX_VALUE, wrap to a negative
            // value and make the method return true.
            weightSum += weights[i];
            if( _a ) return ( weightSum & 1 ) != 0;
            if( weightSum < 0 ) return true;
        }

        return false;
    }

    /**
     * Raises the potentials along the outgoing edges in the order given by Orders.
     */
    private void relaxPotentials()
    {
        boolean _a = Guard.aborted;

        // In a topological order every in-edge of a node is relaxed before the node itself is
        // read, so one pass gives final values.
        NodeCursor nodeIt = NodeOrders.topological( graph ).nodes();

        nodes:
        while( nodeIt.valid() )
        {
            Node u = nodeIt.current();

            int l_u = potentials[u.id()];

            EdgeCursor outEdges = u.outEdges();

            while( outEdges.valid() )
            {
                Edge e = outEdges.current();

                int l_target = l_u + costs[e.id()];

                if( _a )
                {
                    if( l_target == 0 ) return;
                    continue nodes;
                }

                // Longest-path rule: the head gets the largest tail potential plus cost over its
                // in-edges; with a->b cost 1, a->c cost 1 and b->c cost 2, starting from 0, a gets
                // 0, b 1 and c 3.
                if( l_target > potentials[e.head().id()] ) potentials[e.head().id()] = l_u + costs[e.id()];

                outEdges.advance();
            }

            nodeIt.advance();
            if( _a ) return;
        }
    }

    /**
     * Marks a spanning tree of tight edges (slack 0) reachable from the root.
     */
    private void buildTightTree( long timeLimit )
    {
        boolean _a = Guard.aborted;

        // The tightness test below reads the potentials as they are after Initializer.run returns.
        new Initializer().run( graph, potentials, costs, timeLimit );

        // Explicit stack of nodes; each node keeps its own incident-edge cursor in edges, so
        // coming back to it resumes where it stopped.
        ArrayList stack = new ArrayList();
        stack.add( root );

        boolean[] marked = new boolean[nodeCount];

        // init edge iterators
        EdgeCursor[] edges = new EdgeCursor[nodeCount];
        NodeCursor nodeIt = graph.nodes();

        while( nodeIt.valid() )
        {
            edges[nodeIt.current().id()] = nodeIt.current().incident();
            nodeIt.advance();
            if( _a ) return;
        }

        treeDfs:
        while( !stack.isEmpty() )
        {
            Node u = (Node) stack.get( stack.size() - 1 ); // get top
            // A node is marked while on top, before any of its edges is tried, so a child pushed
            // next cannot lead back to it.
            marked[u.id()] = true;
            EdgeCursor e = edges[u.id()];

            while( e.valid() )
            {
                Node opp = e.current().opposite( u );

                if( _a )
                {
                    if( marked[opp.id()] ) break treeDfs;
                    continue treeDfs;
                }

                // The span test always uses head minus tail minus cost, so an edge counts as tight
                // whichever way the walk crosses it.
                if( !marked[opp.id()] && potentials[e.current().head().id()] - potentials[e.current().tail().id()] - costs[e.current().id()] == 0 )
                {
                    inTree[e.current().id()] = true;
                    stack.add( opp );
                    // The cursor stays on this edge; when u is on top again the edge fails the
                    // marked test and the scan moves on.
                    break;
                }

                e.advance();
            }

            // u is still on top only when no edge led to an unmarked tight neighbour, so it is
            // finished and popped.
            if( stack.get( stack.size() - 1 ) == u )
            {
                stack.remove( stack.size() - 1 );
                if( _a ) return;
            }
        }
    }

    /**
     * Builds the child lists, parent edges and the list of tree edges from the marked tree edges.
     */
    private void buildTreeFromRoot()
    {
        boolean _a = Guard.aborted;

        ArrayList stack = new ArrayList();
        stack.add( root );

        boolean[] marked = new boolean[nodeCount];

        // init edge iterators
        EdgeCursor[] edges = new EdgeCursor[nodeCount];
        NodeCursor nodeIt = graph.nodes();

        while( nodeIt.valid() )
        {
            edges[nodeIt.current().id()] = nodeIt.current().incident();
            nodeIt.advance();
            if( _a ) return;
        }

        treeDFS:
        while( !stack.isEmpty() )
        {
            Node u = (Node) stack.get( stack.size() - 1 ); // get top
            marked[u.id()] = true;
            EdgeCursor e = edges[u.id()];

            while( e.valid() )
            {
                Node opp = e.current().opposite( u );

                if( _a )
                {
                    if( marked[opp.id()] ) break treeDFS;
                    continue treeDFS;
                }

                // Only marked edges to unvisited nodes are followed, so each reached node gets
                // exactly one parent edge and the root keeps null.
                if( !marked[opp.id()] && inTree[e.current().id()] )
                {
                    // The forward Link goes into the parent's child list with the child as target,
                    // while the reverse Link joins treeList.
                    Link uv = forwardNodes[e.current().id()];
                    uv.target = opp.id();

                    edgeLists[u.id()].insert( uv );
                    parentEdges[opp.id()] = e.current();
                    treeList.insert( reverseNodes[e.current().id()] );

                    stack.add( opp );
                    break;
                }

                e.advance();
            }

            if( stack.get( stack.size() - 1 ) == u )
            {
                stack.remove( stack.size() - 1 );
                if( _a ) return;
            }
        }
    }

    /**
     * Weighted sum of the slacks of all edges whose span is at least their cost.
     */
    private double computeCost()
    {
        boolean _a = Guard.aborted;
        int[] src = sources;
        int[] trg = targets;
        int[] pot = potentials;
        int[] cst = costs;
        int[] wgt = weights;

        double primalCost = 0;

        for( int i = 0 ; i < edgeCount ; i++ )
        {
            int u = src[i];
            // span is a double, so the weighted product is computed in floating point; e.g. span
            // 5, cost 2 and weight 3 add 9, and edges with span below cost add nothing.
            double span = pot[trg[i]] - pot[u];
            if( _a ) return span;
            if( span >= cst[i] ) primalCost += ( span - cst[i] ) * wgt[i];
        }

        return primalCost;
    }

    private void runSimplex()
    {
        boolean _a = Guard.aborted;
        // Numbers the whole tree from 1 at depth 0; with no target node every shift is 0, so no
        // potential changes.
        relabelSubtree( root, null, 1, 0 );

        int n = graph.nodeCount();

        // Keys run from 0 to n, hence n + 1 buckets; depth d maps to key n - d.
        BucketQueue queue = new BucketQueue( graph, n + 1 );

        NodeCursor ni = graph.nodes();

        while( ni.valid() )
        {
            Node node = ni.current();
            queue.put( node, n - depths[node.id()] );
            ni.advance();
            if( _a ) return;
        }

        // deepest nodes first, so child values are ready before their parents
        while( !queue.isEmpty() )
        {
            updateSlacks( queue.pop() );
            if( _a ) return;
        }

        queue.close();
    }

    /**
     * Computes the slack of the parent edge of u from the edges incident to u.
     */
    private void updateSlacks( Node u )
    {
        boolean _a = Guard.aborted;

        // The root has no parent edge and so no value.
        if( u == root ) return;

        Edge parentEdge = parentEdges[u.id()];

        // Starts from the parent edge's own weight and adds one term per incident edge: child tree
        // edges bring their stored value, non-tree edges their weight, each signed by areAdjacent.
        int minorMin = weights[parentEdge.id()];
        int majorMin = 0;

        Pair vals = new Pair( null );

        sumUp:
        {
            if( altSlacks == null )
            {
                EdgeCursor adjEdges = u.incident();

                while( adjEdges.valid() )
                {
                    Edge e = adjEdges.current();
                    int eid = e.id();

                    if( _a ) break sumUp;

                    if( inTree[eid] )
                    {
                        if( e != parentEdge )
                        {
                            // Example: a leaf whose parent edge weighs 2, with one non-tree edge
                            // of weight 3 chained to the parent edge through the leaf, gets 2 - 3
                            // = -1.
                            if( areAdjacent( e, parentEdge ) ) minorMin += slacks[eid] - weights[eid];
                            else minorMin += weights[eid] - slacks[eid];
                        }
                    }
                    else if( areAdjacent( parentEdge, e ) ) minorMin -= weights[eid];
                    else minorMin += weights[eid];

                    adjEdges.advance();
                }
            }
            else
            {
                EdgeCursor adjEdges = u.incident();

                while( adjEdges.valid() )
                {
                    Edge e = adjEdges.current();
                    int eid = e.id();

                    if( _a ) break sumUp;

                    if( inTree[eid] )
                    {
                        if( e != parentEdge )
                        {
                            if( areAdjacent( e, parentEdge ) )
                            {
                                // Same sums as the single-int branch, carried as (altSlacks,
                                // slacks) pairs: each term is formed first, then added to the
                                // running (majorMin, minorMin).
                                subtractPair( altSlacks[eid], slacks[eid], 0, weights[eid], vals );
                                addPair( majorMin, minorMin, vals.major, vals.minor, vals );
                            }
                            else
                            {
                                subtractPair( 0, weights[eid], altSlacks[eid], slacks[eid], vals );
                                addPair( majorMin, minorMin, vals.major, vals.minor, vals );
                            }

                            majorMin = vals.major;
                            minorMin = vals.minor;
                        }
                    }
                    else
                    {
                        if( areAdjacent( e, parentEdge ) ) subtractPair( majorMin, minorMin, 0, weights[eid], vals );
                        else addPair( majorMin, minorMin, 0, weights[eid], vals );

                        majorMin = vals.major;
                        minorMin = vals.minor;
                    }

                    adjEdges.advance();
                }
            }

            // The low int goes to slacks in both branches; the high int is stored only when
            // altSlacks exists.
            slacks[parentEdge.id()] = minorMin;
        }

        if( altSlacks != null ) altSlacks[parentEdge.id()] = majorMin;
    }

    /**
     * Collects the tree path between u and v in edgeRef and marks the direction of each edge in inU2V.
     *
     * @return the node where both paths meet
     */
    private Node findMeetingNode( Node u, Node v, ArrayList edgeRef, boolean[] inU2V )
    {
        boolean _a = Guard.aborted;

        int uid = u.id();
        int vid = v.id();

        // pathBuffer collects v's side; edgeRef is not cleared here, so the caller clears it
        // before the call.
        pathBuffer.clear();

        Edge upEdge = null;
        boolean pendingUp = false;

        lift:
        {
            // lift v to the depth of u
            while( depths[uid] < depths[vid] )
            {
                Edge lowEdge = parentEdges[vid];
                pathBuffer.add( lowEdge );
                if( _a ) break lift;

                // inU2V is true when the edge points against the walk from u to v; the walk goes
                // down into v, so an edge whose head is v points along it and gets false.
                inU2V[lowEdge.id()] = lowEdge.head() != v;
                v = lowEdge.opposite( v );
                vid = v.id();
            }

            // lift u to the depth of v
            while( depths[uid] > depths[vid] )
            {
                upEdge = parentEdges[uid];
                // u-side edges go straight into edgeRef in walk order.
                edgeRef.add( upEdge );
                if( _a )
                {
                    pendingUp = true;
                    break lift;
                }

                // Walking up from u, an edge whose tail is u points along the walk and gets false.
                inU2V[upEdge.id()] = upEdge.tail() != u;
                u = upEdge.opposite( u );
                uid = u.id();
            }
        }

        // climb both sides until they meet
        int last;
        // Both ends are at equal depth now: each step adds u's parent edge, then the pending step
        // lifts u and v together until they coincide.
        while( true )
        {
            if( pendingUp )
            {
                inU2V[upEdge.id()] = upEdge.tail() != u;
                u = upEdge.opposite( u );
                uid = u.id();

                Edge lowEdge = parentEdges[vid];
                pathBuffer.add( lowEdge );
                inU2V[lowEdge.id()] = lowEdge.head() != v;
                v = lowEdge.opposite( v );
                vid = v.id();

                if( !_a )
                {
                    pendingUp = false;
                    continue;
                }
            }
            else if( u != v )
            {
                upEdge = parentEdges[uid];
                boolean added = edgeRef.add( upEdge );
                if( !_a )
                {
                    pendingUp = true;
                    continue;
                }
                last = added ? 1 : 0;
                break;
            }

            // The sides met; last indexes the newest v-side edge.
            last = pathBuffer.size() - 1;
            break;
        }

        // v-side edges are appended newest first, so edgeRef runs from u up to the meeting node
        // and down to v; for u and v both children of r it reads edge(u), edge(v).
        for( int j = last ; j >= 0 ; j-- )
        {
            edgeRef.add( pathBuffer.get( j ) );
            if( _a ) break;
        }

        // The meeting node is the deepest common ancestor of the two start nodes in the tree.
        return u;
    }

    /**
     * For two edges meeting at one node, this is true when one of them enters that node and the
     * other leaves it.
     */
    private boolean areAdjacent( Edge e1, Edge e2 )
    {
        return e1.tail() == e2.head() || e1.head() == e2.tail();
    }

    /**
     * Passes its arguments straight to propagateLabels.
     */
    private void relabelSubtree( Node u, Node targetNode, int startPreorder, int nodeDepth )
    {
        propagateLabels( u, targetNode, startPreorder, nodeDepth );
    }

    /**
     * Depth-first walk over the tree below root: shifts the potentials so the parent edge of
     * targetNode becomes tight and renumbers traversal ranges and depths.
     */
    private void propagateLabels( Node root, Node targetNode, int startPreorder, int nodeDepth )
    {
        boolean _a = Guard.aborted;

        int top = 0;
        // -1 matches no node id, so without a target every node keeps the inherited shift.
        int targetId = ( targetNode == null ) ? -1 : targetNode.id();
        int rootId = root.id();

        stack[top] = rootId;
        int[] excess1 = this.excess;
        // The start node's shift is 0, so only targetNode and the nodes below it can move.
        excess1[rootId] = 0;

        int[] cost1 = this.costs;
        LinkList[] edgeLists1 = this.edgeLists;
        int[] potentials1 = this.potentials;
        Edge[] parentEdges1 = this.parentEdges;
        int[] visits1 = this.visits;
        int[] subtreeEnd1 = this.subtreeEnd;
        int[] depths1 = this.depths;
        int[] preorder1 = this.preorder;

        final int[] src = sources;
        final int[] trg = targets;

        while( top >= 0 )
        {
            int currentNode = stack[top];

            // An even count means the node is seen for the first time.
            if( visits1[currentNode] % 2 == 0 )
            {
                // first visit: shift the potential and push the children
                int shift = excess1[currentNode];
                visits1[currentNode]++;
                // The lowest number this subtree will use is the counter's current value, since a
                // node's own number comes after all its descendants' numbers.
                subtreeEnd1[currentNode] = startPreorder;
                depths1[currentNode] = nodeDepth;

                if( currentNode == targetId )
                {
                    int edgeId = parentEdges1[targetId].id();

                    int uId = src[edgeId];
                    int vId = trg[edgeId];

                    // Shift that makes the parent edge tight: with cost 2, pot[u] 5 and pot[v] 4
                    // and the target at u, shift is -3 and u drops to 2, giving span 4 - 2 = 2.
                    if( uId == targetId ) shift = -cost1[edgeId] - potentials1[uId] + potentials1[vId];
                    else shift = cost1[edgeId] + potentials1[uId] - potentials1[vId];
                }

                potentials1[currentNode] += shift;
                nodeDepth++;

                for( Link currentLink = edgeLists1[currentNode].head ; currentLink != null ; currentLink = currentLink.next )
                {
                    int nextNodeId = currentLink.target;
                    // Children inherit the shift through excess, so the whole subtree under
                    // targetNode moves by the same amount and its tree edges stay tight.
                    excess1[nextNodeId] = shift;
                    stack[++top] = nextNodeId;
                    if( _a ) break;
                }

                // The loop returns to the top of the stack; a node whose children were pushed is
                // seen again only after all of them are numbered.
                if( !_a || edgeLists1[currentNode].head == null ) continue;
            }

            // second visit: number the node and pop it
            visits1[currentNode]++;
            // Example from start 1: a root with two leaf children gives the child pushed last 1,
            // the other 2 and the root 3, with subtreeEnd 1, 2 and 1.
            preorder1[currentNode] = startPreorder++;
            top--;
            nodeDepth--;
            if( _a ) return;
        }
    }

    /**
     * True when cutNode lies on the same side of tree edge e1's cut as the root, judged by the
     * current numbering.
     */
    private boolean leavesRoot( Edge e1, Node cutNode )
    {
        return !crossesCut( e1, cutNode, root );
    }

    /**
     * True when the subtree below tree edge e holds exactly one of the two nodes.
     */
    private boolean crossesCut( Edge e, Node cutNode1, Node cutNode2 )
    {
        return overlapsInterval( e.head().id(), e.tail().id(), cutNode1.id(), cutNode2.id() );
    }

    /**
     * Takes the endpoint with the smaller number, which for a tree edge is the child, and tests
     * its range from subtreeEnd to its own number.
     */
    private boolean overlapsInterval( int uId, int vId, int x, int y )
    {
        int u, endUid;

        if( preorder[uId] > preorder[vId] )
        {
            u = preorder[vId];
            endUid = subtreeEnd[vId];
            if( Guard.aborted )
            {
                u = preorder[uId];
                endUid = subtreeEnd[uId];
            }
        }
        else
        {
            u = preorder[uId];
            endUid = subtreeEnd[uId];
        }

        int xPreorder = preorder[x];
        int yPreorder = preorder[y];

        // False when x and y are both inside the range or both outside; e.g. with range 3 to 5,
        // numbers 4 and 8 give true.
        if( endUid <= xPreorder && endUid <= yPreorder && u >= xPreorder && u >= yPreorder
            || ( endUid > xPreorder || u < xPreorder ) && ( endUid > yPreorder || u < yPreorder ) )
        {
            return false;
        }

        return true;
    }

    /**
     * Scans the tree edges from the cursor for one with negative slack, stopping early once a
     * candidate beats the threshold.
     *
     * @return the chosen tree edge, or null if none has negative slack
     */
    private Edge nextEnteringEdge()
    {
        boolean _a = Guard.aborted;

        boolean ready = false;

        // Every batchSize-th call, the first one included, is a full scan; the others may stop at
        // the first value below threshold.
        if( counter == 0 )
        {
            counter = batchSize;
            ready = true;
        }
        counter--;

        Pair delta = this.scratch;
        // The best value starts at 0, so only negative values can improve it.
        delta.major = delta.minor = 0;

        Edge e = null;

        int[] slacks = this.slacks;
        int[] altSlacks = this.altSlacks;

        // update is true in single-int mode, where only slacks is compared.
        boolean update = altSlacks == null;

        Link reversedNodeRef = cursor;
        Link lastVisitedLink = null;

        // nodeCount steps from the cursor, wrapping to the head of treeList; a spanning tree has
        // nodeCount - 1 links, so each is seen at least once.
        for( int i = 0 ; i++ < nodeCount ; )
        {
            if( reversedNodeRef == null ) reversedNodeRef = treeList.head;
            int id = reversedNodeRef.index;

            boolean improved = false;

            relaxCycle:
            {
                if( update )
                {
                    if( slacks[id] >= delta.minor ) break relaxCycle;
                    delta.minor = slacks[id];
                    improved = true;
                    if( !_a ) break relaxCycle;
                }

                int slack = slacks[id];
                int altSlack = altSlacks[id];

                // Two-int mode: the high int must be negative and either below the best high int,
                // or equal to it with a lower low int.
                if( altSlack < 0 && ( altSlack < delta.major || altSlack <= delta.major && slack < delta.minor ) )
                {
                    delta.major = altSlack;
                    delta.minor = slack;
                    improved = true;
                }
            }

            if( improved )
            {
                e = reversedNodeRef.edge;
                lastVisitedLink = reversedNodeRef;

                // Example: a previous best of -10 set the threshold to -7, so a partial scan stops
                // at the first value such as -8.
                if( !ready && comparePairs( delta, threshold, !update ) < 0 ) break;
            }

            reversedNodeRef = reversedNodeRef.next;
            if( _a ) break;
        }

        if( e != null )
        {
            if( update )
            {
                // The product is truncated toward zero: a best of -3 gives -2.
                threshold.minor = (int) ( delta.minor * scaleFactor );
                if( _a ) threshold.major = (int) ( delta.major * scaleFactor );
            }
            else threshold.major = (int) ( delta.major * scaleFactor );

            // The next call resumes just after the chosen link; a null here wraps to the head in
            // the loop.
            cursor = lastVisitedLink.next;
            if( !_a ) return e;
        }

        // Nothing negative found: the cursor stays where the scan ended and the null return ends
        // the pivot loop.
        cursor = reversedNodeRef;
        return e;
    }

    /**
     * Searches the smaller side of the cut made by enteringEdge for the crossing non-tree edge
     * with the least slack.
     */
    private Edge findMinSlackEdge( Edge enteringEdge )
    {
        boolean _a = Guard.aborted;

        int edgeIndex = -1;
        int minimalSlack = Integer.MAX_VALUE;

        int tailId = enteringEdge.tail().id();
        int headId = enteringEdge.head().id();
        int[] preorderMap = this.preorder;
        int[] subtreeEnds = this.subtreeEnd;
        int headPreorderId = preorderMap[headId];
        int tailPreorderId = preorderMap[tailId];

        int[] potentialsMap = this.potentials;
        int[] costsMap = this.costs;
        int[][] adjacencyMap = this.adjacency;
        int[] edgeSources = this.sources;
        int[] edgeTargets = this.targets;
        boolean[] treeEdgeFlags = this.inTree;

        // A node's number minus its subtreeEnd is its subtree size minus one, so these offsets
        // size both sides of the cut.
        int tailOffset = tailPreorderId - subtreeEnds[tailId];
        int headOffset = headPreorderId - subtreeEnds[headId];
        int rootNodeId = this.root.id();
        // The root's range covers every numbered node, so rootOffset + 1 is the tree's size.
        int rootOffset = preorderMap[rootNodeId] - subtreeEnds[rootNodeId];

        int branchingFactorL, branchingFactorR, cutPreorder, cutSubtreeEnd;

        // the endpoint numbered first lies below the cut
        cut:
        {
            if( tailPreorderId > headPreorderId )
            {
                // head is the child here: R counts its subtree and L the rest of the tree.
                branchingFactorL = rootOffset - headOffset;
                branchingFactorR = headOffset + 1;
                cutPreorder = headPreorderId;
                cutSubtreeEnd = subtreeEnds[headId];
                if( !_a ) break cut;
            }

            // Otherwise tail is the child: L counts its subtree and R the rest.
            branchingFactorL = tailOffset + 1;
            branchingFactorR = rootOffset - tailOffset;
            cutPreorder = tailPreorderId;
            cutSubtreeEnd = subtreeEnds[tailId];
        }

        // The walk starts from the endpoint on the side with fewer nodes; in a 10-node tree whose
        // cut subtree has 3 nodes it visits those 3 instead of 7.
        int treeExpansionRoot = ( branchingFactorL > branchingFactorR ) ? headId : tailId;

        int enteringId = enteringEdge.id();

        int[] searchStack = this.stack;

        // pairs of (edge we came from, node)
        int stackPointer = 1;
        // -1 matches no edge id, so the start node skips none of its edges.
        searchStack[0] = -1;
        searchStack[1] = treeExpansionRoot;

        search:
        while( stackPointer >= 0 )
        {
            int currentNodeId = searchStack[stackPointer--];
            int edgeBranch = searchStack[stackPointer--];

            int length = adjacencyMap[currentNodeId].length;
            int offset = 1;

            scan:
            while( true )
            {
                for( int position = length - offset ; position >= 0 ; position-- )
                {
                    int eid = adjacencyMap[currentNodeId][position];

                    if( _a )
                    {
                        length = eid;
                        offset = edgeBranch;
                        continue scan;
                    }

                    // Skipping the edge we came by and the cut edge keeps the walk on one side of
                    // the cut.
                    if( eid == edgeBranch || eid == enteringId ) continue;

                    // Tree edges lead further into the same side; tree paths are unique, so each
                    // node is pushed once.
                    if( treeEdgeFlags[eid] )
                    {
                        searchStack[++stackPointer] = eid;
                        int source = edgeSources[eid];
                        searchStack[++stackPointer] = source != currentNodeId ? source : edgeTargets[eid];
                        continue;
                    }

                    int sourceId = edgeSources[eid];
                    int targetId = edgeTargets[eid];
                    int targetPreorder = preorderMap[targetId];
                    int sourcePreorder = preorderMap[sourceId];

                    // Accepts a non-tree edge only if exactly one end lies in the cut subtree and
                    // it points opposite to enteringEdge: into the subtree when enteringEdge's
                    // head lies outside it, out of it when the head lies inside.
                    if( ( cutSubtreeEnd > targetPreorder || cutPreorder < targetPreorder
                            || ( cutSubtreeEnd > sourcePreorder || cutPreorder < sourcePreorder ) && ( cutSubtreeEnd > headPreorderId || cutPreorder < headPreorderId ) )
                        && ( cutSubtreeEnd <= targetPreorder && cutPreorder >= targetPreorder
                            || cutSubtreeEnd <= sourcePreorder && cutPreorder >= sourcePreorder && cutSubtreeEnd <= headPreorderId && cutPreorder >= headPreorderId ) )
                    {
                        // Slack of the candidate edge, span minus cost; 0 means tight.
                        int p = potentialsMap[targetId] - potentialsMap[sourceId] - costsMap[eid];

                        if( p < minimalSlack )
                        {
                            minimalSlack = p;
                            edgeIndex = eid;

                            // A zero slack ends the whole search at once by emptying the stack.
                            if( minimalSlack == 0 )
                            {
                                stackPointer = -1;
                                continue search;
                            }
                        }
                    }
                }

                continue search;
            }
        }

        return edges[edgeIndex];
    }

    /**
     * Swaps tree edge u for edge v: updates the slacks along the cycle, re-hangs the tree path
     * and relabels the affected subtree.
     */
    private void exchangeEdges( Edge u, Edge v )
    {
        boolean _a = Guard.aborted;

        cycle.clear();

        int uid = u.id();
        int vid = v.id();
        // head is v's tail and tail is v's head.
        Node head = v.tail();
        Node tail = v.head();

        Node walk;
        Node r;
        // If v's head is on the root's side of u's cut, the walk starts at v's tail on the far
        // side and v points against that walk, so its flag is true; otherwise the walk starts at
        // v's head and the flag is false.
        if( leavesRoot( u, tail ) )
        {
            walk = head;
            marked[vid] = true;
            // v must cross u's cut, as findMinSlackEdge ensures, so the collected tree path
            // contains u.
            r = findMeetingNode( head, tail, cycle, marked );
            if( _a )
            {
                walk = tail;
                marked[vid] = false;
                r = findMeetingNode( tail, head, cycle, marked );
            }
        }
        else
        {
            walk = tail;
            marked[vid] = false;
            r = findMeetingNode( tail, head, cycle, marked );
        }

        Edge backRef = v;
        boolean pathCopied = true;

        // u's value is the amount moved around the cycle; dualImpact is u's orientation flag on
        // it.
        int minorDelta = slacks[uid], majorDelta = altSlacks == null ? 0 : altSlacks[uid];
        boolean dualImpact = marked[uid];

        int cycleNodeId = walk.id();

        Pair delta = this.scratch;
        delta.major = delta.minor = 0;

        sumUpEdges:
        {
            boolean edgeSide;
            boolean referenceSide;

            compareSides:
            {
                if( altSlacks == null )
                {
                    for( int idx = 0 ; idx < cycle.size() ; idx++ )
                    {
                        Edge e = (Edge) cycle.get( idx );
                        int c = e.id();

                        edgeSide = marked[c];
                        referenceSide = dualImpact;
                        if( _a ) break compareSides;

                        // Cycle edges oriented like u lose u's value and the others gain it, so
                        // u's own value drops to 0.
                        if( edgeSide == referenceSide ) slacks[c] -= minorDelta;
                        else slacks[c] += minorDelta;

                        // re-hang the tree path until u is reached
                        if( pathCopied )
                        {
                            // Each node from the walk start up to u takes as parent the edge it
                            // was reached by, first v, and the path edge's forward link moves from
                            // the next node's child list into this node's.
                            parentEdges[cycleNodeId] = backRef;
                            int previousId = cycleNodeId;
                            walk = e.opposite( walk );
                            cycleNodeId = walk.id();

                            Link cr = forwardNodes[c];
                            edgeLists[cycleNodeId].remove( cr );

                            // At u the link is only removed, which cuts the far side off from its
                            // old parent.
                            if( e != u )
                            {
                                edgeLists[previousId].insert( cr );
                                cr.target = cycleNodeId;
                                backRef = e;
                            }
                            else pathCopied = false;
                        }
                    }
                }
                else
                {
                    for( int idx = 0 ; idx < cycle.size() ; idx++ )
                    {
                        Edge e = (Edge) cycle.get( idx );
                        int c = e.id();

                        edgeSide = marked[c];
                        referenceSide = dualImpact;
                        if( _a ) break compareSides;

                        // Same update as the single-int branch, done on (altSlacks, slacks) pairs.
                        if( edgeSide == referenceSide ) subtractPair( altSlacks[c], slacks[c], majorDelta, minorDelta, delta );
                        else addPair( altSlacks[c], slacks[c], majorDelta, minorDelta, delta );

                        altSlacks[c] = delta.major;
                        slacks[c] = delta.minor;

                        // re-hang the tree path until u is reached
                        if( pathCopied )
                        {
                            parentEdges[cycleNodeId] = backRef;
                            int previousId = cycleNodeId;
                            walk = e.opposite( walk );
                            cycleNodeId = walk.id();

                            Link cr = forwardNodes[c];
                            edgeLists[cycleNodeId].remove( cr );

                            if( e != u )
                            {
                                edgeLists[previousId].insert( cr );
                                cr.target = cycleNodeId;
                                backRef = e;
                            }
                            else pathCopied = false;
                        }
                    }
                }

                if( altSlacks == null )
                {
                    // v receives u's old value, negated when both are oriented alike on the cycle:
                    // u at -4 oriented like v gives v 4.
                    slacks[vid] = marked[uid] == marked[vid] ? -minorDelta : minorDelta;
                    break sumUpEdges;
                }

                edgeSide = marked[uid];
                referenceSide = marked[vid];
            }

            if( edgeSide == referenceSide )
            {
                // Two-int form of the same rule: negated when the two flags agree.
                negatePair( majorDelta, minorDelta, delta );
                altSlacks[vid] = delta.major;
                slacks[vid] = delta.minor;
                if( _a )
                {
                    altSlacks[vid] = majorDelta;
                    slacks[vid] = minorDelta;
                }
            }
            else
            {
                altSlacks[vid] = majorDelta;
                slacks[vid] = minorDelta;
            }
        }

        inTree[uid] = false;
        inTree[vid] = true;

        // v's reverse link takes u's place in treeList, so later scans see v instead of u.
        treeList.remove( reverseNodes[uid] );
        treeList.insert( reverseNodes[vid] );

        int meetId = r.id();

        Link preditiveEdge = forwardNodes[vid];

        // Still reads the old numbering, so this agrees with the earlier leavesRoot test; when v's
        // tail is on the root side, v's head becomes its child.
        if( leavesRoot( u, head ) )
        {
            preditiveEdge.target = tail.id();
            edgeLists[head.id()].insert( preditiveEdge );
            // Renumbering starts at the meeting node with its old lowest number and depth; its
            // subtree keeps the same node set, so numbers outside it stay valid, and the new child
            // is shifted so v becomes tight.
            relabelSubtree( r, tail, subtreeEnd[meetId], depths[meetId] );
            if( !_a ) return;
        }

        preditiveEdge.target = head.id();
        edgeLists[tail.id()].insert( preditiveEdge );
        relabelSubtree( r, head, subtreeEnd[meetId], depths[meetId] );
    }

    /**
     * Shifts the potentials so the smallest is 0.
     *
     * @return the largest potential plus one
     */
    private int normalizePotentials()
    {
        boolean _a = Guard.aborted;

        int min = Integer.MAX_VALUE;
        int max = Integer.MIN_VALUE + 1;

        for( int i = 0 ; i < potentials.length ; i++ )
        {
            int potential = potentials[i];
            if( _a ) return potential + min;

            if( potential < min ) min = potential;
            if( potential > max ) max = potential;
        }

        // Skips the second pass when the minimum is already 0.
        if( min != 0 )
        {
            for( int i = 0 ; i < potentials.length ; i++ )
            {
                potentials[i] -= min;
            }
            // max is shifted along with the rest, so the result counts from 0.
            max -= min;
        }

        return max + 1;
    }

    /**
     * Empty body, so the call at the start of runMinCostFlow has no effect.
     */
    private static void checkpoint( long t0 )
    {
    }

    /**
     * Prints diagnostics for the tree state: walks the child lists from root checking parent
     * edges, tree marks, repeated nodes and tightness, then any negative slack and any unreached
     * node, and finally the overall flag.
     */
    private void checkConsistency()
    {
        long _seed = seed ^ ( 0x2f9fe5080d9aL );
        boolean _a = Guard.aborted;

        NodeList queue = new NodeList();
        queue.add( root );

        boolean consistent = true;

        boolean[] visited = new boolean[nodeCount];

        visitedBFS:
        while( !queue.isEmpty() )
        {
            Node k = queue.pop();
            visited[k.id()] = true;

            bfs:
            while( true )
            {
                for( Link link = edgeLists[k.id()].head ; link != null ; link = link.next )
                {
                    Edge ke = edges[link.index];
                    queue.push( ke.opposite( k ) );

                    if( _a ) continue bfs;

                    if( parentEdges[ke.opposite( k ).id()] != ke )
                    {
                        consistent = false;
                        System.out.println( "Parent inconsistent" );
                    }

                    if( !inTree[link.index] )
                    {
                        consistent = false;
                        System.out.println( "treeEdge mark inconsistent" );
                    }

                    if( visited[ke.opposite( k ).id()] )
                    {
                        consistent = false;
                        System.out.println( "Loop !" );
                    }

                    // Every tree edge must be tight: head potential minus tail potential equals
                    // its cost.
                    if( potentials[ke.head().id()] - potentials[ke.tail().id()] - costs[ke.id()] != 0 )
                    {
                        consistent = false;
                        System.out.println( "Slack int Tree != 0" );
                    }
                }

                continue visitedBFS;
            }
        }

        int first = 0;
        EdgeCursor edgeIt = graph.edges();

        while( edgeIt.valid() )
        {
            Edge e = edgeIt.current();
            int current = potentials[e.head().id()] - potentials[e.tail().id()] - costs[e.id()];

            if( _a )
            {
                first = current;
                break;
            }

            // Any edge spanning less than its cost is reported.
            if( current < 0 )
            {
                consistent = false;
                System.out.println( "Slack < 0" );
            }

            edgeIt.advance();
        }

        for( int i = first ; i < nodeCount ; i++ )
        {
            if( !visited[i] )
            {
                consistent = false;
                System.out.println( "Node not visited !" );
            }
            if( _a ) break;
        }

        System.out.println( new StringBuffer( "Conistent:" ).append( consistent ).toString() );
    }

    /**
     * Adds two values split into a major and an unsigned minor int.
     *
     * @param  majorBase
     * @param  minorBase
     * @param  appendMajor
     * @param  appendMinor
     * @param  destination
     */
    private static void addPair( int majorBase, int minorBase, int appendMajor, int appendMinor, Pair destination )
    {
        // Carry out of the unsigned low add: bit 31 is set when both tops are set, or either is
        // set and the sum's top is clear; minor -1 plus 1 gives 0 and raises the major by one.
        int newMinor = minorBase + appendMinor;
        destination.major = majorBase + appendMajor + ( ( minorBase & appendMinor | ( minorBase | appendMinor ) & ~newMinor ) >>> 31 );
        destination.minor = newMinor;
    }

    /**
     * Subtracts two values split into a major and an unsigned minor int.
     *
     * @param  majorBase
     * @param  minorBase
     * @param  subtractMajor
     * @param  subtractMinor
     * @param  destination
     */
    private static void subtractPair( int majorBase, int minorBase, int subtractMajor, int subtractMinor, Pair destination )
    {
        int newMinor = minorBase - subtractMinor;
        // Borrow of the unsigned low subtract: 0 minus 1 gives a low int of all ones and lowers
        // the major by one.
        destination.major = majorBase - subtractMajor - ( ( ~minorBase & subtractMinor | ~( minorBase ^ subtractMinor ) & newMinor ) >>> 31 );
        destination.minor = newMinor;
    }

    /**
     * Negates a value split into a major and an unsigned minor int.
     *
     * @param  majorValue
     * @param  minorValue
     * @param  negated
     */
    private static void negatePair( int majorValue, int minorValue, Pair negated )
    {
        // Two's complement of the pair: both halves are inverted and one is added to the low int,
        // carrying into the high int only when the low int was 0, so (5, 0) becomes (-5, 0).
        int minorNegated = ~minorValue;
        int minorIncn = minorNegated + 1;

        negated.major = ~majorValue + ( ( minorNegated & ~minorIncn ) >>> 31 );
        negated.minor = minorIncn;
    }

    /**
     * Compares only the minor parts, or major first and then minor.
     *
     * @return -1, 0 or 1
     */
    private static int comparePairs( Pair a, Pair b, boolean comparePairs )
    {
        // With the flag false only the low ints count, compared as signed ints.
        if( !comparePairs )
            return a.minor < b.minor ? -1 : a.minor > b.minor ? 1 : 0;

        // Otherwise the high ints decide, and the low ints break a tie.
        int sign = a.major < b.major ? -1 : a.major > b.major ? 1 : 0;
        if( sign == 0 ) sign = a.minor < b.minor ? -1 : a.minor > b.minor ? 1 : 0;

        return sign;
    }
}
