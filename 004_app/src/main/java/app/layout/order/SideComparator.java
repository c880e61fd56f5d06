/*
 * Orders PlacementOwner objects by their label placement. Side 1 sorts before every other side and
 * side 2 after; on the same side, alignment 16 precedes 32, which precedes the rest. reverse swaps
 * the operands.
 */
package app.layout.order;

import app.layout.LabelPlacement;
import app.layout.PlacementOwner;

import java.util.Comparator;

class SideComparator implements Comparator {
    boolean reverse;

    SideComparator(boolean reverse) {
        this.reverse = reverse;
    }

    public int compare(Object o1, Object o2) {
        LabelPlacement a, b;
        // A non-zero LayoutFlags.state restores the original operand order, so reverse then has no
        // effect.
        if (reverse) {
            b = ((PlacementOwner) o1).placement();
            a = ((PlacementOwner) o2).placement();
            if (LayoutFlags.state != 0) {
                a = ((PlacementOwner) o1).placement();
                b = ((PlacementOwner) o2).placement();
            }
        } else {
            a = ((PlacementOwner) o1).placement();
            b = ((PlacementOwner) o2).placement();
        }

        int xa = a.alignment();
        int xb = b.alignment();
        int aa = a.side();
        int ab = b.side();

        if (aa == ab) {
            if (xa == xb) return 0;
            if (xa == 16) return -1;
            if (xb == 16) return 1;
            if (xa == 32) return -1;
            if (xb == 32) return 1;
            return 0;
        } else {
            // Example: sides 1 and 2 give -1 because side 1 is tested first, while sides 3 and 4
            // give 0.
            if (aa == 1) return -1;
            if (aa == 2) return 1;
            if (ab == 1) return 1;
            if (ab == 2) return -1;
            return 0;
        }
    }
}
