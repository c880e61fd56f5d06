package org.jetbrains.plugins.notebooks.jupyter.connections.execution.message

/**
 * The message types this client sends or reads; each is written on the wire in lower case.
 */
enum class JupyterMessageType {
  EXECUTE_REQUEST, EXECUTE_REPLY, EXECUTE_INPUT, EXECUTE_RESULT,
  COMPLETE_REQUEST, COMPLETE_REPLY,
  STREAM, DISPLAY_DATA, UPDATE_DISPLAY_DATA, ERROR, CLEAR_OUTPUT, STATUS,
  COMM_OPEN, COMM_MSG, COMM_CLOSE;

  val wireName: String
    get() = name.lowercase()

  companion object {
    fun fromWireName(name: String): JupyterMessageType? = entries.find { it.wireName == name }
  }
}
