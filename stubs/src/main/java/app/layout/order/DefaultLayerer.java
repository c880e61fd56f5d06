// Stand-in for the graph layout library's default layerer's tables by edge and node index; its layering itself
// is not rebuilt, only the tables that EdgeComparator reads are here.
package app.layout.order;

class DefaultLayerer {
    double[] edgeWeights;
    int[] groupIds;
    int[] nodeRanks;
    int[] edgePriorities;
    int[] subGroupIds;
}
