// Stand-in for the graph layout library's trace: only its identity and text are used here.
package tracer.model;

public class Trace {
}
