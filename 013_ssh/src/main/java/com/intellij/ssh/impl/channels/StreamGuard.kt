package com.intellij.ssh.impl.channels

/**
 * Runs every operation of a guarded channel stream.
 */
interface StreamGuard {
  fun <T> call(operation: () -> T): T
}
