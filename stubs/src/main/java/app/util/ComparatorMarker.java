// Stand-in for the graph layout library's marker for its comparators; it has no members.
package app.util;

public interface ComparatorMarker {
}
