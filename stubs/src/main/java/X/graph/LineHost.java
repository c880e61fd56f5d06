// Stand-in for the graph library's owner of a line drawer.
package X.graph;

interface LineHost {
}
