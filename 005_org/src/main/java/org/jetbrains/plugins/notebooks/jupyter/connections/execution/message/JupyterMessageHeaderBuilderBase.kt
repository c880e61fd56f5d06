package org.jetbrains.plugins.notebooks.jupyter.connections.execution.message

import java.time.OffsetDateTime
import java.time.ZoneOffset
import java.time.format.DateTimeFormatter
import java.util.UUID

/**
 * A new header: a fresh message id and the current time; without a session id the session field is empty.
 */
open class JupyterMessageHeaderBuilderBase(
  private val username: String,
  private val sessionId: String?,
  private val messageType: JupyterMessageType,
  private val schema: JupyterProtocolSchema,
) {
  open fun build() = JupyterMessageHeader(
    msgId = UUID.randomUUID().toString(),
    sessionId = sessionId ?: "",
    username = username,
    messageType = messageType,
    version = schema.version,
    date = OffsetDateTime.now(ZoneOffset.UTC).format(DateTimeFormatter.ISO_OFFSET_DATE_TIME),
  )
}
