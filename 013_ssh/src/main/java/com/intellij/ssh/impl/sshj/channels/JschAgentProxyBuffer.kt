/*
 * Relays one length-prefixed agent message from a stream through a jsch agent-proxy Connector.
 * query reads a 4-byte size and the body, rebuilds the framed message in a buffer and queries the
 * connector. writeTo then emits the reply's size and bytes.
 */
package com.intellij.ssh.impl.sshj.channels

import com.jcraft.jsch.agentproxy.Connector
import java.io.DataInputStream
import java.io.DataOutputStream
import java.io.IOException

internal fun Connector.query(inputStream: DataInputStream): JschAgentProxyBuffer {
  val inputMessageSize = inputStream.readInt()
  // The upper bound keeps size + 4 for the prefix from overflowing Int.
  if (inputMessageSize < 0 || inputMessageSize > Int.MAX_VALUE - 4) {
    throw IOException("Invalid agent message size: $inputMessageSize")
  }
  val inputMessage = ByteArray(inputMessageSize)

  inputStream.readFully(inputMessage)

  val agentBuffer = JschAgentProxyBuffer(inputMessageSize + 4)
  agentBuffer.putInt(inputMessageSize)
  agentBuffer.putByte(inputMessage)
  query(agentBuffer)

  return agentBuffer
}

internal fun JschAgentProxyBuffer.writeTo(outputStream: DataOutputStream) {
  outputStream.writeInt(responseMessageSize)
  outputStream.write(buffer, 0, responseMessageSize)
  outputStream.flush()
}
