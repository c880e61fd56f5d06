// Stand-in for the host IDE's icon holder: blank placeholder images for the icons the code names.
package com.intellij.icons;

import com.intellij.ui.IconManager;

import javax.swing.Icon;

/**
 * Holds only the icons named here, each loaded through IconManager when its nested class is first
 * used; the IDE's AllIcons has many more in each group.
 */
public final class AllIcons {
  public static final class Actions {
    public static final Icon Execute = IconManager.getInstance().getIcon("/icons/actions/execute.svg", AllIcons.class);
    public static final Icon IntentionBulb = IconManager.getInstance().getIcon("/icons/actions/intentionBulb.svg", AllIcons.class);
    public static final Icon ShowCode = IconManager.getInstance().getIcon("/icons/actions/showCode.svg", AllIcons.class);
  }

  public static final class FileTypes {
    public static final Icon Any_type = IconManager.getInstance().getIcon("/icons/fileTypes/anyType.svg", AllIcons.class);
    public static final Icon Archive = IconManager.getInstance().getIcon("/icons/fileTypes/archive.svg", AllIcons.class);
    public static final Icon Json = IconManager.getInstance().getIcon("/icons/fileTypes/json.svg", AllIcons.class);
    public static final Icon Unknown = IconManager.getInstance().getIcon("/icons/fileTypes/unknown.svg", AllIcons.class);
  }

  public static final class General {
    public static final Icon AutoscrollFromSource = IconManager.getInstance().getIcon("/icons/general/autoscrollFromSource.svg", AllIcons.class);
    public static final Icon AutoscrollToSource = IconManager.getInstance().getIcon("/icons/general/autoscrollToSource.svg", AllIcons.class);
  }

  public static final class Nodes {
    public static final Icon AbstractClass = IconManager.getInstance().getIcon("/icons/nodes/abstractClass.svg", AllIcons.class);
    public static final Icon AbstractException = IconManager.getInstance().getIcon("/icons/nodes/abstractException.svg", AllIcons.class);
    public static final Icon Class = IconManager.getInstance().getIcon("/icons/nodes/class.svg", AllIcons.class);
    public static final Icon ExceptionClass = IconManager.getInstance().getIcon("/icons/nodes/exceptionClass.svg", AllIcons.class);
    public static final Icon Field = IconManager.getInstance().getIcon("/icons/nodes/field.svg", AllIcons.class);
    public static final Icon Folder = IconManager.getInstance().getIcon("/icons/nodes/folder.svg", AllIcons.class);
    public static final Icon Interface = IconManager.getInstance().getIcon("/icons/nodes/interface.svg", AllIcons.class);
    public static final Icon Method = IconManager.getInstance().getIcon("/icons/nodes/method.svg", AllIcons.class);
    public static final Icon Parameter = IconManager.getInstance().getIcon("/icons/nodes/parameter.svg", AllIcons.class);
    public static final Icon UpLevel = IconManager.getInstance().getIcon("/icons/nodes/upLevel.svg", AllIcons.class);
  }
}
