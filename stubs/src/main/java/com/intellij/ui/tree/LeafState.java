// Stand-in for the host IDE's leaf state: whether a tree node is known to have no children.
package com.intellij.ui.tree;

public enum LeafState {
  ALWAYS, NEVER;

  public interface Supplier {
    LeafState getLeafState();
  }
}
