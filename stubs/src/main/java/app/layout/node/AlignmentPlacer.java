// Stand-in for the graph layout library's owner of the alignment comparator; only its identity is used here.
package app.layout.node;

class AlignmentPlacer {
}
