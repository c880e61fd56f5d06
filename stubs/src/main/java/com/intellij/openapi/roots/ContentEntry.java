// Stand-in for the host IDE's content entry: a content root of a module and the source folders in it.
package com.intellij.openapi.roots;

import com.intellij.openapi.vfs.VirtualFile;

import java.util.ArrayList;
import java.util.List;

public final class ContentEntry {
  private final VirtualFile myFile;
  private final List<VirtualFile> mySourceFolders;
  private final List<VirtualFile> myTestSourceFolders;

  ContentEntry(VirtualFile file) {
    myFile = file;
    mySourceFolders = new ArrayList<>();
    myTestSourceFolders = new ArrayList<>();
  }

  ContentEntry(ContentEntry entry) {
    myFile = entry.myFile;
    mySourceFolders = new ArrayList<>(entry.mySourceFolders);
    myTestSourceFolders = new ArrayList<>(entry.myTestSourceFolders);
  }

  public VirtualFile getFile() {
    return myFile;
  }

  public void addSourceFolder(VirtualFile file, boolean isTestSource) {
    mySourceFolders.add(file);
    if (isTestSource) myTestSourceFolders.add(file);
  }

  /** The innermost of its source folders that holds the file, or null. */
  VirtualFile findSourceFolder(VirtualFile file) {
    VirtualFile found = null;
    for (VirtualFile folder : mySourceFolders) {
      if (file.toNioPath().startsWith(folder.toNioPath()) && (found == null || folder.toNioPath().startsWith(found.toNioPath()))) {
        found = folder;
      }
    }
    return found;
  }

  boolean isTestSource(VirtualFile sourceFolder) {
    return myTestSourceFolders.contains(sourceFolder);
  }

  public VirtualFile[] getSourceFolderFiles() {
    return mySourceFolders.toArray(new VirtualFile[0]);
  }
}
