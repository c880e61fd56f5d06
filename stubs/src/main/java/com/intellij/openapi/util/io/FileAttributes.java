// Stand-in for the host IDE's file attributes: whether a file is a directory, its length and when it was last changed.
package com.intellij.openapi.util.io;

public final class FileAttributes {
  private final boolean myDirectory;
  private final long myLength;
  private final long myLastModified;

  public FileAttributes(boolean directory, long length, long lastModified) {
    myDirectory = directory;
    myLength = length;
    myLastModified = lastModified;
  }

  public boolean isDirectory() {
    return myDirectory;
  }

  public long getLength() {
    return myLength;
  }

  public long getLastModified() {
    return myLastModified;
  }
}
