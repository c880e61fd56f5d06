// Stand-in for the host IDE's file path helpers.
package com.intellij.openapi.util.io;

import java.util.ArrayList;
import java.util.List;

public final class FileUtil {
  private FileUtil() {
  }

  public static String toSystemIndependentName(String path) {
    return path.replace('\\', '/');
  }

  /** The names of the path's parts, in order. */
  public static List<String> splitPath(String path) {
    List<String> parts = new ArrayList<>();
    for (String part : toSystemIndependentName(path).split("/")) {
      if (!part.isEmpty()) parts.add(part);
    }
    return parts;
  }

  /** The path with '/' separators, a run of them written once. */
  public static String normalize(String path) {
    return toSystemIndependentName(path).replaceAll("/{2,}", "/");
  }
}
