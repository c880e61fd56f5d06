/*
 * Opens a phar archive for the virtual file system by choosing, from its first bytes, a handler
 * that lists its entries and reads their bytes. create picks the form. The zip handler leaves both
 * jobs to ZipFile. The tar and native handlers parse the whole file once into an entry map and
 * note where each file's bytes lie; their shared offset reader then seeks there, reads, and
 * inflates zlib-flagged data. fileNameEndIndex splits a path into the archive and the path inside
 * it.
 */
package com.jetbrains.php.phar;

import com.intellij.openapi.vfs.impl.ArchiveHandler;

import java.io.ByteArrayOutputStream;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;
import java.io.RandomAccessFile;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.Enumeration;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.zip.DataFormatException;
import java.util.zip.Inflater;
import java.util.zip.ZipEntry;
import java.util.zip.ZipFile;

import org.jetbrains.annotations.NonNls;
import org.jetbrains.annotations.NotNull;

/**
 * Handlers of the three forms of phar archives: zip, tar, and the native one (a PHP stub, then after
 * "__HALT_COMPILER();" a manifest of the entries, then their contents). PHP's own entries under ".phar/" are left out.
 */
public final class PharHandlers {
  @NonNls private static final String HALT_COMPILER = "__HALT_COMPILER();";
  @NonNls private static final String PHAR_DATA_DIR = ".phar/";
  /**
   * These are bits tested in an entry's flags; tar entries are recorded with flags 0, so only
   * native entries can carry them.
   */
  private static final int ZLIB_COMPRESSED = 0x1000;
  private static final int BZIP2_COMPRESSED = 0x2000;

  private PharHandlers() {
  }

  /**
   * The index just after the archive's name in the path (".phar" at its end or before a '/'), or -1 without one.
   */
  public static int fileNameEndIndex(@NotNull String path) {
    // Each match of the extension is tried in turn, and one followed by any character other than
    // '/' is skipped; that way a directory whose name merely contains the extension does not end
    // the archive's name.
    for (int i = path.indexOf(PharFileSystem.PHAR_EXTENSION); i >= 0; i = path.indexOf(PharFileSystem.PHAR_EXTENSION, i + 1)) {
      int end = i + PharFileSystem.PHAR_EXTENSION.length();
      if (end == path.length() || path.charAt(end) == '/') return end;
    }
    return -1;
  }

  /**
   * The handler for the archive's form, told by its first bytes: a zip's signature, a tar's "ustar" mark, else native.
   */
  @NotNull
  public static ArchiveHandler create(@NotNull String path) {
    // An empty head, left when the file can't be opened or read, matches neither signature, so the
    // native handler is chosen and its parsing reports the failure.
    byte[] head = new byte[0];
    try (InputStream in = new FileInputStream(path)) {
      head = in.readNBytes(512);
    }
    catch (IOException ignored) {
      // the handler reports what can't be read
    }
    // This is the zip local-header signature; the tar check needs a full 512-byte header because
    // "ustar" sits at offset 257.
    if (head.length >= 4 && head[0] == 'P' && head[1] == 'K' && head[2] == 3 && head[3] == 4) return new ZipPharHandler(path);
    if (head.length == 512 && new String(head, 257, 5, StandardCharsets.ISO_8859_1).equals("ustar")) return new TarPharHandler(path);
    return new NativePharHandler(path);
  }

  private static final class ZipPharHandler extends ArchiveHandler {
    ZipPharHandler(@NotNull String path) {
      super(path);
    }

    @Override
    protected Map<String, EntryInfo> createEntriesMap() throws IOException {
      Map<String, EntryInfo> map = new LinkedHashMap<>();
      try (ZipFile zip = new ZipFile(getFile())) {
        for (Enumeration<? extends ZipEntry> entries = zip.entries(); entries.hasMoreElements(); ) {
          ZipEntry entry = entries.nextElement();
          // Entries under the data directory are skipped, and trailing slashes are removed, so a
          // directory "src/" is listed as "src".
          if (entry.getName().startsWith(PHAR_DATA_DIR)) continue;
          addEntry(map, entry.getName().replaceAll("/+$", ""), entry.isDirectory(), entry.getSize(), entry.getTime());
        }
      }
      return map;
    }

