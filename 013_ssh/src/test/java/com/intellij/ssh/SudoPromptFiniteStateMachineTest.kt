/*
 * Drives SudoPromptFiniteStateMachine over canned remote output, with a pty and a queue of
 * passwords. Each run checks the success flag, the remainder handed on as the command's output,
 * and the passwords written back.
 */
package com.intellij.ssh

import org.junit.jupiter.api.Assertions.assertEquals
import org.junit.jupiter.api.Test
import java.io.ByteArrayOutputStream

class SudoPromptFiniteStateMachineTest {
  private val info = RunViaSudoInfo("[sudo] ask: ")

  /**
   * Each prompt takes the next password from the iterator, so a prompt that finds the queue empty
   * makes next() throw.
   */
  private fun run(remoteOutput: String, vararg passwords: String?): Triple<Boolean, String, String> {
    val toRemote = ByteArrayOutputStream()
    val answers = passwords.iterator()
    val (success, remainder) = SudoPromptFiniteStateMachine(toRemote, remoteOutput.byteInputStream(), true, info) { answers.next() }.doWork()
    return Triple(success, remainder.readAllBytes().decodeToString(), toRemote.toString())
  }

  @Test
  fun answersPromptAndRetriesAfterSorry() {
    assertEquals(Triple(true, "output\r\n", "pw\n"), run("[sudo] ask: \r\noutput\r\n", "pw"))
    // After "Sorry, try again." the second prompt gets the second password, and only the text
    // after it remains.
    assertEquals(Triple(true, "output", "bad\ngood\n"), run("[sudo] ask: \r\nSorry, try again.\r\n[sudo] ask: \r\noutput", "bad", "good"))
    assertEquals(Triple(true, "no prompt needed", ""), run("no prompt needed"))
  }

  @Test
  fun failsWithoutPasswordOrWhenSudoGivesUp() {
    // A null password fails at once and writes nothing back.
    assertEquals(Triple(false, "", ""), run("[sudo] ask: ", null))
    assertEquals(false, run("[sudo] ask: \r\nsudo: 3 incorrect password attempts\r\n", "bad").first)
    // A retry message followed by the end of the stream leaves no accepted password, so the run
    // fails.
    assertEquals(false, run("[sudo] ask: \r\nSorry, try again.\r\n", "bad").first)
  }
}
