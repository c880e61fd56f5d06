// Stand-in for the graph layout library's default bend handler of a router style.
package app.table;

public class DefaultBendHandler implements BendHandler {
}
