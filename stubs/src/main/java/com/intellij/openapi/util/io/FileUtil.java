// Stand-in for the host IDE's file path helpers.
package com.intellij.openapi.util.io;

import java.io.File;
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

  public static String toSystemDependentName(String path) {
    return path.replace('/', File.separatorChar).replace('\\', File.separatorChar);
  }

  /** Whether the file lies under the ancestor (or is it, unless strict); paths of either separator. */
  public static boolean isAncestor(String ancestor, String file, boolean strict) {
    List<String> ancestorParts = splitPath(ancestor);
    List<String> fileParts = splitPath(file);
    return fileParts.size() >= ancestorParts.size() + (strict ? 1 : 0) && fileParts.subList(0, ancestorParts.size()).equals(ancestorParts);
  }

  /** The file's path from the base, its parts joined by the separator; null where the file isn't under the base. */
  public static String getRelativePath(String base, String file, char separator) {
    if (!isAncestor(base, file, false)) return null;
    List<String> fileParts = splitPath(file);
    return String.join(String.valueOf(separator), fileParts.subList(splitPath(base).size(), fileParts.size()));
  }

  /** Deletes the file, or the directory with all it holds; whether nothing is left of it. */
  public static boolean delete(File file) {
    File[] children = file.listFiles();
    if (children != null) {
      for (File child : children) delete(child);
    }
    return file.delete() || !file.exists();
  }

  /** The path with '/' separators, a run of them written once. */
  public static String normalize(String path) {
    return toSystemIndependentName(path).replaceAll("/{2,}", "/");
  }

  public static String getTempDirectory() {
    return System.getProperty("java.io.tmpdir");
  }

  public static String join(String... parts) {
    return String.join(File.separator, parts);
  }

  public static String getNameWithoutExtension(String name) {
    return FileUtilRt.getNameWithoutExtension(name);
  }
}
