// Stand-in for the host IDE's tree model base: keeps the listeners and tells them of changes.
package com.intellij.util.ui.tree;

import javax.swing.event.TreeModelEvent;
import javax.swing.event.TreeModelListener;
import javax.swing.tree.TreeModel;
import javax.swing.tree.TreePath;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * Keeps listeners in a copy-on-write list; valueForPathChanged does nothing, and only structure
 * changes are sent from here.
 */
public abstract class AbstractTreeModel implements TreeModel {
  private final List<TreeModelListener> myListeners = new CopyOnWriteArrayList<>();

  @Override
  public void addTreeModelListener(TreeModelListener listener) {
    myListeners.add(listener);
  }

  @Override
  public void removeTreeModelListener(TreeModelListener listener) {
    myListeners.remove(listener);
  }

  @Override
  public void valueForPathChanged(TreePath path, Object newValue) {
  }

  protected void treeStructureChanged(TreePath path, int[] indices, Object[] children) {
    TreeModelEvent event = new TreeModelEvent(this, path, indices, children);
    for (TreeModelListener listener : myListeners) listener.treeStructureChanged(event);
  }
}
