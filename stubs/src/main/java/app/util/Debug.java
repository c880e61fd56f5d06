// Stand-in for the graph layout library's trace output: messages go to java.util.logging at FINEST.
package app.util;

import java.util.logging.Level;
import java.util.logging.Logger;

public final class Debug {
    private static final Logger LOG = Logger.getLogger("app.layout");

    private Debug() {
    }

    public static void trace(Object source, String message) {
        if (LOG.isLoggable(Level.FINEST)) LOG.finest(ObjectNames.nameOf(source) + ": " + message);
    }
}
