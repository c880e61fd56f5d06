package com.intellij.ssh;

import com.intellij.openapi.project.Project;
import com.intellij.remote.RemoteCredentials;
import com.jetbrains.plugins.remotesdk.RemoteSdkUtil;

import java.io.IOException;

import net.schmizz.sshj.SSHClient;
import org.jetbrains.annotations.Nullable;

/**
 * How to connect to a host over SSH: its credentials, for a project.
 */
public final class ConnectionBuilder {
  private final RemoteCredentials myCredentials;
  private final @Nullable Project myProject;

  public ConnectionBuilder(RemoteCredentials credentials, @Nullable Project project) {
    myCredentials = credentials;
    myProject = project;
  }

  public RemoteCredentials getCredentials() {
    return myCredentials;
  }

  public @Nullable Project getProject() {
    return myProject;
  }

  /**
   * A client connected and logged in; the caller closes it.
   */
  public SSHClient connect() throws IOException {
    return RemoteSdkUtil.connect(myCredentials);
  }
}
