/*
 * Starts commands on a remote host over SSH. A caller wraps credentials in a ConnectionBuilder,
 * pairs it with a command line through processBuilder and may ask for a pseudo-terminal. The
 * caller then calls start, which connects within a time limit, opens a session and runs the
 * command as the single shell string built by remoteCommand. The returned SshExecProcess receives
 * the connected client. On the IOException and timeout paths it handles, start closes the client.
 */
package com.intellij.ssh;

import com.intellij.execution.ExecutionException;
import com.intellij.execution.configurations.GeneralCommandLine;
import com.intellij.openapi.project.Project;
import com.intellij.remote.RemoteCredentials;
import com.intellij.ssh.process.SshExecProcess;

import java.io.IOException;
import java.util.concurrent.CompletableFuture;
import java.util.concurrent.CompletionException;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.TimeoutException;

import net.schmizz.sshj.SSHClient;
import net.schmizz.sshj.connection.channel.direct.Session;
import org.jetbrains.annotations.Nullable;

/**
 * Running commands with remote credentials over SSH.
 */
public final class RemoteCredentialsUtil {
  private RemoteCredentialsUtil() {
  }

  public static ConnectionBuilder connectionBuilder(RemoteCredentials credentials, @Nullable Project project) {
    return new ConnectionBuilder(credentials, project);
  }

  public static ExecBuilder processBuilder(ConnectionBuilder connection, GeneralCommandLine commandLine) {
    return new ExecBuilder(connection, commandLine);
  }

  /**
   * A command to start on the host, in a pseudo-terminal or not.
   */
  public static final class ExecBuilder {
    private final ConnectionBuilder myConnection;
    private final GeneralCommandLine myCommandLine;
    /**
     * False unless withAllocatePty sets it; the command then runs without a terminal.
     */
    private boolean myAllocatePty;

    private ExecBuilder(ConnectionBuilder connection, GeneralCommandLine commandLine) {
      myConnection = connection;
      myCommandLine = commandLine;
    }

    public ExecBuilder withAllocatePty(boolean allocatePty) {
      myAllocatePty = allocatePty;
      return this;
    }

    /**
     * Connects, waiting up to the given seconds, and starts the command in its working directory with its added environment.
     */
    public SshExecProcess start(int timeoutSeconds) throws ExecutionException {
      // Connecting runs on another thread so the wait below can be bounded; giving up the wait
      // does not stop the connect.
      CompletableFuture<SSHClient> connecting = CompletableFuture.supplyAsync(() -> {
        try {
          return myConnection.connect();
        }
        catch (IOException e) {
          // The supplier can't throw a checked IOException, so it is wrapped; get later reports
          // the IOException as the cause of its ExecutionException.
          throw new CompletionException(e);
        }
      });
      SSHClient client;
      try {
        client = connecting.get(timeoutSeconds, TimeUnit.SECONDS);
      }
      catch (java.util.concurrent.ExecutionException e) {
        // The cause is the IOException from connect, so its message becomes the message of the
        // ExecutionException.
        throw new ExecutionException(e.getCause().getMessage(), e.getCause());
      }
      catch (InterruptedException | TimeoutException e) {
        // The connect may still succeed after the wait gives up; the client is then closed when it
        // arrives.
        connecting.thenAccept(RemoteCredentialsUtil::close);
        // For example a host named build with a 10-second limit gives "Can't connect to build in
        // 10 s".
        throw new ExecutionException("Can't connect to " + myConnection.getCredentials().getHost() + " in " + timeoutSeconds + " s", e);
      }
      try {
        Session session = client.startSession();
        // The PTY has to be requested before exec, since exec starts the command on this session.
        if (myAllocatePty) session.allocateDefaultPTY();
        // The client goes to SshExecProcess along with the command, so closing the connection is
        // no longer start's job once this returns.
        return new SshExecProcess(client, session.exec(remoteCommand(myCommandLine)));
      }
      catch (IOException e) {
        // Without this, a failed session start or exec would leave the connected client open.
        close(client);
        throw new ExecutionException(e.getMessage(), e);
      }
    }
  }

  /**
   * The command line as one command of the host's shell: run in its working directory, with its added environment.
   */
  public static String remoteCommand(GeneralCommandLine commandLine) {
    StringBuilder command = new StringBuilder();
    // For work directory /tmp/a b, variable FOO set to x'y and command ls, the result is cd
    // '/tmp/a b' && FOO='x'\''y' ls.
    if (commandLine.getWorkDirectory() != null) command.append("cd ").append(quote(commandLine.getWorkDirectory())).append(" && ");
    // Each pair is written before the command as NAME='value', so the shell sets it for that
    // command alone; names are written unquoted.
    commandLine.getEnvironment().forEach((name, value) -> command.append(name).append('=').append(quote(value)).append(' '));
    return command.append(commandLine.getCommandLineString()).toString();
  }

  private static String quote(String s) {
    // Single quotes stop all shell expansion; a quote inside is closed, escaped and reopened, so
    // it's becomes 'it'\''s'.
    return "'" + s.replace("'", "'\\''") + "'";
  }

  private static void close(SSHClient client) {
    try {
      client.close();
    }
    catch (IOException ignored) {
      // the connection is gone either way
    }
  }
}
