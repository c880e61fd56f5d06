/*
 * Exercises the remote interpreter manager end to end against a local SSH server fixture, and
 * checks command building and connection-type rules without a server. The first test runs php -v,
 * then a script in a chosen work directory, over key-pair SSH, with a known_hosts file published
 * through a system property. It then expects a blank php path to fail with validate's message. The
 * second test maps command arguments through project path mappings and checks the mapped, unmapped
 * and escaped results plus the SDK id. The third test expects browsing to be refused for a WSL
 * connection.
 */
package com.jetbrains.php.remote;

import com.intellij.execution.ExecutionException;
import com.intellij.execution.configurations.GeneralCommandLine;
import com.intellij.execution.process.ProcessOutput;
import com.intellij.ide.plugins.PluginManagerCore;
import com.intellij.openapi.project.Project;
import com.intellij.openapi.project.ProjectManager;
import com.intellij.remote.AuthType;
import com.intellij.remote.RemoteCredentialsHolder;
import com.intellij.remote.RemoteMappingsManager;
import com.intellij.ssh.SshdFixture;
import com.intellij.util.PathMappingSettings.PathMapping;
import com.intellij.wsl.WSLCredentialsType;
import com.jetbrains.php.config.commandLine.PhpCommandSettings;
import com.jetbrains.php.remote.interpreter.PhpRemoteSdkAdditionalData;
import com.jetbrains.php.run.remote.PhpInvalidSdkTypeException;
import com.jetbrains.php.run.remote.PhpRemoteInterpreterManager;
import com.jetbrains.plugins.remotesdk.RemoteSdkUtil;
import com.jetbrains.plugins.remotesdk.SshCredentialsType;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.Timeout;
import org.junit.jupiter.api.io.TempDir;

import java.nio.file.Files;
import java.nio.file.Path;
import java.util.List;

import javax.swing.JTextField;

import static org.junit.jupiter.api.Assertions.*;

/**
 * Any test that runs longer than 60 seconds fails, which bounds a hang on the SSH connection.
 */
@Timeout(60)
class PhpRemoteInterpreterManagerTest {
  /**
   * Builds SSH interpreter data that logs in to the fixture with the fixture's client key instead
   * of a password.
   */
  private static PhpRemoteSdkAdditionalData overSsh(SshdFixture sshd, String phpPath) {
    RemoteCredentialsHolder credentials = new RemoteCredentialsHolder();
    credentials.setHost(sshd.getHost());
    credentials.setLiteralPort(String.valueOf(sshd.getPort()));
    credentials.setUserName(sshd.getUser());
    credentials.setAuthType(AuthType.KEY_PAIR);
    credentials.setPrivateKeyFile(sshd.getClientKey().toString());
    return new PhpRemoteSdkAdditionalData(phpPath, SshCredentialsType.getInstance(), credentials);
  }

