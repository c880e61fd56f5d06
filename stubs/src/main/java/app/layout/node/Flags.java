// Stand-in for the graph layout library's tree placer guard flag: static and off.
package app.layout.node;

final class Flags {
    static boolean debug;

    private Flags() {
    }
}
