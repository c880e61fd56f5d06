// Stand-in for the marker type that lets the registry's holder reach the registry's private constructor.
package app.table;

final class Initializer {
    private Initializer() {
    }
}
