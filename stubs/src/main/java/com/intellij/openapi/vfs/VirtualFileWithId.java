// Stand-in for the host IDE's virtual file with a persistent id.
package com.intellij.openapi.vfs;

public interface VirtualFileWithId {
  int getId();
}
