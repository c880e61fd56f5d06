/*
 * Declares an interface only: handlers expose port numbers, retry delays, a timeout and mutual
 * compatibility checks.
 */
package com.jetbrains.gateway.ssh;

public interface SshConnectionHandler {
  void attachListener(SshConnectionHandler handler);
  int[] getPortNumbers() ;
  long nextRetryDelay(long retryNumber);
  void setTimeout(long timeout) ;
  boolean isCompatibleWith(SshConnectionHandler handler);

}