  @Test
  void theRegisteredManagerRunsPhpOverSshInTheCommandsDirectoryAndTellsWhyWhereTheInterpreterIsNotSet(@TempDir Path dir) throws Exception {
    // The test expects the plugin to register exactly two classes before the manager is looked up.
    assertEquals(2, PluginManagerCore.getPlugin("com.jetbrains.php.remote.interpreter").createRegisteredClasses());
    Project project = ProjectManager.getInstance().openProject(dir);
    PhpRemoteInterpreterManager manager = PhpRemoteInterpreterManager.getInstance();
    try (SshdFixture sshd = new SshdFixture()) {
      // The fixture's host key is written to a known_hosts file and its path is published through
      // the property so the server key can be checked. The finally block clears the property so
      // that later tests don't inherit it.
      Path knownHosts = Files.writeString(sshd.getDir().resolve("known_hosts"), sshd.knownHostsLine() + "\n");
      System.setProperty(RemoteSdkUtil.KNOWN_HOSTS_PROPERTY, knownHosts.toString());

      PhpRemoteSdkAdditionalData data = overSsh(sshd, "/usr/bin/php");
      ProcessOutput output = manager.getProcessOutput(project, data, new GeneralCommandLine("/usr/bin/php", "-v"), "PHP version", null);
      // The whole output is passed as the failure message, so stderr and the exit code are shown
      // if the check fails.
      assertTrue(output.getStdout().startsWith("PHP 8."), output.toString());
      assertEquals(0, output.getExitCode());
      // Creates "remote project/vendor/bin" and walks two levels up to "remote project". The name
      // contains a space, so the work directory must reach the server intact for getcwd to match.
      Path remoteProject = Files.createDirectories(dir.resolve("remote project/vendor/bin")).getParent().getParent();
      Files.writeString(remoteProject.resolve("vendor/bin/tool"), "<?php echo getcwd();");
      ProcessOutput inProject = manager.getProcessOutput(project, data, new GeneralCommandLine("/usr/bin/php", "vendor/bin/tool")
        .withWorkDirectory(remoteProject.toString()), "Tool", null);
      // toRealPath resolves any symlinks in the temporary path, because getcwd reports the
      // resolved directory.
      assertEquals(remoteProject.toRealPath().toString(), inProject.getStdout(), inProject.toString());

      // A path of one space is blank, so validate rejects it with its message.
      ExecutionException e = assertThrows(ExecutionException.class, () -> manager.getProcessOutput(
        project, overSsh(sshd, " "), new GeneralCommandLine("php", "-v"), "PHP version", null));
      assertEquals("The PHP executable of the remote interpreter is not set", e.getMessage());
    }
    finally {
      System.clearProperty(RemoteSdkUtil.KNOWN_HOSTS_PROPERTY);
    }
  }

  @Test
  void theRemoteCommandMapsLocalPathsThroughTheInterpretersMappingsAndNotesThoseItCantMap(@TempDir Path dir) throws Exception {
    Project project = ProjectManager.getInstance().openProject(dir);
    RemoteCredentialsHolder credentials = new RemoteCredentialsHolder();
    credentials.setHost("example.test");
    credentials.setUserName("deploy");
    PhpRemoteSdkAdditionalData data = new PhpRemoteSdkAdditionalData("/usr/local/bin/php", SshCredentialsType.getInstance(), credentials);
    // The interpreter id links this data to the mappings registered for "remote-php" below.
    data.setInterpreterId("remote-php");
    RemoteMappingsManager.getInstance(project)
      .setForServer(new RemoteMappingsManager.Mappings("php", "remote-php", List.of(new PathMapping(dir.toString(), "/var/www"))));

    PhpCommandSettings command = PhpRemoteInterpreterManager.getInstance().createPhpCommand(project, data);
    // The script lies under the mapped local root, so it becomes /var/www/src/index.php.
    command.setScript(dir.resolve("src/index.php").toString());
    // This path lies under no mapping, so it passes through unchanged and is recorded as invalid,
    // which hasInvalidPathArguments reports.
    command.addPathArgument("/elsewhere/config.php");
    // The escape step doubles the class name's backslashes, which puts \\App\\Kernel on the
    // command line.
    command.addClassFqnArgument("\\App\\Kernel");

    assertEquals(List.of("/usr/local/bin/php", "/var/www/src/index.php", "/elsewhere/config.php", "\\\\App\\\\Kernel"),
                 command.createGeneralCommandLine().getCommandLineList());
    assertTrue(command.hasInvalidPathArguments());
    // The port was never set, so the 22 in the id comes from the holder's default.
    assertEquals("ssh://deploy@example.test:22/usr/local/bin/php", data.getSdkId());
  }

  @Test
  void browsingIsRefusedForAConnectionThatIsNotSsh() {
    PhpRemoteSdkAdditionalData wsl = new PhpRemoteSdkAdditionalData("/usr/bin/php", WSLCredentialsType.getInstance(),
                                                                    WSLCredentialsType.getInstance().createCredentials());
    PhpInvalidSdkTypeException e = assertThrows(PhpInvalidSdkTypeException.class, () -> PhpRemoteInterpreterManager.getInstance()
      .createRemoteBrowserAction(null, wsl, "Browse", new JTextField(), false));
    assertEquals("Browsing is supported only for interpreters that connect over SSH", e.getMessage());
  }
}
