package org.jetbrains.plugins.notebooks.jupyter.nbformat

import com.google.gson.JsonObject
import org.jetbrains.plugins.notebooks.jupyter.connections.execution.message.JupyterMessage
import org.jetbrains.plugins.notebooks.jupyter.connections.execution.message.JupyterMessageType

/**
 * Makes a cell's output from a kernel message that carries one: the message content with its type as output_type.
 */
class JupyterOutputsBuilder {
  fun build(message: JupyterMessage): JsonObject? {
    val type = message.header.messageType
    if (type !in OUTPUT_TYPES) return null
    return message.messageContent.deepCopy().apply {
      remove("transient")
      addProperty("output_type", type.wireName)
    }
  }

  private companion object {
    val OUTPUT_TYPES = setOf(JupyterMessageType.STREAM, JupyterMessageType.DISPLAY_DATA, JupyterMessageType.EXECUTE_RESULT, JupyterMessageType.ERROR)
  }
}
