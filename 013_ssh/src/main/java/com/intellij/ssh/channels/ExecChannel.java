package com.intellij.ssh.channels;

import com.intellij.ssh.impl.SshConnection;

import java.io.InputStream;
import java.io.OutputStream;

/**
 * A command running on the remote host: its standard streams, its exit status and its terminal.
 */
public interface ExecChannel extends AutoCloseable {
  boolean isConnected();

  boolean isClosed();

  InputStream getInputStream();

  OutputStream getOutputStream();

  InputStream getErrorStream();

  /**
   * The exit status, or -1 while the command runs.
   */
  int getExitStatus();

  boolean getHasPty();

  /**
   * The local port that is forwarded to the given port of the remote host.
   */
  int getLocalTunnel(int remotePort);

  SshConnection getSshSession();

  void terminate();

  void terminate(boolean force);

  void setPtySize(int col, int row, int wp, int hp);

  @Override
  void close();
}
