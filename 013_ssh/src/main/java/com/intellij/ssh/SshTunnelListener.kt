package com.intellij.ssh

import com.intellij.util.messages.Topic

/**
 * Hears of SSH tunnels that fail, by the local port they served.
 */
interface SshTunnelListener {
  fun onError(localPort: Int, error: Throwable)

  companion object {
    @JvmField
    val TOPIC: Topic<SshTunnelListener> = Topic("SSH tunnel errors", SshTunnelListener::class.java)
  }
}
