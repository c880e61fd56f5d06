/*
 * Adapts sshj's slf4j logging to the IDE Logger. Each overload that takes arguments fills the
 * slf4j {} placeholders with MessageFormatter and hands on only the finished string. Factory is
 * the LoggerFactory given to sshj. The enabled checks let callers skip building messages for
 * levels that are off.
 */
package com.intellij.ssh.impl.sshj

import com.intellij.openapi.diagnostic.Logger
import net.schmizz.sshj.common.LoggerFactory
import org.slf4j.helpers.MarkerIgnoringBase
import org.slf4j.helpers.MessageFormatter
import java.io.PrintWriter
import java.io.StringWriter

/**
 * sshj logger: errors are reported as warnings, warn and info go to [SSHJ_LOG],
 * debug and trace go to a separate "#sshj.<name>" category.
 */
@Suppress("UnstableApiUsage")
internal class DimmedLogger(name: String) : MarkerIgnoringBase() {
  /**
   * The "#sshj.<name>" category gives each sshj logger name its own debug and trace switch, while
   * the other levels share SSHJ_LOG.
   */
  private val debugDelegate: Logger = Logger.getInstance("#sshj.${name}")

  init {
    // name is a protected field of slf4j's base logger class; setting it makes getName() report
    // the sshj name.
    this.name = name
  }

  /**
   * Each getLogger call builds a new DimmedLogger; the class overload uses the fully qualified
   * class name.
   */
  companion object Factory : LoggerFactory {
    override fun getLogger(name: String): org.slf4j.Logger = DimmedLogger(name)

    override fun getLogger(clazz: Class<*>): org.slf4j.Logger = DimmedLogger(clazz.name)
  }

  /**
   * The plain-string form passes format unchanged, so any {} in it stays literal.
   */
  override fun error(format: String?) {
    SSHJ_LOG.warn(format)
  }

  override fun error(format: String?, arg1: Any?, arg2: Any?) {
    // Placeholders are filled from left to right: format "{} of {}" with 3 and 5 gives "3 of 5".
    SSHJ_LOG.warn(MessageFormatter.format(format, arg1, arg2).message)
  }

  override fun error(format: String?, arg: Any?) {
    SSHJ_LOG.warn(MessageFormatter.format(format, arg).message)
  }

  /**
   * The throwable is passed to warn as the cause, so its stack trace is logged along with the
   * message.
   */
  override fun error(format: String?, t: Throwable) {
    SSHJ_LOG.warn(format, t)
  }

  /**
   * Kotlin passes the vararg to arrayFormat as an array, whose elements fill the placeholders in
   * order.
   */
  override fun error(format: String?, vararg args: Any?) {
    SSHJ_LOG.warn(MessageFormatter.arrayFormat(format, args).message)
  }

  override fun warn(format: String) {
    SSHJ_LOG.warn(format)
  }

  override fun warn(format: String, arg1: Any?) {
    SSHJ_LOG.warn(MessageFormatter.format(format, arg1).message)
  }

  override fun warn(format: String, arg1: Any?, arg2: Any?) {
    SSHJ_LOG.warn(MessageFormatter.format(format, arg1, arg2).message)
  }

  override fun warn(format: String, arg1: Throwable) {
    SSHJ_LOG.warn(format, arg1)
  }

  override fun warn(format: String, vararg args: Any?) {
    SSHJ_LOG.warn(MessageFormatter.arrayFormat(format, args).message)
  }

  override fun info(format: String) {
    SSHJ_LOG.info(format)
  }

  override fun info(format: String, arg1: Any?) {
    SSHJ_LOG.info(MessageFormatter.format(format, arg1).message)
  }

  override fun info(format: String, arg1: Any?, arg2: Any?) {
    SSHJ_LOG.info(MessageFormatter.format(format, arg1, arg2).message)
  }

  override fun info(format: String, arg1: Throwable) {
    SSHJ_LOG.info(format, arg1)
  }

  override fun info(format: String, vararg args: Any?) {
    SSHJ_LOG.info(MessageFormatter.arrayFormat(format, args).message)
  }

  override fun debug(format: String) {
    debugDelegate.debug(format)
  }

  override fun debug(format: String, arg1: Any?) {
    debugDelegate.debug(MessageFormatter.format(format, arg1).message)
  }

  override fun debug(format: String, arg1: Any?, arg2: Any?) {
    debugDelegate.debug(MessageFormatter.format(format, arg1, arg2).message)
  }

  override fun debug(format: String, arg1: Throwable) {
    debugDelegate.debug(format, arg1)
  }

  override fun debug(format: String, vararg args: Any?) {
    debugDelegate.debug(MessageFormatter.arrayFormat(format, args).message)
  }

  override fun trace(format: String) {
    debugDelegate.trace(format)
  }

  override fun trace(format: String, arg1: Any?) {
    debugDelegate.trace(MessageFormatter.format(format, arg1).message)
  }

  override fun trace(format: String, arg1: Any?, arg2: Any?) {
    debugDelegate.trace(MessageFormatter.format(format, arg1, arg2).message)
  }

  override fun trace(format: String, arg1: Throwable) {
    // The stack trace is printed into a StringWriter and appended after a newline, so trace gets
    // one string, unlike debug, which passes the throwable on separately.
    val writer = StringWriter()
    arg1.printStackTrace(PrintWriter(writer))
    debugDelegate.trace("${format}\n${writer}")
  }

  override fun trace(format: String, vararg args: Any?) {
    debugDelegate.trace(MessageFormatter.arrayFormat(format, args).message)
  }

  /**
   * Always true, so sshj builds these messages and SSHJ_LOG's own settings decide whether they
   * appear.
   */
  override fun isErrorEnabled(): Boolean = true

  override fun isWarnEnabled(): Boolean = true

  override fun isInfoEnabled(): Boolean = true

  /**
   * Both follow the per-name debug category, not SSHJ_LOG.
   */
  override fun isDebugEnabled(): Boolean = debugDelegate.isDebugEnabled

  override fun isTraceEnabled(): Boolean = debugDelegate.isTraceEnabled

}
