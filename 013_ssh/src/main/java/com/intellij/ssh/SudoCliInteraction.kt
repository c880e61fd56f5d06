/*
 * Runs the sudo password exchange over an exec channel and returns a channel that delegates to it.
 * In the returned channel, the stream that carried sudo's prompts is replaced by the remainder
 * left after the exchange. With a PTY, prompts are read from stdout, so inputStream is swapped;
 * without one, they come from stderr, so errorStream is swapped. The underlying channel is closed
 * if the state machine throws or reports failure.
 */
package com.intellij.ssh

import com.intellij.ssh.channels.ExecChannel
import java.io.InputStream

/**
 * The text is kept as raw US-ASCII bytes rather than as a String.
 */
@JvmField
internal val TRY_AGAIN = "Sorry, try again.".toByteArray(Charsets.US_ASCII)

fun interactWithSudoOverSsh(execChannel: ExecChannel, runViaSudoInfo: RunViaSudoInfo, passwordProvider: PasswordStringProvider): ExecChannel {
  val hasPty = execChannel.hasPty
  // The state machine writes replies to the channel's stdin and reads prompts from the stream
  // chosen by hasPty.
  val fsm: SudoPromptFiniteStateMachineResult = try {
    SudoPromptFiniteStateMachine(
      execChannel.outputStream,
      if (hasPty) execChannel.inputStream else execChannel.errorStream,
      hasPty,
      runViaSudoInfo,
      passwordProvider
    ).doWork()
  } catch (t: Throwable) {
    // Closing before rethrowing makes sure a failed exchange does not leave the channel open.
    execChannel.close()
    throw t
  }

  val (success, remainder) = fsm

  // A failed exchange still returns a wrapper, but around a closed channel instead of throwing.
  if (!success) execChannel.close()

  if (hasPty) {
    return object: ExecChannel {
      override fun isConnected() = execChannel.isConnected

      override fun isClosed() = execChannel.isClosed
      /**
       * Reads continue from remainder, which the state machine returned after consuming the prompt
       * exchange from stdout.
       */
      override fun getInputStream(): InputStream = remainder
      override fun getOutputStream() = execChannel.outputStream
      override fun getExitStatus() = execChannel.exitStatus
      override fun getHasPty() = execChannel.hasPty
      override fun getLocalTunnel(remotePort: Int) = execChannel.getLocalTunnel(remotePort)
      override fun getSshSession() = execChannel.sshSession
      override fun terminate() = execChannel.terminate()
      override fun close() = execChannel.close()
      override fun terminate(force: Boolean) = execChannel.terminate(force)
      override fun setPtySize(col: Int, row: Int, wp: Int, hp: Int) = execChannel.setPtySize(col, row, wp, hp)
      override fun getErrorStream(): InputStream = execChannel.errorStream
    }
  }

  return object: ExecChannel {
    override fun isConnected() = execChannel.isConnected

    override fun isClosed() = execChannel.isClosed
    override fun getInputStream(): InputStream = execChannel.inputStream
    override fun getOutputStream() = execChannel.outputStream
    override fun getExitStatus() = execChannel.exitStatus
    override fun getHasPty() = execChannel.hasPty
    override fun getLocalTunnel(remotePort: Int) = execChannel.getLocalTunnel(remotePort)
    override fun getSshSession() = execChannel.sshSession
    override fun terminate() = execChannel.terminate()
    override fun close() = execChannel.close()
    override fun terminate(force: Boolean) = execChannel.terminate(force)
    override fun setPtySize(col: Int, row: Int, wp: Int, hp: Int) = execChannel.setPtySize(col, row, wp, hp)
    /**
     * Without a PTY, sudo's prompts went to stderr, so only errorStream is replaced and stdout is
     * passed through untouched.
     */
    override fun getErrorStream(): InputStream = remainder
  }
}
