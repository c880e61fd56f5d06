package org.jetbrains.plugins.notebooks.jupyter.connections.execution.message

import com.google.gson.JsonObject

/**
 * A request to a kernel: its header and content, the channel it goes on and the protocol it is written in.
 */
open class JupyterMessageBuilderBase(
  private val header: JupyterMessageHeader,
  private val messageContent: JsonObject,
  private val channel: JupyterMessageChannel,
  private val schema: JupyterProtocolSchema,
) {
  open fun build(): JupyterMessage = JupyterMessageImpl(header, null, JsonObject(), messageContent, channel, schema)
}
