/*
 * Declares a forwarder contract covering port mappings, delay stepping, a timeout, and peer
 * binding.
 */
package com.jetbrains.gateway.ssh;

public interface SshForwarder{

  int[] getPortMappings();

  long nextDelay(long delay);

  void setTimeout(long timeoutInMillis);

  boolean accepts(SshForwarder otherForwarder);

  void bindPeer(SshForwarder otherForwarder);

}
