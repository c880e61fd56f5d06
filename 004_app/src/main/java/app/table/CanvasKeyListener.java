/*
 * Listens on a canvas for key releases and fires the keyboard control when its configured key is
 * released, then detaches itself once the control is no longer active.
 */
package app.table;

import java.awt.event.KeyEvent;
import java.awt.event.KeyListener;

class CanvasKeyListener implements KeyListener {

    private final KeyboardControl keyboardControl;

    CanvasKeyListener(KeyboardControl keyboardControl) {
        this.keyboardControl = keyboardControl;
    }

    @Override
    public void keyTyped(KeyEvent e) {
    }

    @Override
    public void keyPressed(KeyEvent e) {
    }

    @Override
    public void keyReleased(KeyEvent e) {
        if (keyboardControl.isActive() && e.getKeyCode() == KeyboardControl.getKeyCode(keyboardControl)) {
            keyboardControl.trigger();
        }
        // Checked after triggering, so a trigger that deactivates the control also unhooks this
        // listener.
        if (!keyboardControl.isActive()) {
            keyboardControl.canvas.removeKeyListener(this);
            KeyboardControl.setListener(keyboardControl, null);
        }
    }
}
