package com.intellij.ssh.process;

import com.intellij.remote.RemoteProcess;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

import net.schmizz.sshj.SSHClient;
import net.schmizz.sshj.connection.channel.direct.Session;

/**
 * A command running on a host over SSH, as a process: its streams, its end and its exit status. The connection is
 * closed when the command ends or is destroyed.
 */
public class SshExecProcess extends RemoteProcess {
  private final SSHClient myClient;
  private final Session.Command myCommand;

  public SshExecProcess(SSHClient client, Session.Command command) {
    myClient = client;
    myCommand = command;
  }

  @Override
  public OutputStream getOutputStream() {
    return myCommand.getOutputStream();
  }

  @Override
  public InputStream getInputStream() {
    return myCommand.getInputStream();
  }

  @Override
  public InputStream getErrorStream() {
    return myCommand.getErrorStream();
  }

  @Override
  public int waitFor() throws InterruptedException {
    while (myCommand.isOpen() && myCommand.getExitStatus() == null) {
      Thread.sleep(20);
    }
    destroy();
    Integer status = myCommand.getExitStatus();
    return status != null ? status : -1;
  }

  @Override
  public int exitValue() {
    Integer status = myCommand.getExitStatus();
    if (status == null) throw new IllegalThreadStateException("the command runs");
    return status;
  }

  @Override
  public void destroy() {
    try {
      try {
        myCommand.close();
      }
      finally {
        myClient.close();
      }
    }
    catch (IOException ignored) {
      // the connection is gone either way
    }
  }
}
