// Stand-in for the graph layout library's selection model of a view: the handle it holds on a graph and the
// listeners told of each change.
package app.table;

import java.util.ArrayList;
import java.util.List;
import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;

public class SelectionModel {
    private Object handle;
    private final List listeners = new ArrayList();

    static Object getHandle(SelectionModel model) {
        return model.handle;
    }

    static void setHandle(SelectionModel model, Object handle) {
        model.handle = handle;
    }

    public void addChangeListener(ChangeListener listener) {
        listeners.add(listener);
    }

    public void notifyChanged() {
        for (Object l : listeners.toArray()) ((ChangeListener) l).stateChanged(new ChangeEvent(this));
    }
}
