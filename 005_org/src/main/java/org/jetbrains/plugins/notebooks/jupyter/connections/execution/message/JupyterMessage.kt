package org.jetbrains.plugins.notebooks.jupyter.connections.execution.message

import com.google.gson.JsonObject

/**
 * A message of the Jupyter messaging protocol, sent to a kernel or received from it on one of its channels.
 */
interface JupyterMessage {
  val header: JupyterMessageHeader

  /**
   * The id of the request this message answers; null for a request.
   */
  val parentMessageId: String?

  val metadata: JsonObject

  val messageContent: JsonObject

  val channel: JupyterMessageChannel

  val schema: JupyterProtocolSchema
}

internal class JupyterMessageImpl(
  override val header: JupyterMessageHeader,
  override val parentMessageId: String?,
  override val metadata: JsonObject,
  override val messageContent: JsonObject,
  override val channel: JupyterMessageChannel,
  override val schema: JupyterProtocolSchema,
) : JupyterMessage
