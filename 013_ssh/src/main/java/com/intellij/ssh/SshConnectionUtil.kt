/*
 * Converts timeouts to an int millisecond count, recognises PAM password prompts and turns a
 * throwable into a one-line message for the user. A prompt counts as a password request if it
 * equals an entry from a set of translations, or matches the fixed English forms. The translations
 * are loaded lazily from a classpath resource. The message builder prefers details from network,
 * SSH and SSL causes over the outer exception's own message.
 */
@file:JvmName("SshConnectionUtil")

package com.intellij.ssh

import com.intellij.openapi.util.text.StringUtil
import com.intellij.ssh.impl.SshConnection
import java.io.InputStreamReader
import java.net.ConnectException
import java.net.UnknownHostException
import java.security.cert.CertificateException
import java.security.cert.CertificateExpiredException
import java.text.MessageFormat
import java.util.Base64
import java.util.concurrent.TimeUnit
import java.util.regex.Pattern
import javax.net.ssl.SSLHandshakeException

/**
 * A negative result fails the require check. Results above Int range are clamped rather than
 * wrapped: 30 days is 2,592,000,000 ms and returns 2,147,483,647, while 3 days is 259,200,000 ms
 * and is returned as is.
 */
fun toTimeoutInMillis(timeout: Long, timeUnit: TimeUnit): Int {
  val timeoutInMillis = TimeUnit.MILLISECONDS.convert(timeout, timeUnit)
  require(timeoutInMillis >= 0) { "Invalid timeout value: $timeoutInMillis" }
  if (timeoutInMillis > Integer.MAX_VALUE) {
    return Integer.MAX_VALUE
  }
  else {
    return timeoutInMillis.toInt()
  }
}

private fun isOpenPamPasswordPrompt(message: String): Boolean {
  // The pattern allows no spaces in the user or host part, for example "Password for bob@srv:",
  // and it is recompiled on every call.
  return message == "Password:" || Pattern.compile("^Password for [^ ]+@[^ ]+:$").matcher(message).matches()
}

fun isPamUnixPasswordPrompted(message: String) = linuxPamPasswordPromptTranslations.contains(message) || isOpenPamPasswordPrompt(message)

fun getMessage(throwable: Throwable?, full: Boolean): String {
  val cause = throwable!!.cause
  var reason: String? = throwable.message
  if (cause != null && cause !== throwable && (cause is ConnectException || cause is UnknownHostException || cause is SshException)) {
    val networkMessageCause = if (cause.cause != null) {
      getNetworkExceptionMessage(cause.cause)
    } else {
      null
    }
    // For a connect, unknown-host or SSH cause, the message of that cause's own cause wins when
    // one exists. Otherwise the cause's message is used, and an UnknownHostException at either
    // level becomes the host-not-found text.
    reason = if (networkMessageCause != null && cause.cause != null) networkMessageCause else getNetworkExceptionMessage(cause)
    if (reason == null) reason = throwable.message
  }
  if (cause is SSLHandshakeException) {
    val internalCause = cause.cause
    // A certificate failure inside an SSL handshake overrides the reason, prefixed as expired or
    // invalid, but only when the certificate exception has non-blank text.
    if (internalCause is CertificateException && !StringUtil.isEmptyOrSpaces(internalCause.message)) {
      val prefix = if ((internalCause is CertificateExpiredException)) SshBundle.message("expired.certificate") + " " else SshBundle.message("invalid.certificate") + " "
      reason = prefix + internalCause.message
    }
  }
  if (reason == null) {
    reason = SshBundle.message("unknown.reason")
  }
  // In full mode, a reason that differs gives "outer (reason)", which is not stripped of line
  // breaks. Otherwise only the reason is returned, with CR and LF removed.
  return if (full) {
    if (reason != throwable.message) MessageFormat.format("{0} ({1})", throwable.message, reason) else throwable.message!!.replace("\n", "").replace("\r", "")
  } else {
    reason.replace("\n", "").replace("\r", "")
  }
}

private fun getNetworkExceptionMessage(t: Throwable?): String? {
  return if (t is UnknownHostException) {
    SshBundle.message("host.not.found")
  }
  else {
    t!!.message
  }
}

/**
 * Base64-encoded password prompts, one per line; blank lines and lines starting with '#' are skipped.
 */
private val linuxPamPasswordPromptTranslations: Set<String> by lazy {
  // The file is read once, on the first prompt check, as UTF-8. A decoded entry must equal the
  // whole prompt to match.
  SshConnection::class.java.classLoader.getResource("com/intellij/ssh/pam_unix_password_prompt_translations").openStream().use { stream ->
    InputStreamReader(stream, "UTF-8")
      .buffered()
      .lineSequence()
      .filter { it.isNotBlank() && !it.startsWith("#") }
      .map { String(Base64.getDecoder().decode(it)) }
      .toSet()
  }
}
