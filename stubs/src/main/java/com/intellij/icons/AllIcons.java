// Stand-in for the host IDE's icon holder: blank placeholder images for the icons the code names.
package com.intellij.icons;

import com.intellij.ui.IconManager;

import javax.swing.Icon;

public final class AllIcons {
  public static final class FileTypes {
    public static final Icon Json = IconManager.getInstance().getIcon("/icons/fileTypes/json.svg", AllIcons.class);
  }
}
