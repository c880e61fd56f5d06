// Stand-in for the host IDE's visibility panel base: a panel to choose a visibility in, which tells its listeners of a new choice.
package com.intellij.refactoring.ui;

import javax.swing.JPanel;
import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

public abstract class VisibilityPanelBase<V> extends JPanel {
  private final List<ChangeListener> myListeners = new CopyOnWriteArrayList<>();

  public abstract V getVisibility();

  public abstract void setVisibility(V visibility);

  public void addListener(ChangeListener listener) {
    myListeners.add(listener);
  }

  protected void stateChanged(ChangeEvent e) {
    for (ChangeListener listener : myListeners) listener.stateChanged(e);
  }
}
