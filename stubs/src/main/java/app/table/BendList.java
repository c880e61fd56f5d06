// Stand-in for the graph layout library's bend list.
package app.table;

import app.base.ObjectList;

public class BendList extends ObjectList {
    public BendCursor bends() {
        return new Cursor();
    }

    private class Cursor extends CellCursor implements BendCursor {
        public Bend bend() {
            return (Bend) current();
        }
    }
}
