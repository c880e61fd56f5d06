// Stand-in for the graph layout library's hierarchic guard flags: static and off.
package app.layout.order;

final class LayoutFlags {
    static int state;
    static int stop;

    private LayoutFlags() {
    }
}
