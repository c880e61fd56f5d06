/*
 * Orders objects by the Integer rank that outer.context.ranks holds for the node outer.nodeOf
 * gives each one, compared with DoubleMath.compare.
 */
package app.layout.order;

import app.util.DoubleMath;

import java.util.Comparator;

final class IndexComparator implements Comparator {
    private final OrderIndex outer;

    IndexComparator(OrderIndex outer) {
        this.outer = outer;
    }

    public int compare(Object o1, Object o2) {
        return DoubleMath.compare(((Integer)outer.context.ranks.get(outer.nodeOf(o1))).intValue(),
                ((Integer)outer.context.ranks.get(outer.nodeOf(o2))).intValue());
    }
}
