package org.jetbrains.plugins.notebooks.jupyter.connections.execution.message

/**
 * An execute_request on the shell channel: the code to run, and whether the kernel runs it silently.
 */
class JupyterExecuteRequestMessageBuilder(
  code: String,
  silent: Boolean,
  sessionId: String? = null,
  schema: JupyterProtocolSchema = createProtocolSchema(),
) : JupyterMessageBuilderBase(
  header = createHeader(sessionId, JupyterMessageType.EXECUTE_REQUEST, schema),
  messageContent = createExecuteRequestContent(code, silent),
  channel = JupyterMessageChannel.SHELL,
  schema = schema
)
