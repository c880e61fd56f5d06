// Stand-in for the graph layout library's network simplex link list: links inserted at the head and unlinked in place.
package app.flow;

class LinkList {
    Link head;

    void insert(Link link) {
        link.prev = null;
        link.next = head;
        if (head != null) head.prev = link;
        head = link;
    }

    void remove(Link link) {
        if (link.prev == null) head = link.next; else link.prev.next = link.next;
        if (link.next != null) link.next.prev = link.prev;
        link.next = link.prev = null;
    }
}
