package b.e.b.c;

import org.w3c.dom.Element;

/**
 * Installs an {@link r} for the current element.
 */
class ae implements b.e.b.d.m {
    private final ab this$0;

    ae(final ab registry) {
        this.this$0 = registry;
    }

    /**
     * Hands a new {@link r} to the event when <code>ctx.c()</code> is false
     * and the {@link r} accepts the element.
     */
    public void a(final b.e.b.d.n ctx) {
        final Element graphElement = ctx.b();

        // A fresh r is built for each event.
        final r rw = new r();
        // The r is installed only when ctx.c() is false and it accepts the element.
        if (!ctx.c()) {
            if (rw.a(graphElement))
                ctx.a(rw);
        }
    }
}
