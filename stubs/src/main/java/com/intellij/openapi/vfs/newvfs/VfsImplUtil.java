// Stand-in for the host IDE's file system helpers: finding an archive's entries by path, with one handler per archive file.
package com.intellij.openapi.vfs.newvfs;

import com.intellij.openapi.vfs.StandardFileSystems;
import com.intellij.openapi.vfs.VirtualFile;
import com.intellij.openapi.vfs.impl.ArchiveHandler;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.function.Function;

public final class VfsImplUtil {
  private static final Map<String, ArchiveHandler> ourHandlers = new ConcurrentHashMap<>();

  private VfsImplUtil() {
  }

  /** The entry at the path, or null when there is none. */
  public static VirtualFile findFileByPath(ArchiveFileSystem vfs, String path) {
    String normalized = vfs.normalize(path);
    if (normalized == null) return null;
    String rootPath = vfs.extractRootPath(normalized);
    VirtualFile local = rootPath.isEmpty() ? null : StandardFileSystems.local().findFileByPath(vfs.extractLocalPath(rootPath));
    if (local == null || local.isDirectory() || !vfs.isCorrectFileType(local)) return null;
    String entryPath = normalized.replaceAll("/+$", "");
    if (entryPath.length() < rootPath.length()) entryPath = rootPath;
    VirtualFile entry = new ArchiveFileSystem.Entry(vfs, rootPath, entryPath);
    return vfs.getAttributes(entry) != null ? entry : null;
  }

  /** Entries are found afresh each time: nothing is cached but the handlers. */
  public static VirtualFile findFileByPathIfCached(ArchiveFileSystem vfs, String path) {
    return findFileByPath(vfs, path);
  }

  public static VirtualFile refreshAndFindFileByPath(ArchiveFileSystem vfs, String path) {
    return findFileByPath(vfs, path);
  }

  /** Drops the handlers of the system's archives, which are read again when next asked for. */
  public static void refresh(ArchiveFileSystem vfs, boolean asynchronous) {
    ourHandlers.keySet().removeIf(key -> key.startsWith(vfs.getProtocol() + "://"));
  }

  /** The handler of the archive that holds the entry, made once by the producer from the archive file's path. */
  @SuppressWarnings("unchecked")
  public static <T extends ArchiveHandler> T getHandler(ArchiveFileSystem vfs, VirtualFile entryFile, Function<String, T> producer) {
    String localPath = vfs.extractLocalPath(vfs.extractRootPath(vfs.normalize(entryFile.getPath())));
    return (T)ourHandlers.computeIfAbsent(vfs.getProtocol() + "://" + localPath, key -> producer.apply(localPath));
  }
}
