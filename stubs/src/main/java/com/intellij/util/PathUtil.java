// Stand-in for the host IDE's path helpers: names and parents of paths with either separator.
package com.intellij.util;

import java.io.File;

public final class PathUtil {
  private PathUtil() {
  }

  public static String toSystemDependentName(String path) {
    return path.replace('/', File.separatorChar).replace('\\', File.separatorChar);
  }

  public static String getFileName(String path) {
    String trimmed = path.replace('\\', '/').replaceAll("/+$", "");
    return trimmed.substring(trimmed.lastIndexOf('/') + 1);
  }

  /** The extension of the path's file name; null where it has none. */
  public static String getFileExtension(String path) {
    String name = getFileName(path);
    int dot = name.lastIndexOf('.');
    return dot < 0 ? null : name.substring(dot + 1);
  }

  public static String getParentPath(String path) {
    String trimmed = path.replace('\\', '/').replaceAll("/+$", "");
    int index = trimmed.lastIndexOf('/');
    return index < 0 ? "" : path.substring(0, index);
  }
}
