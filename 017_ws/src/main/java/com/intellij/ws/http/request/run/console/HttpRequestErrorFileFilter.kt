/*
 * Turns console lines that report a request error into clickable file links. Each instance builds
 * its regex once from a localized message template, filled with a capture for the description and
 * a capture for a trailing path:line:column. getErrorInformation matches a line against that
 * regex, and parse keeps only the link position from the result.
 */
package com.intellij.ws.http.request.run.console

import com.intellij.execution.filters.AbstractFileHyperlinkFilter
import com.intellij.execution.filters.FileHyperlinkRawData
import com.intellij.openapi.components.ServiceManager
import com.intellij.openapi.progress.ProcessCanceledException
import com.intellij.openapi.project.Project
import com.intellij.openapi.util.text.StringUtil
import com.intellij.ws.rest.client.RestClientBundle
import java.util.regex.Pattern

class HttpRequestErrorFileFilter private constructor(project: Project) : AbstractFileHyperlinkFilter(project, BASE_DIR) {

  private val messagePattern = createPattern()

  override fun parse(line: String): List<FileHyperlinkRawData> {
    val errorInfo = getErrorInformation(line)
    return errorInfo?.position?.let { listOf(it) } ?: emptyList()
  }


  fun getErrorInformation(line: String): ErrorInformation? {
    val match = try {
      // The bombed sequence throws ProcessCanceledException once the timeout in milliseconds
      // passes, so a slow match on a long line yields null instead of blocking.
      messagePattern.matcher(StringUtil.newBombedCharSequence(line, REG_EXP_TIMEOUT)).takeIf { it.find() }?.toMatchResult()
    }
    catch (e: ProcessCanceledException) {
      return null
    }

    if (match == null || match.group(POSITION_GROUP) == null) {
      return null
    }

    // The link covers only the path:line:column text, not the message.
    val resultStartIndex = match.start(POSITION_GROUP)
    val resultEndIndex = match.end(POSITION_GROUP)

    val path = match.group(PATH_GROUP)
    val line = match.group(LINE_GROUP)?.toIntOrNull()?.minus(1)
    val column = match.group(COLUMN_GROUP)?.toIntOrNull()?.minus(1)
    val message = match.group(MESSAGE_GROUP)

    if (path == null || line == null || column == null || message == null) {
      return null
    }

    val position = FileHyperlinkRawData(path, line, column, resultStartIndex, resultEndIndex)
    return ErrorInformation(position, message)
  }

  data class ErrorInformation(val position: FileHyperlinkRawData, val message: String)

  companion object {

    private const val REG_EXP_TIMEOUT = 100L

    /**
     * These group numbers assume the template puts the description before the position, because
     * regex groups are numbered by where their opening parentheses appear.
     */
    private const val MESSAGE_GROUP = 1
    private const val POSITION_GROUP = 2
    private const val PATH_GROUP = 3
    private const val LINE_GROUP = 4
    private const val COLUMN_GROUP = 5

    private var BASE_DIR: String? = null

    @JvmStatic
    fun getInstance(project: Project): HttpRequestErrorFileFilter {
      return ServiceManager.getService(project, HttpRequestErrorFileFilter::class.java)
    }

    private fun createPattern(): Pattern {
      val descriptionPattern = "(.+)"
      val pathPattern = "(([^:]+):(\\d+):(\\d+))$"
      val pattern = RestClientBundle.message("http.client.request.error.message.begin", descriptionPattern, pathPattern)
      return Pattern.compile(pattern)
    }
  }
}
