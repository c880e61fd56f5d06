/*
 * A message's header. Replies name the request's msgId as their parent id.
 */
package org.jetbrains.plugins.notebooks.jupyter.connections.execution.message

data class JupyterMessageHeader(
  val msgId: String,
  val sessionId: String,
  val username: String,
  val messageType: JupyterMessageType,
  val version: String,
  val date: String,
)
