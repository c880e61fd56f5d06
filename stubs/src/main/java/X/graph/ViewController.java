// Stand-in for the graph library's controller of a view: the point it edits and what to update after a change.
package X.graph;

import java.awt.geom.Point2D;

class ViewController {
    /** Updated after each change of the point. */
    interface Updater {
        void update();
    }

    Point2D model;
    Updater updater;

    ViewController(Point2D model, Updater updater) {
        this.model = model;
        this.updater = updater;
    }
}