    @Override
    public byte[] contentsToByteArray(@NotNull String relativePath) throws IOException {
      try (ZipFile zip = new ZipFile(getFile())) {
        ZipEntry entry = zip.getEntry(relativePath);
        if (entry == null) throw new FileNotFoundException(getFile() + "/" + relativePath);
        try (InputStream in = zip.getInputStream(entry)) {
          return in.readAllBytes();
        }
      }
    }
  }

  /**
   * A handler that reads an entry's stored bytes from where the archive keeps them, inflating zlib-compressed ones.
   */
  private abstract static class OffsetPharHandler extends ArchiveHandler {
    /**
     * Offset in the file, stored length and flags of each file entry.
     */
    protected final Map<String, long[]> myStored = new HashMap<>();

    OffsetPharHandler(@NotNull String path) {
      super(path);
    }

    @Override
    public byte[] contentsToByteArray(@NotNull String relativePath) throws IOException {
      // Paths missing from the entry map, and directories, which have no stored record, both end
      // in FileNotFoundException.
      long[] stored = getEntries().containsKey(relativePath) ? myStored.get(relativePath) : null;
      if (stored == null) throw new FileNotFoundException(getFile() + "/" + relativePath);
      // stored holds {offset, stored length, flags}, and the stored length is read, so a
      // compressed entry is read at its compressed size.
      byte[] bytes = new byte[(int)stored[1]];
      try (RandomAccessFile file = new RandomAccessFile(getFile(), "r")) {
        file.seek(stored[0]);
        file.readFully(bytes);
      }
      if ((stored[2] & BZIP2_COMPRESSED) != 0) throw new IOException("bzip2-compressed entries can't be read: " + relativePath);
      // bzip2 data is refused rather than returned raw, zlib data is inflated, and anything else
      // is returned as stored.
      return (stored[2] & ZLIB_COMPRESSED) != 0 ? inflate(bytes) : bytes;
    }

    private static byte[] inflate(byte[] bytes) throws IOException {
      // true selects raw deflate data, with no zlib header or checksum around it.
      Inflater inflater = new Inflater(true);
      inflater.setInput(bytes);
      byte[] buffer = new byte[8192];
      ByteArrayOutputStream out = new ByteArrayOutputStream();
      try {
        while (!inflater.finished()) {
          int n = inflater.inflate(buffer);
          // No output while more input or a dictionary is needed means the data ended early; the
          // loop stops and returns the bytes produced so far instead of spinning.
          if (n == 0 && (inflater.needsInput() || inflater.needsDictionary())) break;
          out.write(buffer, 0, n);
        }
      }
      catch (DataFormatException e) {
        throw new IOException(e);
      }
      finally {
        // end releases the inflater's native memory on every path, the error path included.
        inflater.end();
      }
      return out.toByteArray();
    }
  }

  private static final class TarPharHandler extends OffsetPharHandler {
    TarPharHandler(@NotNull String path) {
      super(path);
    }

    @Override
    protected Map<String, EntryInfo> createEntriesMap() throws IOException {
      Map<String, EntryInfo> map = new LinkedHashMap<>();
      byte[] data = Files.readAllBytes(getFile().toPath());
      // Headers are 512-byte blocks; the walk stops at a header whose first byte is zero, as the
      // archive's closing zero blocks are, or when less than a full block remains.
      for (int offset = 0; offset + 512 <= data.length && data[offset] != 0; ) {
        String name = text(data, offset, 100);
        String prefix = text(data, offset + 345, 155);
        if (!prefix.isEmpty()) name = prefix + "/" + name;
        // Size and modification time are octal text, the time in seconds, which is turned into
        // milliseconds.
        long size = Long.parseLong(text(data, offset + 124, 12).trim(), 8);
        long time = Long.parseLong(text(data, offset + 136, 12).trim(), 8) * 1000;
        char type = (char)data[offset + 156];
        // Only regular files (type '0' or an old-style NUL) and directories ('5') are kept; other
        // types are still stepped over by their size.
        if (!name.startsWith(PHAR_DATA_DIR) && (type == '0' || type == 0 || type == '5')) {
          name = name.replaceAll("/+$", "");
          addEntry(map, name, type == '5', size, time);
          // A file's contents start at the block after its header.
          if (type != '5') myStored.put(name, new long[]{offset + 512, size, 0});
        }
        // Contents are padded to whole blocks: a 700-byte file takes (700 + 511) / 512 * 512 =
        // 1024 bytes, so the next header is 1536 bytes further on.
        offset += 512 + (size + 511) / 512 * 512;
      }
      return map;
    }

