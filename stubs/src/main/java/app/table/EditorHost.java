// Stand-in for the graph layout library's host of a text editor: ends the editing, keeping or dropping the text.
package app.table;

interface EditorHost {
    void finish(boolean commit);
}
