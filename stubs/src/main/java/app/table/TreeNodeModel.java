// Stand-in for the graph layout library's model of the tree whose node cells an editor edits.
package app.table;

public interface TreeNodeModel {
}
