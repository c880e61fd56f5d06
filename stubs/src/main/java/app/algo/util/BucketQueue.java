// Stand-in for the graph layout library's bucket priority queue: nodes with small int priorities, lowest first.
package app.algo.util;

import app.graph.Graph;
import app.graph.Node;
import app.graph.NodeList;

public class BucketQueue {
    private NodeList[] buckets;
    private int lowest;
    private int size;

    public BucketQueue(Graph graph, int bucketCount) {
        buckets = new NodeList[bucketCount];
        for (int i = 0; i < bucketCount; i++) buckets[i] = new NodeList();
    }

    public void put(Node node, int priority) {
        buckets[priority].add(node);
        lowest = size++ == 0 ? priority : Math.min(lowest, priority);
    }

    public boolean isEmpty() {
        return size == 0;
    }

    public Node pop() {
        while (buckets[lowest].isEmpty()) lowest++;
        size--;
        return buckets[lowest].popNode();
    }

    public void close() {
        buckets = null;
    }
}
