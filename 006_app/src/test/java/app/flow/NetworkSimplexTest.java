/*
 * Checks that network simplex assigns layers to the nodes of a directed graph so that each edge
 * points downward. The layers go into a node map, and the call is made with two null arguments. In
 * both graphs the result is 3, one more than the highest layer.
 */
package app.flow;

import app.graph.Graph;
import app.graph.Node;
import app.graph.NodeMap;
import org.junit.jupiter.api.Test;

import static org.junit.jupiter.api.Assertions.*;

class NetworkSimplexTest {
  @Test
  void minCostFlowGivesEachNodeItsLayer() {
    Graph chain = new Graph();
    Node a = chain.createNode(), b = chain.createNode(), c = chain.createNode();
    chain.createEdge(a, b);
    chain.createEdge(b, c);
    NodeMap layers = chain.createNodeMap();
    assertEquals(3, new NetworkSimplex().minCostFlow(chain, layers, null, null));
    // Each edge of the chain spans exactly one layer, so a, b and c land on 0, 1 and 2.
    assertArrayEquals(new int[] {0, 1, 2}, new int[] {layers.getInt(a), layers.getInt(b), layers.getInt(c)});

    // A shortcut edge does not pull the sink up: d stays below both paths of length 2.
    Graph diamond = new Graph();
    Node s = diamond.createNode(), l = diamond.createNode(), r = diamond.createNode(), d = diamond.createNode();
    diamond.createEdge(s, l);
    diamond.createEdge(l, d);
    diamond.createEdge(s, r);
    diamond.createEdge(r, d);
    diamond.createEdge(s, d);
    layers = diamond.createNodeMap();
    // The layers here reach 2, the same as in the chain, which gives the same result of 3.
    assertEquals(3, new NetworkSimplex().minCostFlow(diamond, layers, null, null));
    assertEquals(0, layers.getInt(s));
    // The paths through l and r put d two layers below s, so the s to d edge spans two layers.
    assertEquals(2, layers.getInt(d));
  }
}