    private static String text(byte[] data, int offset, int length) {
      // Reads up to a NUL or the field's length, whichever comes first.
      int end = offset;
      while (end < offset + length && data[end] != 0) end++;
      return new String(data, offset, end - offset, StandardCharsets.UTF_8);
    }
  }

  private static final class NativePharHandler extends OffsetPharHandler {
    NativePharHandler(@NotNull String path) {
      super(path);
    }

    /**
     * The manifest, in little-endian numbers: its length, the entry count, the API version (2 bytes), flags, the alias
     * and metadata (each a length and bytes); then per entry its name, size, time, stored size, CRC, flags and metadata.
     */
    @Override
    protected Map<String, EntryInfo> createEntriesMap() throws IOException {
      byte[] data = Files.readAllBytes(getFile().toPath());
      // ISO-8859-1 maps each byte to one char, so the index found in the string is also the byte
      // index.
      int start = new String(data, StandardCharsets.ISO_8859_1).indexOf(HALT_COMPILER);
      if (start < 0) throw new IOException("not a phar: no " + HALT_COMPILER);
      start += HALT_COMPILER.length();
      // After the marker, an optional " ?>" and one line break (CRLF or LF) are skipped, so start
      // lands on the manifest's length.
      if (startsWith(data, start, " ?>")) start += 3;
      if (startsWith(data, start, "\r\n")) start += 2;
      else if (startsWith(data, start, "\n")) start++;
      Map<String, EntryInfo> map = new LinkedHashMap<>();
      try {
        // The buffer's positions are indexes into the whole array, and the first one is start.
        ByteBuffer manifest = ByteBuffer.wrap(data, start, data.length - start).order(ByteOrder.LITTLE_ENDIAN);
        // Entry contents follow the 4-byte length and the manifest: with start 100 and a length of
        // 60, the first entry's bytes begin at 164.
        long offset = start + 4L + manifest.getInt();
        int count = manifest.getInt();
        // Skips the 2-byte API version and the 4-byte archive flags.
        manifest.position(manifest.position() + 2 + 4);
        skipBlock(manifest);
        skipBlock(manifest);
        for (int i = 0; i < count; i++) {
          byte[] name = new byte[manifest.getInt()];
          manifest.get(name);
          // The 32-bit numbers are masked so they read as unsigned; the time is in seconds and
          // becomes milliseconds.
          long size = manifest.getInt() & 0xFFFFFFFFL;
          long time = (manifest.getInt() & 0xFFFFFFFFL) * 1000;
          long storedSize = manifest.getInt() & 0xFFFFFFFFL;
          // The CRC is read and dropped.
          manifest.getInt();
          int flags = manifest.getInt();
          skipBlock(manifest);
          String path = new String(name, StandardCharsets.UTF_8);
          boolean directory = path.endsWith("/");
          path = path.replaceAll("/+$", "");
          addEntry(map, path, directory, size, time);
          if (!directory) myStored.put(path, new long[]{offset, storedSize, flags});
          // Every entry, directory or not, moves the offset on by its stored size, since contents
          // lie back to back in manifest order; with a first stored size of 30, the second entry
          // starts at 194.
          offset += storedSize;
        }
      }
      catch (RuntimeException e) {
        // Underflows, negative array sizes and bad positions from a truncated or malformed
        // manifest all surface as one IOException.
        throw new IOException("broken phar manifest: " + e, e);
      }
      return map;
    }

    /**
     * Skips a length and as many bytes.
     */
    private static void skipBlock(ByteBuffer buffer) {
      int length = buffer.getInt();
      buffer.position(buffer.position() + length);
    }

    private static boolean startsWith(byte[] data, int offset, String prefix) {
      // The length check comes first, so new String never reads past the array.
      return data.length >= offset + prefix.length()
             && new String(data, offset, prefix.length(), StandardCharsets.ISO_8859_1).equals(prefix);
    }
  }
}
