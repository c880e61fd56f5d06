// Stand-in for the host IDE's standard file systems: the local one.
package com.intellij.openapi.vfs;

public final class StandardFileSystems {
  public static final String FILE_PROTOCOL = "file";

  private StandardFileSystems() {
  }

  public static VirtualFileSystem local() {
    return VirtualFileSystem.LOCAL;
  }
}
