/*
 * Builds a comm message, by default a comm_msg on the shell channel. Its content holds the comm id
 * and the given data, and its header uses the same schema as the base.
 */
package org.jetbrains.plugins.notebooks.jupyter.connections.execution.message

import com.google.gson.JsonElement
import com.google.gson.JsonObject

/**
 * sessionId may be null and is handed to createHeader unchanged.
 */
class JupyterCommMessageBuilder(
  sessionId: String? = null,
  channel: JupyterMessageChannel = JupyterMessageChannel.SHELL,
  messageType: JupyterMessageType = JupyterMessageType.COMM_MSG,
  data: JsonElement,
  commId: String,
  schema: JupyterProtocolSchema = createProtocolSchema(),
) : JupyterMessageBuilderBase(
  header = createHeader(sessionId, messageType, schema),
  messageContent = JsonObject().apply {
    addProperty("comm_id", commId)
    add("data", data)
  },
  channel = channel,
  schema = schema
)
