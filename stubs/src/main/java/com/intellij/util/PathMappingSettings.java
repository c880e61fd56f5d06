// Stand-in for the host IDE's path mappings: pairs of a local and a remote path, and the mapping of paths under them.
package com.intellij.util;

import java.util.ArrayList;
import java.util.List;

public class PathMappingSettings {
  private final List<PathMapping> myPathMappings = new ArrayList<>();

  public void addAll(List<PathMapping> mappings) {
    myPathMappings.addAll(mappings);
  }

  public void addAll(PathMappingSettings settings) {
    myPathMappings.addAll(settings.myPathMappings);
  }

  public boolean canReplaceToRemote(String localPath) {
    return find(localPath, true) != null;
  }

  /** The remote path of a local one, by the mapping with the longest local path above it; the path as it is where none maps it. */
  public String convertToRemote(String localPath) {
    return convert(localPath, true);
  }

  /** The local path of a remote one, the same way. */
  public String convertToLocal(String remotePath) {
    return convert(remotePath, false);
  }

  private String convert(String path, boolean toRemote) {
    PathMapping mapping = find(path, toRemote);
    if (mapping == null) return path;
    String from = norm(toRemote ? mapping.getLocalRoot() : mapping.getRemoteRoot());
    return norm(toRemote ? mapping.getRemoteRoot() : mapping.getLocalRoot()) + norm(path).substring(from.length());
  }

  private PathMapping find(String path, boolean fromLocal) {
    PathMapping best = null;
    int bestLength = -1;
    for (PathMapping mapping : myPathMappings) {
      String root = norm(fromLocal ? mapping.getLocalRoot() : mapping.getRemoteRoot());
      String p = norm(path);
      if ((p.equals(root) || p.startsWith(root + "/")) && root.length() > bestLength) {
        best = mapping;
        bestLength = root.length();
      }
    }
    return best;
  }

  private static String norm(String path) {
    return path.replace('\\', '/').replaceAll("(?<=.)/+$", "");
  }

  public static class PathMapping {
    private final String myLocalRoot;
    private final String myRemoteRoot;

    public PathMapping(String localRoot, String remoteRoot) {
      myLocalRoot = localRoot;
      myRemoteRoot = remoteRoot;
    }

    public String getLocalRoot() {
      return myLocalRoot;
    }

    public String getRemoteRoot() {
      return myRemoteRoot;
    }
  }
}
