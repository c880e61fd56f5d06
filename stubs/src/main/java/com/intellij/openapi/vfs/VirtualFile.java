// Stand-in for the host IDE's virtual file: a named file whose content can be read, with user data; one made for a path is a file or directory of the local file system, with an id kept for its path.
package com.intellij.openapi.vfs;

import com.intellij.openapi.util.UserDataHolderBase;

import java.io.IOException;
import java.io.UncheckedIOException;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.Comparator;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.atomic.AtomicInteger;
import java.util.stream.Stream;

public class VirtualFile extends UserDataHolderBase implements VirtualFileWithId {
  private static final Map<Path, Integer> ourIds = new ConcurrentHashMap<>();
  private static final AtomicInteger ourLastId = new AtomicInteger();
  private final Path myPath;

  /** For a file kept elsewhere than on the local file system; it says its name and content itself. */
  protected VirtualFile() {
    myPath = null;
  }

  public VirtualFile(Path path) {
    myPath = path.toAbsolutePath().normalize();
  }

  public Path toNioPath() {
    return myPath;
  }

  /** The same for every file made for the path in this session; a file kept elsewhere says its id itself. */
  @Override
  public int getId() {
    return ourIds.computeIfAbsent(myPath, path -> ourLastId.incrementAndGet());
  }

  public String getName() {
    return myPath.getFileName().toString();
  }

  public CharSequence getNameSequence() {
    return getName();
  }

  /** The files and directories in this directory, by name; none for a file. */
  public VirtualFile[] getChildren() {
    if (!isDirectory()) return new VirtualFile[0];
    try (Stream<Path> children = Files.list(myPath)) {
      return children.sorted().map(VirtualFile::new).toArray(VirtualFile[]::new);
    }
    catch (IOException e) {
      throw new UncheckedIOException(e);
    }
  }

  public byte[] contentsToByteArray() throws IOException {
    return Files.readAllBytes(myPath);
  }

  /** Whether the file is still there; a file kept elsewhere says so itself. */
  public boolean isValid() {
    return myPath == null || Files.exists(myPath);
  }

  public void setBinaryContent(byte[] content) throws IOException {
    Files.write(myPath, content);
  }

  public String getPath() {
    return myPath.toString();
  }

  public String getNameWithoutExtension() {
    String name = getName();
    int dot = name.lastIndexOf('.');
    return dot < 0 ? name : name.substring(0, dot);
  }

  public String getExtension() {
    String name = getName();
    int dot = name.lastIndexOf('.');
    return dot < 0 ? null : name.substring(dot + 1);
  }

  public boolean isDirectory() {
    return Files.isDirectory(myPath);
  }

  public boolean isWritable() {
    return myPath == null || Files.isWritable(myPath);
  }

  public VirtualFile getParent() {
    Path parent = myPath.getParent();
    return parent == null ? null : new VirtualFile(parent);
  }

  public VirtualFile findChild(String name) {
    Path child = myPath.resolve(name);
    return Files.exists(child) ? new VirtualFile(child) : null;
  }

  public String getCanonicalPath() {
    return getPath();
  }

  public VirtualFileSystem getFileSystem() {
    return VirtualFileSystem.LOCAL;
  }

  /** Local files are read from disk each time: there is nothing to refresh. */
  public void refresh(boolean asynchronous, boolean recursive) {
  }

  public VirtualFile createChildData(Object requestor, String name) throws IOException {
    return new VirtualFile(Files.createFile(myPath.resolve(name)));
  }

  /** Deletes the file, or the directory with all it holds. */
  public void delete(Object requestor) throws IOException {
    try (Stream<Path> paths = Files.walk(myPath)) {
      for (Path path : paths.sorted(Comparator.reverseOrder()).toList()) Files.delete(path);
    }
  }

  @Override
  public boolean equals(Object o) {
    return myPath == null ? this == o : o instanceof VirtualFile file && myPath.equals(file.myPath);
  }

  @Override
  public int hashCode() {
    return myPath == null ? System.identityHashCode(this) : myPath.hashCode();
  }

  @Override
  public String toString() {
    return myPath == null ? getName() : getPath();
  }
}
