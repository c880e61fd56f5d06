/*
 * Sends one scale request to four targets in turn: horizontal axis, vertical axis, sizer and view
 * sink. The one-argument constructor builds a new LinearScale for the horizontal axis and uses
 * static defaults for the other three. Static accessors return each target.
 */
package app.table;

import app.scale.Scalable;
import app.scale.ScaleTarget;

final class ScaleDispatcher implements Scalable {
    private final ScaleTarget horizontalAxis;
    private final ScaleTarget verticalAxis;
    private final Scale sizer;
    private final Scale viewSink;

    public ScaleDispatcher(boolean worldPositionAppearsStationary) {
        this(new LinearScale(worldPositionAppearsStationary),
                DefaultTransform.verticalAxis,
                DefaultScales.sizer, DefaultScales.viewSink);
    }

    public ScaleDispatcher(ScaleTarget horizontalAxis, ScaleTarget verticalAxis,
                           Scale sizer, Scale viewSink) {
        this.horizontalAxis = horizontalAxis;
        this.verticalAxis = verticalAxis;
        this.sizer = sizer;
        this.viewSink = viewSink;
    }

    /**
     * Every target gets the same amount; an exception from an earlier target stops the later ones
     * from being scaled.
     */
    public void scaleBy(double amount) {
        horizontalAxis.scaleBy(amount);
        verticalAxis.scaleBy(amount);
        sizer.scaleBy(amount);
        viewSink.scaleBy(amount);
    }

    static ScaleTarget horizontalAxisOf(ScaleDispatcher dispatcher) {
        return dispatcher.horizontalAxis;
    }

    static ScaleTarget verticalAxisOf(ScaleDispatcher dispatcher) {
        return dispatcher.verticalAxis;
    }

    static Scale sizerOf(ScaleDispatcher dispatcher) {
        return dispatcher.sizer;
    }

    static Scale viewSinkOf(ScaleDispatcher dispatcher) {
        return dispatcher.viewSink;
    }

}
