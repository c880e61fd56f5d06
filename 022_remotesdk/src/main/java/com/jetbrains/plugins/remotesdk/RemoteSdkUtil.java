/*
 * Opens SSH connections with sshj from remote credentials and builds on them: a connect-and-close
 * check whose error text dialogs and forms show, running one command and collecting its output,
 * and small helpers for browsing and for renamed SSH configurations. connect is the single place
 * that sets timeouts, host key checking and login; the other connecting methods go through it and
 * close the client themselves.
 */
package com.jetbrains.plugins.remotesdk;

import com.intellij.execution.ExecutionException;
import com.intellij.execution.configurations.GeneralCommandLine;
import com.intellij.execution.process.ProcessOutput;
import com.intellij.openapi.project.Project;
import com.intellij.openapi.projectRoots.SdkAdditionalData;
import com.intellij.openapi.ui.Messages;
import com.intellij.remote.CredentialsType;
import com.intellij.remote.RemoteCredentials;
import com.intellij.remote.RemoteSdkAdditionalData;
import com.intellij.remote.SshConfigCredentialsHolder;
import com.intellij.remote.SshConnectionConfigPatch.HostKeyVerifier.StrictHostKeyChecking;
import com.intellij.ssh.RemoteCredentialsUtil;
import com.intellij.ssh.SshConnectionUtil;
import com.intellij.ssh.impl.sshj.KnownHostsVerifier;
import com.intellij.ssh.ui.unified.SshUiData;
import com.intellij.util.containers.ContainerUtil;
import com.jetbrains.plugins.webDeployment.ui.ServerBrowserDialog;

import java.awt.Component;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.nio.charset.StandardCharsets;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CompletableFuture;
import java.util.concurrent.TimeUnit;

import javax.swing.JTextField;

import net.schmizz.sshj.SSHClient;
import net.schmizz.sshj.connection.channel.direct.Session;
import org.jetbrains.annotations.Nullable;

/**
 * Connecting to the hosts of remote interpreters over SSH: checking the connection, running a command, browsing.
 */
public final class RemoteSdkUtil {
  /**
   * The credentials types whose connections are made over SSH.
   */
  public static final List<CredentialsType<?>> sshOrVagrantCredentialsTypes =
    ContainerUtil.immutableList(SshCredentialsType.getInstance(), SshConfigCredentialsType.getInstance(),
                                WebDeploymentCredentialsType.getInstance(), VagrantCredentialsType.getInstance());

  /**
   * Where the known host keys are read from: the file this system property names, else ~/.ssh/known_hosts. The user is
   * asked about a key that isn't there.
   */
  public static final String KNOWN_HOSTS_PROPERTY = "remote.sdk.ssh.known.hosts";
  /**
   * Serves as the connect timeout, the socket timeout, and the wait for a command's exit after its
   * output ends.
   */
  private static final int TIMEOUT_MILLIS = 30_000;

  private RemoteSdkUtil() {
  }

  /**
   * A client connected and logged in with the credentials; the caller closes it.
   */
  public static SSHClient connect(RemoteCredentials credentials) throws IOException {
    SSHClient client = new SSHClient();
    try {
      client.setConnectTimeout(TIMEOUT_MILLIS);
      client.setTimeout(TIMEOUT_MILLIS);
      // Read on each connect, so changing the property affects the next connection only.
      File knownHosts = new File(System.getProperty(KNOWN_HOSTS_PROPERTY,
                                                    System.getProperty("user.home") + File.separator + ".ssh" + File.separator + "known_hosts"));
      client.addHostKeyVerifier(new KnownHostsVerifier(knownHosts, StrictHostKeyChecking.ASK));
      // The host key is checked during connect, before any password or key is sent.
      client.connect(credentials.getHost(), credentials.getPort());
      switch (credentials.getAuthType()) {
        case PASSWORD:
          client.authPassword(credentials.getUserName(), credentials.getPassword());
          break;
        case KEY_PAIR:
          // A null passphrase loads the key as unencrypted; otherwise the passphrase is used to
          // decrypt the key file.
          client.authPublickey(credentials.getUserName(), credentials.getPassphrase() == null
                                                          ? client.loadKeys(credentials.getPrivateKeyFile())
                                                          : client.loadKeys(credentials.getPrivateKeyFile(), credentials.getPassphrase()));
          break;
        case OPEN_SSH:
          // No key is passed here; sshj looks for keys on its own.
          client.authPublickey(credentials.getUserName());
          break;
      }
      return client;
    }
    catch (IOException | RuntimeException e) {
      // Closes a half-open client on a failed connect or login, since the caller never receives it
      // to close.
      client.close();
      throw e;
    }
  }

  private static String connectionError(RemoteCredentials credentials, Exception e) {
    // The target appears as user@host:port with the port as typed, for example dev@build:2222.
    return RemoteSdkBundle.message("can.t.connect.to.0.1",
                                   credentials.getUserName() + "@" + credentials.getHost() + ":" + credentials.getLiteralPort(),
                                   SshConnectionUtil.getMessage(e, false));
  }

