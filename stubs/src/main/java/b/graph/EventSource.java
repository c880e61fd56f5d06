// Stand-in for the graph layout library's source of a view's events: keeps its listeners.
package b.graph;

import java.util.ArrayList;
import java.util.List;

public class EventSource {
    private final List listeners = new ArrayList();

    public void addListener(Listener listener) {
        listeners.add(listener);
    }

    public void removeListener(Listener listener) {
        listeners.remove(listener);
    }

    public List getListeners() {
        return listeners;
    }
}
