package com.jetbrains.plugins.remotesdk;

import com.intellij.openapi.project.Project;
import com.intellij.remote.PresentableId;
import com.intellij.remote.RemoteCredentials;
import com.intellij.ssh.config.unified.SshConfigManager;
import com.intellij.ssh.ui.unified.SshUiData;
import com.jetbrains.plugins.webDeployment.config.FileTransferConfig;
import com.jetbrains.plugins.webDeployment.config.GroupedServersConfigManager;
import com.jetbrains.plugins.webDeployment.config.WebServerConfig;

import org.jetbrains.annotations.Nullable;

public final class RemoteSdkCredentialsProducerImpl {
  private RemoteSdkCredentialsProducerImpl() {
  }

  /**
   * The credentials of the SSH configuration that the deployment server with the id transfers files over; null when
   * there is no such server or configuration.
   */
  public static @Nullable RemoteCredentials getCredentialsBySftpServerId(@Nullable Project project, String serverId) {
    WebServerConfig server = GroupedServersConfigManager.getInstance(project).findServer(serverId);
    FileTransferConfig transfer = server != null ? server.getFileTransferConfig() : null;
    PresentableId sshId = transfer != null ? transfer.getSshPresentableId() : null;
    SshUiData data = sshId != null ? SshConfigManager.getInstance(project).findCurrentData(sshId) : null;
    return data != null ? data.copyToCredentials() : null;
  }
}