  /**
   * Connects and disconnects: null when that works, else why it doesn't.
   */
  public static @Nullable String checkConnection(RemoteCredentials credentials) {
    // The try-with-resources closes the client at once; only reaching this point matters.
    try (SSHClient ignored = connect(credentials)) {
      return null;
    }
    catch (IOException | IllegalArgumentException e) {
      return connectionError(credentials, e);
    }
  }

  public static boolean testConnection(@Nullable Component parent, RemoteCredentials credentials) {
    return testConnection(parent, credentials, false);
  }

  /**
   * Connects with the credentials; shows why where that fails, and the success where asked to.
   */
  public static boolean testConnection(@Nullable Component parent, RemoteCredentials credentials, boolean showSuccess) {
    String error = checkConnection(credentials);
    if (error != null) {
      Messages.showErrorDialog(parent, error, RemoteSdkBundle.message("test.connection.title"));
      return false;
    }
    if (showSuccess) {
      Messages.showInfoMessage(parent, RemoteSdkBundle.message("successfully.connected.to.0", credentials.getHost()),
                               RemoteSdkBundle.message("test.connection.title"));
    }
    return true;
  }

  /**
   * Runs the command on the remote host, in the command line's working directory, and waits for it to end.
   */
  public static ProcessOutput getProcessOutput(@Nullable Project project, RemoteCredentials credentials, GeneralCommandLine commandLine)
    throws ExecutionException {
    SSHClient client;
    try {
      client = connect(credentials);
    }
    catch (IOException e) {
      throw new ExecutionException(connectionError(credentials, e), e);
    }
    // Resources close in reverse order: the session first, then the client.
    try (client; Session session = client.startSession()) {
      Session.Command command = session.exec(RemoteCredentialsUtil.remoteCommand(commandLine));
      // Standard error is drained on another thread while this one reads standard output, because
      // reading one stream to its end first can stall when the command fills the other. read wraps
      // an IOException in IllegalStateException, which join then rethrows inside a
      // CompletionException.
      CompletableFuture<String> stderr = CompletableFuture.supplyAsync(() -> read(command.getErrorStream()));
      String stdout = read(command.getInputStream());
      // Output can end before the exit status arrives, so this waits up to the timeout; a status
      // still missing becomes -1.
      command.join(TIMEOUT_MILLIS, TimeUnit.MILLISECONDS);
      Integer exitStatus = command.getExitStatus();
      return new ProcessOutput(stdout, stderr.join(), exitStatus != null ? exitStatus : -1);
    }
    catch (IOException e) {
      // Failures after connecting, unlike connection failures, keep only the exception's own
      // message.
      throw new ExecutionException(e.getMessage(), e);
    }
  }

  private static String read(InputStream stream) {
    try {
      ByteArrayOutputStream bytes = new ByteArrayOutputStream();
      stream.transferTo(bytes);
      // Output is decoded as UTF-8 whatever the remote locale.
      return bytes.toString(StandardCharsets.UTF_8);
    }
    catch (IOException e) {
      throw new IllegalStateException(e);
    }
  }

  public static CredentialsDeployable createDeployable(RemoteCredentials credentials) {
    return new CredentialsDeployable(credentials);
  }

  /**
   * Shows the remote path browser, starting from the field's path, and gives it back once closed.
   */
  public static ServerBrowserDialog showBrowseRemoteDialog(String title, JTextField pathField, boolean foldersOnly,
                                                           CredentialsDeployable deployable) {
    ServerBrowserDialog dialog = new ServerBrowserDialog(title, pathField, pathField.getText(), foldersOnly, deployable);
    dialog.show();
    return dialog;
  }

  /**
   * Points the interpreter's SSH configuration at its current id and name in the map, by the id it refers to.
   */
  public static void updateSshConfigData(SdkAdditionalData data, Map<String, SshUiData> idToConfigMap) {
    // Other SDK data, data without SSH-config credentials, and credentials without an id are left
    // as they are.
    if (!(data instanceof RemoteSdkAdditionalData<?>)) return;
    RemoteSdkAdditionalData<?> remoteData = (RemoteSdkAdditionalData<?>)data;
    SshConfigCredentialsHolder credentials = remoteData.getCredentials(SshConfigCredentialsType.SSH_CONFIG_BASED_CREDENTIALS);
    if (credentials == null || credentials.getSshId() == null) return;
    // Keyed by configuration id: for an interpreter pointing at id a under an old name, an entry
    // for a whose configuration was renamed makes the holder carry the new name; ids missing from
    // the map are left untouched.
    SshUiData current = idToConfigMap.get(credentials.getSshId().getId());
    if (current != null) credentials.copyFrom(new SshConfigCredentialsHolder(current.getConfig().createPresentableId()));
  }
}
