/*
 * Passes each X or Y value change to an adapter built on the controller's model, then runs the
 * controller's updater if one is set, so the updater always runs after the model has the new
 * value.
 */
package X.graph;

/**
 * Forwards value changes to a delegate and then triggers the controller's updater.
 */
class DoubleChangeForwarder implements X.util.DoubleListener {

    private final X.util.DoubleListener delegate;
    private final ViewController viewController;

    DoubleChangeForwarder(ViewController viewcontroller) {
        this.viewController = viewcontroller;
        // Built once from the model held at construction time, so a model assigned to the
        // controller later is not seen.
        this.delegate = new DoubleAdapter(viewcontroller.model);
    }

    public void onXChanged(double value) {
        delegate.onXChanged(value);
        // Read on each call, so an updater set or cleared after construction takes effect at once.
        if (viewController.updater != null) {
            viewController.updater.update();
        }
    }

    public void onYChanged(double value) {
        delegate.onYChanged(value);
        if (viewController.updater != null) {
            viewController.updater.update();
        }
    }

}
