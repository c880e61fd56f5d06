/*
 * Views a Jupyter message as a clear-output message and reads its wait flag from the content.
 */
package org.jetbrains.plugins.notebooks.jupyter.connections.execution.message

class JupyterClearOutputMessage(jupyterMessage: JupyterMessage) : JupyterMessage by jupyterMessage {

  val wait: Boolean
    get() = messageContent.get("wait").asBoolean

}
