// Stand-in for the graph layout library's contract of an item that has a label placement.
package app.layout;

public interface PlacementOwner {
    LabelPlacement placement();
}
