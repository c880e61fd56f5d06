// Stand-in for the graph layout library's anchor: one slot type of a router style, attached to each lookup that
// takes the style.
package app.table;

public interface Anchor {
    void attach(ClassLookup lookup);
}
