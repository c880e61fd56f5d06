// Stand-in for the graph layout library's placement of a leaf row or column: its grid slot and the extra insets
// it takes at both ends.
package app.layout;

class Placement {
    final Object slot;
    final double leading;
    final double trailing;

    Placement(Object slot, double leading, double trailing) {
        this.slot = slot;
        this.leading = leading;
        this.trailing = trailing;
    }
}
