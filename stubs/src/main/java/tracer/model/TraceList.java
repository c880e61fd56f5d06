// Stand-in for the graph layout library's list of traces.
package tracer.model;

import java.util.ArrayList;

public class TraceList extends ArrayList<Trace> {
    public Trace[] toTraceArray() {
        return toArray(new Trace[0]);
    }
}
