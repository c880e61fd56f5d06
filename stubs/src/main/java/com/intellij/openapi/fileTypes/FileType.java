// Stand-in for the host IDE's file type: a name and an icon.
package com.intellij.openapi.fileTypes;

import javax.swing.Icon;

public interface FileType {
  String getName();

  default Icon getIcon() {
    return null;
  }
}
