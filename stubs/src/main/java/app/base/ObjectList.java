// Stand-in for the graph layout library's doubly linked list: cells that callers keep, insert at and remove.
package app.base;

import java.util.AbstractCollection;
import java.util.Collection;
import java.util.Comparator;
import java.util.Iterator;
import java.util.NoSuchElementException;

public class ObjectList extends AbstractCollection {
    private ListCell first;
    private ListCell last;
    private int size;

    public ObjectList() {
    }

    public ObjectList(Object[] items) {
        for (Object item : items) {
            add(item);
        }
    }

    public ObjectList(Collection items) {
        addAll(items);
    }

    public ObjectList(ListCursor cursor) {
        for (cursor.toFirst(); cursor.ok(); cursor.next()) {
            add(cursor.current());
        }
    }

    public int size() {
        return size;
    }

    public boolean add(Object o) {
        addLast(o);
        return true;
    }

    public ListCell append(Object o) {
        return addLast(o);
    }

    public ListCell addLast(Object o) {
        return link(new ListCell(o), last, null);
    }

    public ListCell addFirst(Object o) {
        return link(new ListCell(o), null, first);
    }

    /** Stack push: the element goes to the end, where pop takes it from. */
    public void push(Object o) {
        addLast(o);
    }

    /** Inserts o before the given cell. */
    public ListCell insertAt(Object o, ListCell before) {
        return link(new ListCell(o), before.prev, before);
    }

    private ListCell link(ListCell cell, ListCell prev, ListCell next) {
        cell.owner = this;
        cell.prev = prev;
        cell.next = next;
        if (prev == null) first = cell; else prev.next = cell;
        if (next == null) last = cell; else next.prev = cell;
        size++;
        return cell;
    }

    public Object removeCell(ListCell cell) {
        if (cell.prev == null) first = cell.next; else cell.prev.next = cell.next;
        if (cell.next == null) last = cell.prev; else cell.next.prev = cell.prev;
        cell.owner = null;
        size--;
        return cell.value;
    }

    public boolean remove(Object o) {
        for (ListCell c = first; c != null; c = c.next) {
            if (o == null ? c.value == null : o.equals(c.value)) {
                removeCell(c);
                return true;
            }
        }
        return false;
    }

    public Object remove(int index) {
        ListCell c = first;
        for (int i = 0; i < index; i++) c = c.next;
        return removeCell(c);
    }

    public Object removeLast() {
        return removeCell(last);
    }

    /** Removes and returns the last element (stack order). */
    public <T> T pop() {
        if (last == null) throw new NoSuchElementException();
        return (T) removeCell(last);
    }

    /** Removes and returns the first element. */
    protected Object popFirst() {
        if (first == null) throw new NoSuchElementException();
        return removeCell(first);
    }

    public void clear() {
        while (first != null) removeCell(first);
    }

    public Object first() {
        return first == null ? null : first.value;
    }

    public Object last() {
        return last == null ? null : last.value;
    }

    public ListCell firstCell() {
        return first;
    }

    public void reverse() {
        ListCell c = first;
        while (c != null) {
            ListCell n = c.next;
            c.next = c.prev;
            c.prev = n;
            c = n;
        }
        c = first;
        first = last;
        last = c;
    }

    /** Stable sort; the cells keep their identity. */
    public void sort(Comparator comparator) {
        ListCell[] cells = new ListCell[size];
        int i = 0;
        for (ListCell c = first; c != null; c = c.next) cells[i++] = c;
        java.util.Arrays.sort(cells, (a, b) -> comparator.compare(a.value, b.value));
        first = last = null;
        size = 0;
        for (ListCell c : cells) link(c, last, null);
    }

    public ListCursor cursor() {
        return new CellCursor();
    }

    public Iterator iterator() {
        return new Iterator() {
            ListCell next = first;
            ListCell lastReturned;

            public boolean hasNext() {
                return next != null;
            }

            public Object next() {
                if (next == null) throw new NoSuchElementException();
                lastReturned = next;
                next = next.next;
                return lastReturned.value;
            }

            public void remove() {
                removeCell(lastReturned);
            }
        };
    }

    /** Cursor over the cells; the typed list cursors extend it. */
    protected class CellCursor implements ListCursor {
        protected ListCell cell = first;

        public boolean ok() {
            return cell != null;
        }

        public void next() {
            cell = cell.next;
        }

        public void prev() {
            cell = cell.prev;
        }

        public void toFirst() {
            cell = first;
        }

        public void toLast() {
            cell = last;
        }

        public Object current() {
            return cell == null ? null : cell.value;
        }

        public int size() {
            return size;
        }

        /** Removes the current cell and moves on to the next one. */
        public void remove() {
            ListCell n = cell.next;
            removeCell(cell);
            cell = n;
        }
    }
}
