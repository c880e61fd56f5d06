// Stand-in for the graph layout library's default path calculator of a router style.
package app.table;

public class DefaultPathCalculator implements PathCalculator {
}
