/*
 * Runs RemoteSdkUtil's connection check and a remote command against a local SSH server fixture,
 * with credentials resolved from IDE-level SSH configurations registered for each case. The
 * fixture's host key is written to a known_hosts file, and a system property points RemoteSdkUtil
 * at it. The finally block clears the property afterwards rather than restoring an earlier value.
 */
package com.jetbrains.plugins.remotesdk;

import com.intellij.execution.ExecutionException;
import com.intellij.execution.configurations.GeneralCommandLine;
import com.intellij.remote.AuthType;
import com.intellij.remote.RemoteCredentials;
import com.intellij.remote.SshConfigCredentialsHolder;
import com.intellij.ssh.SshdFixture;
import com.intellij.ssh.config.unified.SshConfig;
import com.intellij.ssh.config.unified.SshConfigManager;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.Timeout;

import java.nio.file.Files;
import java.nio.file.Path;

import static org.junit.jupiter.api.Assertions.*;

/**
 * Each test method in the class fails if it runs longer than 60 seconds.
 */
@Timeout(60)
class RemoteSdkUtilAgainstSshdTest {
  /**
   * Each call registers another IDE-level configuration and resolves credentials from its id, so
   * each case connects with exactly the port and password it was given.
   */
  private static RemoteCredentials sshConfiguration(SshdFixture sshd, String port, String user, String password) {
    SshConfig config = SshConfigManager.getInstance(null).register(false, sshd.getHost(), port, "", user,
                                                                   AuthType.PASSWORD, password, null, false, false, null, null);
    return SshConfigCredentialsType.createRemoteCredentials(null, new SshConfigCredentialsHolder(config.createPresentableId()));
  }

  @Test
  void connectionTestAndCommandWorkWithTheRightPasswordAndTellWhyNotWithAWrongOneOrAPortOutOfRange() throws Exception {
    try (SshdFixture sshd = new SshdFixture()) {
      String user = SshdFixture.createPasswordUser("right password");
      Path knownHosts = Files.writeString(sshd.getDir().resolve("known_hosts"), sshd.knownHostsLine() + "\n");
      System.setProperty(RemoteSdkUtil.KNOWN_HOSTS_PROPERTY, knownHosts.toString());

      RemoteCredentials right = sshConfiguration(sshd, String.valueOf(sshd.getPort()), user, "right password");
      assertTrue(RemoteSdkUtil.testConnection(null, right, false));
      // The remote echo output keeps its trailing newline.
      assertEquals("hello world\n", RemoteSdkUtil.getProcessOutput(null, right, new GeneralCommandLine("echo", "hello world")).getStdout());

      RemoteCredentials wrong = sshConfiguration(sshd, String.valueOf(sshd.getPort()), user, "wrong password");
      // A wrong password makes testConnection return false, while getProcessOutput throws with the
      // user, host, port and reason.
      assertFalse(RemoteSdkUtil.testConnection(null, wrong, false));
      ExecutionException e = assertThrows(ExecutionException.class,
                                          () -> RemoteSdkUtil.getProcessOutput(null, wrong, new GeneralCommandLine("echo", "hello")));
      assertEquals("Can't connect to " + user + "@127.0.0.1:" + sshd.getPort() + ": Exhausted available authentication methods", e.getMessage());

      // checkConnection reports the failure as a returned message rather than an exception. Port
      // 70000 is above 65535, but it is only rejected when the connection is attempted.
      assertEquals("Can't connect to " + user + "@127.0.0.1:70000: port out of range:70000",
                   RemoteSdkUtil.checkConnection(sshConfiguration(sshd, "70000", user, "right password")));
    }
    finally {
      System.clearProperty(RemoteSdkUtil.KNOWN_HOSTS_PROPERTY);
    }
  }
}
