// Stand-in for the host IDE's virtual file manager: the local file system and those registered for other protocols.
package com.intellij.openapi.vfs;

import com.intellij.openapi.extensions.ExtensionPointName;

public final class VirtualFileManager {
  private static final VirtualFileManager ourInstance = new VirtualFileManager();
  private static final ExtensionPointName<VirtualFileSystem> EP_NAME = ExtensionPointName.create("com.intellij.virtualFileSystem");

  public static VirtualFileManager getInstance() {
    return ourInstance;
  }

  /** The file system of the protocol, or null when none is registered for it. */
  public VirtualFileSystem getFileSystem(String protocol) {
    if (StandardFileSystems.FILE_PROTOCOL.equals(protocol)) return StandardFileSystems.local();
    for (VirtualFileSystem system : EP_NAME.getExtensionList()) {
      if (system.getProtocol().equals(protocol)) return system;
    }
    return null;
  }
}
