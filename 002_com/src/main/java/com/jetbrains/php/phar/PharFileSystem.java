/*
 * Exposes phar archives as a virtual file system under the phar protocol, with each archive's
 * local path acting as its root directory. Paths are split at the index
 * PharHandlers.fileNameEndIndex reports: the part before it is the archive, and the rest is the
 * entry inside it. Lookups, refresh and handler creation go through VfsImplUtil, which is given
 * PharHandlers.create to build each archive's handler. Attribute and child-list reads go through
 * DiskQueryRelay wrappers around the inherited methods.
 */
package com.jetbrains.php.phar;

import com.intellij.openapi.util.io.FileAttributes;
import com.intellij.openapi.util.io.FileUtil;
import com.intellij.openapi.util.text.StringUtil;
import com.intellij.openapi.vfs.DiskQueryRelay;
import com.intellij.openapi.vfs.LocalFileProvider;
import com.intellij.openapi.vfs.StandardFileSystems;
import com.intellij.openapi.vfs.VfsUtilCore;
import com.intellij.openapi.vfs.VirtualFile;
import com.intellij.openapi.vfs.VirtualFileManager;
import com.intellij.openapi.vfs.impl.ArchiveHandler;
import com.intellij.openapi.vfs.newvfs.ArchiveFileSystem;
import com.intellij.openapi.vfs.newvfs.VfsImplUtil;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**
 * Support for PHP archives.
 */
public class PharFileSystem extends ArchiveFileSystem implements LocalFileProvider {
  public static final String PHAR_PREFIX = "phar://";
  public static final String PHAR_PROTOCOL = "phar";
  public static final String PHAR_EXTENSION = ".phar";

  /**
   * Each relay wraps the superclass implementation, so the overrides below return its results
   * while the disk access runs with cancellation checks.
   */
  private final DiskQueryRelay<VirtualFile, FileAttributes> myAttrGetter = new DiskQueryRelay<>(super::getAttributes);
  private final DiskQueryRelay<VirtualFile, String[]> myChildrenGetter = new DiskQueryRelay<>(super::list);

  public static PharFileSystem getInstance() {
    return (PharFileSystem)VirtualFileManager.getInstance().getFileSystem(PHAR_PROTOCOL);
  }

  @Override
  public @Nullable FileAttributes getAttributes(@NotNull VirtualFile file) {
    return myAttrGetter.accessDiskWithCheckCanceled(file);
  }

  @Override
  public String @NotNull [] list(@NotNull VirtualFile file) {
    String[] list = myChildrenGetter.accessDiskWithCheckCanceled(file);
    return list;
  }

  @Override
  public @NotNull String getProtocol() {
    return PHAR_PROTOCOL;
  }

  @Override
  protected @Nullable String normalize(@NotNull String path) {
    // Only the archive part before index i is normalized, and the entry part is appended
    // unchanged. An index of zero or less yields null, which rejects the path.
    int i = PharHandlers.fileNameEndIndex(path);
    return i > 0 ? FileUtil.normalize(path.substring(0, i)) + path.substring(i) : null;
  }

  @Override
  protected @NotNull String extractRootPath(@NotNull String normalizedPath) {
    int i = PharHandlers.fileNameEndIndex(normalizedPath);
    // A path with no archive part yields an empty root.
    return i > 0 ? normalizedPath.substring(0, i) : "";
  }

  @Override
  protected @NotNull String extractLocalPath(@NotNull String rootPath) {
    // Strips trailing slashes, so "/a/b.phar/" becomes "/a/b.phar".
    return StringUtil.trimTrailing(rootPath, '/');
  }

  @Override
  protected @NotNull String composeRootPath(@NotNull String localPath) {
    return localPath; // xxx.phar is the 'root' directory
  }

  @Override
  protected @NotNull ArchiveHandler getHandler(@NotNull VirtualFile entryFile) {
    return VfsImplUtil.getHandler(this, entryFile, PharFileSystem::createHandler);
  }

  private static ArchiveHandler createHandler(String path) {
    return PharHandlers.create(path);
  }

  @Override
  public VirtualFile findFileByPath(@NotNull String path) {
    return VfsImplUtil.findFileByPath(this, path);
  }

  @Override
  public VirtualFile findFileByPathIfCached(@NotNull String path) {
    return VfsImplUtil.findFileByPathIfCached(this, path);
  }

  @Override
  public VirtualFile refreshAndFindFileByPath(@NotNull String path) {
    return VfsImplUtil.refreshAndFindFileByPath(this, path);
  }

  @Override
  public void refresh(boolean asynchronous) {
    VfsImplUtil.refresh(this, asynchronous);
  }

  @Override
  protected boolean isCorrectFileType(@NotNull VirtualFile local) {
    // This is a substring test, so a name such as "x.phar.gz" also qualifies.
    return local.getName().contains(PHAR_EXTENSION);
  }

  @Override
  public @Nullable VirtualFile getLocalVirtualFileFor(@Nullable VirtualFile entryVFile) {
    // Returns null for null or for a file from another file system. Otherwise it looks up the path
    // of the entry's archive root in the local file system.
    return entryVFile != null && entryVFile.getFileSystem().equals(this)
           ? StandardFileSystems.local().findFileByPath(VfsUtilCore.getRootFile(entryVFile).getPath())
           : null;
  }

  @Override
  public @Nullable VirtualFile findLocalVirtualFileByPath(@NotNull String path) {
    // Applies the same substring test as isCorrectFileType before looking the path up in this file
    // system.
    return path.contains(PHAR_EXTENSION) ? findFileByPath(path) : null;
  }
}
