/*
 * Wraps an InputStream so that read, available and close run inside StreamGuard.call, which also
 * returns their results; mark, reset and markSupported go straight to the wrapped stream.
 */
package com.intellij.ssh.impl.channels

import java.io.IOException
import java.io.InputStream

class GuardedInputStream internal constructor(private val guard: StreamGuard,
                                              private val realInputStream: InputStream) : InputStream() {
  override fun read() = guard.call { realInputStream.read() }

  /**
   * The inherited one-argument read(ByteArray) delegates to this overload, so it is guarded too.
   */
  override fun read(b: ByteArray, off: Int, len: Int) = guard.call { realInputStream.read(b, off, len) }

  override fun available() = guard.call { realInputStream.available() }

  override fun close() = guard.call { realInputStream.close() }

  override fun mark(readLimit: Int) = realInputStream.mark(readLimit)

  @Throws(IOException::class)
  override fun reset() = realInputStream.reset()

  override fun markSupported() = realInputStream.markSupported()
}
