/*
 * Turns a JupyterMessage into the JSON text sent over a kernel's websocket, and reads such text
 * back into a message. toJson writes the header's six fields, a parent_header that holds only
 * msg_id, the metadata, the content, the channel and an empty buffers array. fromJson reads the
 * same fields back and gives each message it builds this schema. The factory always makes version
 * 5.3.
 */
package org.jetbrains.plugins.notebooks.jupyter.connections.execution.message

import com.google.gson.JsonArray
import com.google.gson.JsonObject
import com.google.gson.JsonParser

/**
 * A version of the Jupyter messaging protocol: how a message is written to a kernel's websocket and read from it.
 */
class JupyterProtocolSchema(val version: String) {

  fun toJson(message: JupyterMessage): String = JsonObject().apply {
    add("header", JsonObject().apply {
      addProperty("msg_id", message.header.msgId)
      addProperty("session", message.header.sessionId)
      addProperty("username", message.header.username)
      addProperty("msg_type", message.header.messageType.wireName)
      addProperty("version", message.header.version)
      addProperty("date", message.header.date)
    })
    // With no parent message this is an empty object rather than null.
    add("parent_header", JsonObject().apply { message.parentMessageId?.let { addProperty("msg_id", it) } })
    add("metadata", message.metadata)
    add("content", message.messageContent)
    addProperty("channel", message.channel.wireName)
    add("buffers", JsonArray())
  }.toString()

  /**
   * Null for a message of a type or on a channel that this client doesn't read.
   */
  fun fromJson(text: String): JupyterMessage? {
    // Malformed text, text that is not a JSON object, or a header missing one of its fields
    // throws; only an unknown type or channel yields null.
    val json = JsonParser.parseString(text).asJsonObject
    val header = json.getAsJsonObject("header")
    val type = JupyterMessageType.fromWireName(header["msg_type"].asString) ?: return null
    val channel = JupyterMessageChannel.fromWireName(json["channel"].asString) ?: return null
    return JupyterMessageImpl(
      JupyterMessageHeader(header["msg_id"].asString, header["session"].asString, header["username"].asString, type,
                           header["version"].asString, header["date"].asString),
      json.getAsJsonObject("parent_header")?.get("msg_id")?.asString,
      json.getAsJsonObject("metadata") ?: JsonObject(),
      json.getAsJsonObject("content"),
      channel,
      this)
  }
}

object JupyterProtocolSchemaFactory {
  @Deprecated("Always the protocol version this client was written for; the kernel's own version is not asked")
  fun createSchema() = JupyterProtocolSchema("5.3")
}
