// Stand-in for the graph layout library's realizer configuration slot that node bounds look up by this name; no
// configuration of the registry holds one, so the lookup gives null.
package app.table;

public interface hD {
}
