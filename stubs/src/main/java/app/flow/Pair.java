// Stand-in for the graph layout library's network simplex value split into a major and an unsigned minor int.
package app.flow;

class Pair {
    int major;
    int minor;

    /** The argument is not used. */
    Pair(Object unused) {
    }
}
