package b.e.b.c;

import org.w3c.dom.Node;

/**
 * Callback that reads one GraphML element into the given owner.
 */
public interface ac
{
    /**
     * Parses the information from the <TT>element</TT> for the provided
     * <TT>owner</TT>.
     */
    void a(b.i.bp owner, Node element, b.e.b.d.c context);
}
