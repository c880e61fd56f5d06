/*
 * Opens one SSH connection and one SFTP session for each upload or download call, and
 * try-with-resources closes both. The mappings are handled in list order, with each mapping's
 * local root and remote root read as the two file paths. An IOException, whether from connecting
 * or from a single file, stops the remaining mappings and is rethrown as an ExecutionException
 * that names the direction and the host.
 */
package com.jetbrains.php.remote;

import com.intellij.execution.ExecutionException;
import com.intellij.openapi.project.Project;
import com.intellij.remote.RemoteCredentials;
import com.intellij.util.PathMappingSettings.PathMapping;
import com.jetbrains.plugins.remotesdk.RemoteSdkUtil;

import java.awt.Component;
import java.io.IOException;
import java.util.List;

import net.schmizz.sshj.SSHClient;
import net.schmizz.sshj.sftp.SFTPClient;
import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**
 * Copies files between this machine and a remote interpreter's host over SFTP: each mapping's local path to its
 * remote one, or back.
 */
public class PhpRemoteTransfer {
  private final RemoteCredentials myCredentials;

  public PhpRemoteTransfer(@Nullable Project project, @Nullable Component parent, @NotNull RemoteCredentials credentials) {
    // Only the credentials are kept; the project and the parent component are not stored.
    myCredentials = credentials;
  }

  public void uploadToRemote(@NotNull List<PathMapping> mappings) throws ExecutionException {
    transfer(mappings, true);
  }

  public void downloadFromRemote(@NotNull List<PathMapping> mappings) throws ExecutionException, InterruptedException {
    transfer(mappings, false);
  }

  private void transfer(List<PathMapping> mappings, boolean upload) throws ExecutionException {
    // Resources close in reverse order of opening, so the SFTP session closes before its SSH
    // client.
    try (SSHClient client = RemoteSdkUtil.connect(myCredentials); SFTPClient sftp = client.newSFTPClient()) {
      for (PathMapping mapping : mappings) {
        if (upload) {
          // The remote parent is the text before the last '/': for example, "/tmp/x/a.php" gives
          // "/tmp/x". A path such as "a.php" or "/a.php" gives "", and then no folder is made.
          String parent = mapping.getRemoteRoot().substring(0, Math.max(0, mapping.getRemoteRoot().lastIndexOf('/')));
          if (!parent.isEmpty()) sftp.mkdirs(parent);
          sftp.put(mapping.getLocalRoot(), mapping.getRemoteRoot());
        }
        else {
          sftp.get(mapping.getRemoteRoot(), mapping.getLocalRoot());
        }
      }
    }
    catch (IOException e) {
      throw new ExecutionException("Can't copy files " + (upload ? "to " : "from ") + myCredentials.getHost() + ": " + e.getMessage(), e);
    }
  }
}
