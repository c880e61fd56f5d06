// Stand-in for the host IDE's archive file system: archive files of the local file system as root directories of their entries.
package com.intellij.openapi.vfs.newvfs;

import com.intellij.openapi.util.io.FileAttributes;
import com.intellij.openapi.vfs.VirtualFile;
import com.intellij.openapi.vfs.VirtualFileSystem;
import com.intellij.openapi.vfs.impl.ArchiveHandler;

import java.io.IOException;
import java.util.Arrays;

public abstract class ArchiveFileSystem extends VirtualFileSystem {
  @Override
  public abstract String getProtocol();

  /** The path in this system's form, or null when it names no entry of an archive. */
  protected abstract String normalize(String path);

  /** The path of the root of the archive that the entry's path lies in. */
  protected abstract String extractRootPath(String normalizedPath);

  /** The local archive file's path for a root's path. */
  protected abstract String extractLocalPath(String rootPath);

  /** The root's path for a local archive file's path. */
  protected abstract String composeRootPath(String localPath);

  protected abstract ArchiveHandler getHandler(VirtualFile entryFile);

  protected abstract boolean isCorrectFileType(VirtualFile local);

  public abstract VirtualFile findFileByPathIfCached(String path);

  public abstract VirtualFile refreshAndFindFileByPath(String path);

  public FileAttributes getAttributes(VirtualFile file) {
    return getHandler(file).getAttributes(getRelativePath(file));
  }

  public String[] list(VirtualFile file) {
    return getHandler(file).list(getRelativePath(file));
  }

  public byte[] contentsToByteArray(VirtualFile file) throws IOException {
    return getHandler(file).contentsToByteArray(getRelativePath(file));
  }

  /** The root of the local archive file, or null when the file is no archive of this system. */
  public VirtualFile getRootByLocal(VirtualFile file) {
    return isCorrectFileType(file) ? findFileByPath(composeRootPath(file.getPath())) : null;
  }

  /** The entry's path inside its archive, "" for the root. */
  protected String getRelativePath(VirtualFile file) {
    String path = file.getPath();
    return path.substring(extractRootPath(path).length()).replaceAll("^/+|/+$", "");
  }

  /** An entry of an archive (its root included): it asks this system about itself. */
  static final class Entry extends VirtualFile {
    private final ArchiveFileSystem mySystem;
    private final String myRootPath;
    private final String myPath;

    Entry(ArchiveFileSystem system, String rootPath, String path) {
      mySystem = system;
      myRootPath = rootPath;
      myPath = path;
    }

    @Override
    public String getName() {
      String path = myPath.equals(myRootPath) ? mySystem.extractLocalPath(myRootPath) : myPath;
      return path.substring(path.lastIndexOf('/') + 1);
    }

    @Override
    public String getPath() {
      return myPath;
    }

    @Override
    public boolean isDirectory() {
      FileAttributes attributes = mySystem.getAttributes(this);
      return attributes != null && attributes.isDirectory();
    }

    @Override
    public VirtualFile getParent() {
      return myPath.equals(myRootPath) ? null : mySystem.findFileByPath(myPath.substring(0, myPath.lastIndexOf('/')));
    }

    @Override
    public VirtualFile findChild(String name) {
      return mySystem.findFileByPath(myPath + "/" + name);
    }

    /** The entries in this directory, by name; none for a file. */
    @Override
    public VirtualFile[] getChildren() {
      if (!isDirectory()) return new VirtualFile[0];
      return Arrays.stream(mySystem.list(this)).sorted().map(this::findChild).toArray(VirtualFile[]::new);
    }

    @Override
    public byte[] contentsToByteArray() throws IOException {
      return mySystem.contentsToByteArray(this);
    }

    @Override
    public VirtualFileSystem getFileSystem() {
      return mySystem;
    }
  }
}
