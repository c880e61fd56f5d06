// Stand-in for the graph layout library's oriented layouter: a layouter that says in which direction it lays out.
package app.layout;

public interface OrientationLayouter extends Layouter {
    /** 0 is top to bottom; each further step turns the layout a quarter turn. */
    byte getOrientation();
}
