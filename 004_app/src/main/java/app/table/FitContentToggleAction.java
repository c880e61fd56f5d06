/*
 * Toggles the view between fitting its content and the zoom and view point saved just before
 * fitting. It listens for zoom, view point and bounds changes on the view component. Any such
 * change made outside the action's own zooming clears the fitted state, so the next use fits again
 * instead of restoring.
 */
package app.table;

import java.awt.event.ActionEvent;
import java.awt.geom.Point2D;
import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;

import javax.swing.AbstractAction;
import javax.swing.Icon;

class FitContentToggleAction extends AbstractAction
        implements PropertyChangeListener {

    private boolean fitting;
    private double savedZoom;
    private Point2D savedViewPoint;
    /**
     * Set while actionPerformed drives the view, so the property events that zoomTo and fitContent
     * fire do not clear fitting.
     */
    private boolean animating;
    private boolean animateFit;

    private final NavigationComponent navigationComponent;

    public FitContentToggleAction(NavigationComponent navigationComponent,
                                  Icon icon) {
        this.navigationComponent = navigationComponent;
        if (icon != null) {
            putValue(SMALL_ICON, icon);
        }
        putValue(SHORT_DESCRIPTION, "Toggle Fit Content");
        navigationComponent.view.getViewComponent().addPropertyChangeListener(this);
    }

    public void actionPerformed(ActionEvent e) {
        animating = true;
        Object property = navigationComponent
                .getClientProperty("NavigationComponent.AnimateFitContent");
        // An absent client property keeps the previous animateFit value; any other value animates
        // only if its text equals "true" ignoring case.
        if (property != null) {
            animateFit = "True".equalsIgnoreCase(String.valueOf(property));
        }

        if (fitting) {
            navigationComponent.view.zoomTo(savedZoom,
                    new Point2D.Double(savedViewPoint.getX(),
                            savedViewPoint.getY()), animateFit);
            fitting = false;
            navigationComponent.view.refresh();
            // With NodeBox.controlFlag set, a restore falls straight through to a fresh fit, which
            // saves the view as it stands at that moment.
            if (!NodeBox.controlFlag) {
                animating = false;
                return;
            }
        }

        fitting = true;
        savedZoom = navigationComponent.view.getZoom();
        savedViewPoint = navigationComponent.view.getViewPoint();
        navigationComponent.view.fitContent(animateFit);
        navigationComponent.view.refresh();
        animating = false;
    }

    public void propertyChange(PropertyChangeEvent evt) {
        if ("Zoom".equals(evt.getPropertyName()) ||
                "ViewPoint".equals(evt.getPropertyName()) ||
                "Bounds".equals(evt.getPropertyName())) {
            // Changes arriving after animating is reset, for example later steps of an animated
            // zoom, still clear fitting.
            if (!animating) {
                fitting = false;
            }
        }
    }
}
