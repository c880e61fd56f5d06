package com.intellij.ssh.impl.sshj.channels

import com.jcraft.jsch.agentproxy.Buffer

/**
 * An agent request of the given size; after the query it holds the agent's response, whose size the
 * connector announces through [checkFreeSize] before it reads the response in.
 */
internal class JschAgentProxyBuffer(size: Int) : Buffer(size) {
  var responseMessageSize: Int = 0
    private set

  override fun checkFreeSize(n: Int) {
    responseMessageSize = n
    super.checkFreeSize(n)
  }
}
