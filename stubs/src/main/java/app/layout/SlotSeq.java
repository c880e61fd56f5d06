// Stand-in for the graph layout library's sequence of grid slots, rows or columns, with their sizes and insets.
package app.layout;

import app.algo.grid.GridSlot;
import app.base.ObjectList;

/**
 * Passes every slot read and write to GridSlot; get(i) walks the list's iterator from the start,
 * skipping i slots.
 */
abstract class SlotSeq {
    private final ObjectList slots;

    SlotSeq(ObjectList slots) {
        this.slots = slots;
    }

    Object get(int i) {
        java.util.Iterator it = slots.iterator();
        for (int k = 0; k < i; k++) it.next();
        return it.next();
    }

    int size() {
        return slots.size();
    }

    void setFixed(Object slot, boolean fixed) {
        ((GridSlot) slot).setFixed(fixed);
    }

    double getMinimumSize(Object slot) {
        return ((GridSlot) slot).getMinimumSize();
    }

    void setMinimumSize(Object slot, double size) {
        ((GridSlot) slot).setMinimumSize(size);
    }

    double getLeadingInset(Object slot) {
        return ((GridSlot) slot).getLeadingInset();
    }

    void setLeadingInset(Object slot, double inset) {
        ((GridSlot) slot).setLeadingInset(inset);
    }

    double getTrailingInset(Object slot) {
        return ((GridSlot) slot).getTrailingInset();
    }

    void setTrailingInset(Object slot, double inset) {
        ((GridSlot) slot).setTrailingInset(inset);
    }
}
