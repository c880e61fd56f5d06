// Stand-in for the host IDE's virtual file system: local files are read from disk each time, so there is nothing to refresh.
package com.intellij.openapi.vfs;

public class VirtualFileSystem {
  static final VirtualFileSystem LOCAL = new VirtualFileSystem();

  public void refresh(boolean asynchronous) {
  }
}
