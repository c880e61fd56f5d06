// Stand-in for the host IDE's virtual file: a named file whose content can be read.
package com.intellij.openapi.vfs;

import java.io.IOException;

public abstract class VirtualFile {
  public abstract String getName();

  public abstract byte[] contentsToByteArray() throws IOException;
}
