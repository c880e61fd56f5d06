// Stand-in for the host IDE's file type: a name, a description, an icon, its default extension and whether its files are binary or read-only.
package com.intellij.openapi.fileTypes;

import com.intellij.openapi.vfs.VirtualFile;

import javax.swing.Icon;

public interface FileType {
  String getName();

  default String getDescription() {
    return getName();
  }

  default String getDefaultExtension() {
    return "";
  }

  default Icon getIcon() {
    return null;
  }

  default boolean isBinary() {
    return false;
  }

  default boolean isReadOnly() {
    return false;
  }

  /** The charset of the file's content, or null when the type doesn't say. */
  default String getCharset(VirtualFile file, byte[] content) {
    return null;
  }
}
