/*
 * Mutable per-node record whose only final field is its index.
 */
package app.layout.order;

final class NodeInfo {
    final int index;
    byte kind;
    int count;
    double weight;
    boolean fixed;
    int depth;
    int rank;

    NodeInfo(int index) {
        this.index = index;
    }
}
