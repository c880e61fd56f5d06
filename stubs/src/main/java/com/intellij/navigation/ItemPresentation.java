// Stand-in for the host IDE's item presentation: how an element shows in lists.
package com.intellij.navigation;

import javax.swing.Icon;

public interface ItemPresentation {
  String getPresentableText();

  String getLocationString();

  Icon getIcon(boolean unused);
}
