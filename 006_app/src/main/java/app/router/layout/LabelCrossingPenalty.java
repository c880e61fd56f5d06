/*
 * Adds a cost for routing through a cell that node labels cross. beginEdge reads the
 * label-crossing penalty once per edge, and applyPenalty then fills every node-penalty slot with
 * the summed cost.
 */
package app.router.layout;

import app.table.NodeRegistry;

import java.util.Arrays;
import java.util.List;

// Penalises entering cells that are crossed by node labels.
class LabelCrossingPenalty extends RouterComponent {

    private double labelPenalty;
    private boolean enabled;

    private static final long labelKey = NodeRegistry.lookup(2513656171309311170L, 2839460304415083028L, null).resolve(20641461191659L);

    protected void beginEdge(NodeLabel context) {
        super.beginEdge(context);
        this.labelPenalty = this.getRouting().getConfiguration().getPenaltySettings().getNodeLabelCrossingPenalty();
        // A zero or negative penalty turns the check off, so labelCrossingCost returns 0 without
        // reading cell properties.
        this.enabled = this.labelPenalty > 0.0;
    }

    void applyPenalty(CellEntry segment, Cell crossedNode, Interval[] gridRow, EntrySlot[] slots,
                      double[] nodePenalties, double[] laneCosts) {
        final long key = labelKey ^ 0x42f18cd52888L;

        double crossCost = this.labelCrossingCost(crossedNode);
        this.trace("punish node label crossing", crossCost, false);

        // The whole nodePenalties array is filled with one value; a zero cost leaves it unchanged.
        if (crossCost > 0.0) {
            Arrays.fill(nodePenalties, crossCost);
        }
    }

    private double labelCrossingCost(Cell node) {
        final boolean abort = RoutingKeys.abort;

        if (!this.enabled) {
            return 0.0;
        }

        List penalties = (List) node.getProperty(CellKeys.LABEL_PENALTIES);
        if (penalties == null || penalties.size() == 0) {
            return 0.0;
        }

        // Each weight the cell lists is scaled by the penalty and added. Example: weights 0.5 and
        // 2 with penalty 10 give 25.
        double total = 0.0;
        for (Double weight : (List<Double>) penalties) {
            total += weight * this.labelPenalty;
            if (abort) {
                break;
            }
        }
        return total;
    }
}
