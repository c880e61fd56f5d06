// Stand-in for the host IDE's icon holder: blank placeholder images for the icons the code names.
package com.intellij.icons;

import com.intellij.ui.IconManager;

import javax.swing.Icon;

public final class AllIcons {
  public static final class FileTypes {
    public static final Icon Any_type = IconManager.getInstance().getIcon("/icons/fileTypes/anyType.svg", AllIcons.class);
    public static final Icon Json = IconManager.getInstance().getIcon("/icons/fileTypes/json.svg", AllIcons.class);
    public static final Icon Unknown = IconManager.getInstance().getIcon("/icons/fileTypes/unknown.svg", AllIcons.class);
  }

  public static final class Nodes {
    public static final Icon Folder = IconManager.getInstance().getIcon("/icons/nodes/folder.svg", AllIcons.class);
  }
}
