package com.intellij.ssh

import java.io.ByteArrayOutputStream
import java.io.InputStream
import java.io.OutputStream
import java.io.SequenceInputStream

/**
 * How a command is run through sudo: [prompt] is the password prompt that sudo is told to print (its -p option).
 */
class RunViaSudoInfo(val prompt: String)

/**
 * Gives the sudo password, or null when there is none to give.
 */
fun interface PasswordStringProvider {
  fun providePassword(): String?
}

/**
 * [remainder] is the command's own output: what was read past sudo's prompts, then the rest of the stream.
 */
data class SudoPromptFiniteStateMachineResult(val success: Boolean, val remainder: InputStream)

/**
 * Answers sudo's password prompts on a command's streams. It waits for the prompt on [fromRemote]
 * (standard output with a pty, standard error without: the caller picks it by [hasPty]), dropping
 * what sudo prints before it, writes the password to [toRemote], then reads sudo's verdict: "Sorry,
 * try again." is followed by a new prompt, a line starting with "sudo:" is a refusal, anything else
 * is already the command's output. Without any prompt, sudo needed no password.
 */
class SudoPromptFiniteStateMachine(private val toRemote: OutputStream,
                                   private val fromRemote: InputStream,
                                   hasPty: Boolean,
                                   runViaSudoInfo: RunViaSudoInfo,
                                   private val passwordProvider: PasswordStringProvider) {
  private val prompt = runViaSudoInfo.prompt.toByteArray(Charsets.UTF_8)
  private val sudoError = "sudo:".toByteArray(Charsets.US_ASCII)

  fun doWork(): SudoPromptFiniteStateMachineResult {
    var refused = false
    while (true) {
      val beforePrompt = ByteArrayOutputStream()
      if (!readUntilPrompt(beforePrompt)) {
        return result(!refused, if (refused) ByteArray(0) else beforePrompt.toByteArray())
      }
      val password = passwordProvider.providePassword() ?: return result(false, ByteArray(0))
      toRemote.write("$password\n".toByteArray(Charsets.UTF_8))
      toRemote.flush()
      val verdict = readVerdict()
      when {
        verdict.contentEquals(TRY_AGAIN) -> refused = true
        verdict.startsWith(sudoError) -> return result(false, verdict)
        else -> return result(true, verdict)
      }
    }
  }

  /**
   * Reads up to and including the prompt; false when the stream ends first.
   */
  private fun readUntilPrompt(read: ByteArrayOutputStream): Boolean {
    var matched = 0
    while (matched < prompt.size) {
      val b = fromRemote.read()
      if (b < 0) return false
      read.write(b)
      matched = if (b.toByte() == prompt[matched]) matched + 1 else if (b.toByte() == prompt[0]) 1 else 0
    }
    return true
  }

  /**
   * Skips the line end that follows the password, then reads while the bytes can still be sudo's
   * retry message, or up to the line end of an error of sudo's.
   */
  private fun readVerdict(): ByteArray {
    val read = ByteArrayOutputStream()
    var b = fromRemote.read()
    while (b == '\r'.code || b == '\n'.code) b = fromRemote.read()
    while (b >= 0) {
      read.write(b)
      val bytes = read.toByteArray()
      val maybeRetry = TRY_AGAIN.startsWith(bytes) && !bytes.contentEquals(TRY_AGAIN)
      val maybeError = sudoError.startsWith(bytes) || bytes.startsWith(sudoError) && b != '\n'.code
      if (!maybeRetry && !maybeError) return bytes
      b = fromRemote.read()
    }
    return read.toByteArray()
  }

  private fun ByteArray.startsWith(prefix: ByteArray) = size >= prefix.size && copyOf(prefix.size).contentEquals(prefix)

  private fun result(success: Boolean, consumed: ByteArray) =
    SudoPromptFiniteStateMachineResult(success, SequenceInputStream(consumed.inputStream(), fromRemote))
}
