package com.jetbrains.plugins.webDeployment.config;

import org.jetbrains.annotations.Nullable;

/**
 * A deployment server: its id, its name and how files reach it.
 */
public final class WebServerConfig {
  private final String myId;
  private final String myName;
  private final @Nullable FileTransferConfig myFileTransferConfig;

  public WebServerConfig(String id, String name, @Nullable FileTransferConfig fileTransferConfig) {
    myId = id;
    myName = name;
    myFileTransferConfig = fileTransferConfig;
  }

  public String getId() {
    return myId;
  }

  public String getName() {
    return myName;
  }

  public @Nullable FileTransferConfig getFileTransferConfig() {
    return myFileTransferConfig;
  }

  /**
   * A path on the server.
   */
  public static final class RemotePath {
    public final String path;

    public RemotePath(String path) {
      this.path = path;
    }
  }
}
