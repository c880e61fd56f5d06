// Stand-in for the host IDE's file helpers.
package com.intellij.openapi.util.io;

import java.io.File;
import java.util.concurrent.ThreadLocalRandom;

public final class FileUtilRt {
  private FileUtilRt() {
  }

  /** The name at the end of the path without its extension: the path itself where its name has none. */
  public static String getNameWithoutExtension(String path) {
    int dot = path.lastIndexOf('.');
    return dot > Math.max(path.lastIndexOf('/'), path.lastIndexOf('\\')) ? path.substring(0, dot) : path;
  }

  /** A path in the temporary directory that no file has yet: prefix, a random number, suffix. */
  public static File generateRandomTemporaryPath(String prefix, String suffix) {
    File dir = new File(System.getProperty("java.io.tmpdir"));
    while (true) {
      File file = new File(dir, prefix + Long.toUnsignedString(ThreadLocalRandom.current().nextLong()) + suffix);
      if (!file.exists()) return file;
    }
  }
}
