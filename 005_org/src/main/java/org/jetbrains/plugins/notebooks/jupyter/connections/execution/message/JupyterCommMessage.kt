/*
 * Reads comm fields from the delegated message's content. commId and data require their keys.
 * update, state and msgId give false or null when a key is absent.
 */
package org.jetbrains.plugins.notebooks.jupyter.connections.execution.message

import com.google.gson.JsonObject

class JupyterCommMessage(jupyterMessage: JupyterMessage) : JupyterMessage by jupyterMessage {
  val commId: String
    get() = messageContent.get("comm_id").asString!!

  val data: JsonObject
    get() = messageContent.get("data").asJsonObject!!

  val update: Boolean
    get() = data.get("method")?.asString == "update"

  val state: JsonObject?
    get() = data.get("state")?.asJsonObject

  val msgId: String?
    get() = state?.get("msg_id")?.asString
}
