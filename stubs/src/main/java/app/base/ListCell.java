// Stand-in for the graph layout library's list cell: one link of an ObjectList.
package app.base;

public class ListCell {
    Object value;
    ListCell prev;
    ListCell next;
    ObjectList owner;

    ListCell(Object value) {
        this.value = value;
    }

    public Object value() {
        return value;
    }

    public Object getInfo() {
        return value;
    }

    public ListCell next() {
        return next;
    }

    public ListCell succ() {
        return next;
    }

    public ListCell prev() {
        return prev;
    }
}
