/*
 * Assembles message headers and request content for the builders. Each content call returns a new
 * JsonObject with fixed Jupyter field names.
 */
package org.jetbrains.plugins.notebooks.jupyter.connections.execution.message

import com.google.gson.JsonObject

/**
 * The username is always the literal "username". Without a schema argument, a new schema is
 * created on each call.
 */
fun createHeader(
  sessionId: String?,
  messageType: JupyterMessageType,
  schema: JupyterProtocolSchema = createProtocolSchema()
): JupyterMessageHeader =
  JupyterMessageHeaderBuilderBase(username = "username", sessionId = sessionId, messageType = messageType, schema = schema).build()

internal fun createExecuteRequestContent(source: String, silent: Boolean): JsonObject = JsonObject().apply {
  addProperty("code", source)
  addProperty("silent", silent)
  // Stdin is allowed whether or not silent is set.
  addProperty("allow_stdin", true)
}

internal fun createCompleteRequestContent(code: String, cursorPos: Int) = JsonObject().apply {
  addProperty("code", code)
  addProperty("cursor_pos", cursorPos)
}

internal fun createProtocolSchema(): JupyterProtocolSchema {
  // Keeps the deprecated factory call and its suppression in this one place.
  @Suppress("DEPRECATION")
  return JupyterProtocolSchemaFactory.createSchema()
}
