/*
 * Output counterpart of GuardedInputStream: every write, flush and close runs inside
 * StreamGuard.call.
 */
package com.intellij.ssh.impl.channels

import java.io.OutputStream

class GuardedOutputStream internal constructor(private val guard: StreamGuard,
                                               private val realOutputStream: OutputStream) : OutputStream() {
  override fun write(b: Int) = guard.call { realOutputStream.write(b) }

  /**
   * OutputStream's one-argument write(ByteArray) delegates here, so it is guarded as well.
   */
  override fun write(b: ByteArray, off: Int, len: Int) = guard.call { realOutputStream.write(b, off, len) }

  override fun flush() = guard.call { realOutputStream.flush() }

  override fun close() = guard.call { realOutputStream.close() }
}
