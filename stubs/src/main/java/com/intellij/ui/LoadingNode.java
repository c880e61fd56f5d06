// Stand-in for the host IDE's tree node shown while its parent's children load.
package com.intellij.ui;

import javax.swing.tree.DefaultMutableTreeNode;

public class LoadingNode extends DefaultMutableTreeNode {
  public LoadingNode() {
    super(getText());
  }

  public static String getText() {
    return "Loading...";
  }
}
