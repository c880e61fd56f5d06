// Stand-in for the marker type that lets an overlay's holder reach the overlay's private constructor.
package X.graph;

final class OverlayAccess {
    private OverlayAccess() {
    }
}
