// Stand-in for the host IDE's content entry: a content root of a module and the source folders in it.
package com.intellij.openapi.roots;

import com.intellij.openapi.vfs.VirtualFile;

import java.util.ArrayList;
import java.util.List;

public final class ContentEntry {
  private final VirtualFile myFile;
  private final List<VirtualFile> mySourceFolders;

  ContentEntry(VirtualFile file) {
    myFile = file;
    mySourceFolders = new ArrayList<>();
  }

  ContentEntry(ContentEntry entry) {
    myFile = entry.myFile;
    mySourceFolders = new ArrayList<>(entry.mySourceFolders);
  }

  public VirtualFile getFile() {
    return myFile;
  }

  public void addSourceFolder(VirtualFile file, boolean isTestSource) {
    mySourceFolders.add(file);
  }

  public VirtualFile[] getSourceFolderFiles() {
    return mySourceFolders.toArray(new VirtualFile[0]);
  }
}
