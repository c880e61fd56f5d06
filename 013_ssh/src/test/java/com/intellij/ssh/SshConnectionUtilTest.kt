/*
 * Tests helpers of the ssh package that convert a timeout to milliseconds, recognise PAM password
 * prompts, and build an error message from an exception and its causes.
 */
package com.intellij.ssh

import org.junit.jupiter.api.Assertions.assertEquals
import org.junit.jupiter.api.Assertions.assertFalse
import org.junit.jupiter.api.Assertions.assertTrue
import org.junit.jupiter.api.Test
import org.junit.jupiter.api.assertThrows
import java.net.ConnectException
import java.net.UnknownHostException
import java.util.concurrent.TimeUnit

class SshConnectionUtilTest {
  @Test
  fun timeoutIsConvertedClampedAndNeverNegative() {
    assertEquals(3_000, toTimeoutInMillis(3, TimeUnit.SECONDS))
    // 3,000,000 seconds is 3,000,000,000 ms, above Int.MAX_VALUE (2,147,483,647), so the result is
    // clamped to it.
    assertEquals(Int.MAX_VALUE, toTimeoutInMillis(3_000_000, TimeUnit.SECONDS))
    assertThrows<IllegalArgumentException> { toTimeoutInMillis(-1, TimeUnit.MILLISECONDS) }
  }

  @Test
  fun pamPasswordPromptsAreKnownInTranslationAndOpenPamForm() {
    assertTrue(isPamUnixPasswordPrompted("Password: "))
    // A translated prompt is recognised too.
    assertTrue(isPamUnixPasswordPrompted("Passwort: "))
    assertTrue(isPamUnixPasswordPrompted("Password:"))
    assertTrue(isPamUnixPasswordPrompted("Password for me@example.com:"))
    // With a space in the part before the colon, the prompt is no longer recognised.
    assertFalse(isPamUnixPasswordPrompted("Password for my name@example.com:"))
    assertFalse(isPamUnixPasswordPrompted("Enter passphrase for key: "))
  }

  @Test
  fun messageNamesTheNetworkReason() {
    // The UnknownHostException sits two levels deep, as the cause of the ConnectException.
    val unknownHost = Exception("Cannot connect", ConnectException("refused").apply { initCause(UnknownHostException("nowhere")) })
    assertEquals("Cannot connect (Host not found)", getMessage(unknownHost, true))
    // With false and no unknown host, the result is the ConnectException's message rather than the
    // outer one.
    assertEquals("refused", getMessage(Exception("Cannot connect", ConnectException("refused")), false))
    // Without a cause the message comes back unchanged.
    assertEquals("Cannot connect", getMessage(Exception("Cannot connect"), true))
  }
}
