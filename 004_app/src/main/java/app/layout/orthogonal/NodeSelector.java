/*
 * Declares a node acceptance test and a node selection action.
 */
package app.layout.orthogonal;

import app.graph.Node;

interface NodeSelector {
    boolean accepts(Node node);

    void select(Node node);
}
