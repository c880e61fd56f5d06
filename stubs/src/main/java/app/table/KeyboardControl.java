// Stand-in for the graph layout library's keyboard control of a view: while active, the release of its key
// triggers its action.
package app.table;

import java.awt.Component;
import java.awt.event.KeyListener;

public class KeyboardControl {
    final Component canvas;
    private final int keyCode;
    private final Runnable action;
    private boolean active = true;
    private KeyListener listener;

    public KeyboardControl(Component canvas, int keyCode, Runnable action) {
        this.canvas = canvas;
        this.keyCode = keyCode;
        this.action = action;
        listener = new CanvasKeyListener(this);
        canvas.addKeyListener(listener);
    }

    static int getKeyCode(KeyboardControl control) {
        return control.keyCode;
    }

    static void setListener(KeyboardControl control, KeyListener listener) {
        control.listener = listener;
    }

    public boolean isActive() {
        return active;
    }

    public void setActive(boolean active) {
        this.active = active;
    }

    public void trigger() {
        action.run();
    }
}
