// Stand-in for the graph library's painting context of the current thread: the shadow painter it shares.
package X.graph;

final class ViewContext {
    private static final ThreadLocal CURRENT = ThreadLocal.withInitial(ViewContext::new);

    final PaintHelper helper = new PaintHelper();

    static ViewContext current() {
        return (ViewContext) CURRENT.get();
    }
}
