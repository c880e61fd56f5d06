// Stand-in for the host IDE's file system that keeps its files in local files: the local file of an entry.
package com.intellij.openapi.vfs;

public interface LocalFileProvider {
  VirtualFile getLocalVirtualFileFor(VirtualFile entryVFile);

  VirtualFile findLocalVirtualFileByPath(String path);
}
