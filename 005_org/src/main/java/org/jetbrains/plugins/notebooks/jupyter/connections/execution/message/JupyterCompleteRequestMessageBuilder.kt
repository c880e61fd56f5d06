/*
 * Builds a complete_request message for the shell channel, with the code and cursor position as
 * content. The header and the base share one schema instance.
 */
package org.jetbrains.plugins.notebooks.jupyter.connections.execution.message

class JupyterCompleteRequestMessageBuilder(
  code: String,
  cursorPos: Int,
  sessionId: String? = null,
  schema: JupyterProtocolSchema = createProtocolSchema(),
) : JupyterMessageBuilderBase(
  header = createHeader(sessionId, JupyterMessageType.COMPLETE_REQUEST, schema),
  messageContent = createCompleteRequestContent(code, cursorPos),
  channel = JupyterMessageChannel.SHELL,
  schema = schema
)
