/*
 * A layout stage whose prepare and finish only call the LayoutStage versions, adding nothing of
 * its own.
 */
package app.sweep;

import app.layout.LayoutGraph;
import app.layout.LayoutStage;

class SweepListener extends LayoutStage {

    protected void prepare(LayoutGraph source) {
        super.prepare(source);
    }

    protected void finish(LayoutGraph source) {
        super.finish(source);
    }
}
