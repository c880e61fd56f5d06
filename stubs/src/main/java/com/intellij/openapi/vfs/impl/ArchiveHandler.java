// Stand-in for the host IDE's archive handler: the entries of one archive file by their path inside it ("" the root), read when first asked for.
package com.intellij.openapi.vfs.impl;

import com.intellij.openapi.diagnostic.Logger;
import com.intellij.openapi.util.io.FileAttributes;

import java.io.File;
import java.io.IOException;
import java.util.LinkedHashMap;
import java.util.Map;

public abstract class ArchiveHandler {
  private static final Logger LOG = Logger.getInstance(ArchiveHandler.class);
  private final File myFile;
  private volatile Map<String, EntryInfo> myEntries;

  /** An entry: a directory, or a file with its length and time. */
  public record EntryInfo(String parent, String name, boolean isDirectory, long length, long timestamp) {
  }

  protected ArchiveHandler(String path) {
    myFile = new File(path);
  }

  public File getFile() {
    return myFile;
  }

  /** The entries by path, read from the archive. */
  protected abstract Map<String, EntryInfo> createEntriesMap() throws IOException;

  public abstract byte[] contentsToByteArray(String relativePath) throws IOException;

  public FileAttributes getAttributes(String relativePath) {
    EntryInfo entry = getEntries().get(relativePath);
    return entry == null ? null : new FileAttributes(entry.isDirectory(), entry.length(), entry.timestamp());
  }

  /** The names of a directory's entries. */
  public String[] list(String relativePath) {
    return getEntries().values().stream().filter(e -> relativePath.equals(e.parent())).map(EntryInfo::name).toArray(String[]::new);
  }

  /** The entries, read once; an archive that can't be read has the root alone. */
  protected Map<String, EntryInfo> getEntries() {
    Map<String, EntryInfo> entries = myEntries;
    if (entries == null) {
      try {
        entries = createEntriesMap();
      }
      catch (IOException e) {
        LOG.warn("can't read " + myFile + ": " + e.getMessage());
        entries = new LinkedHashMap<>();
      }
      entries.putIfAbsent("", new EntryInfo(null, "", true, 0, myFile.lastModified()));
      myEntries = entries;
    }
    return entries;
  }

  /** Adds the entry at the path (without a leading or trailing '/') and the directories above it that aren't there yet. */
  protected static void addEntry(Map<String, EntryInfo> map, String path, boolean isDirectory, long length, long timestamp) {
    int slash = path.lastIndexOf('/');
    String parent = slash < 0 ? "" : path.substring(0, slash);
    if (!parent.isEmpty() && !map.containsKey(parent)) addEntry(map, parent, true, 0, timestamp);
    map.put(path, new EntryInfo(parent, path.substring(slash + 1), isDirectory, length, timestamp));
  }
}
