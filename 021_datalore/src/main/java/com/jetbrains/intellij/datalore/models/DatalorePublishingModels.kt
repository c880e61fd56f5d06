package com.jetbrains.intellij.datalore.models

import com.intellij.openapi.vfs.VirtualFile
import kotlinx.serialization.json.Json
import kotlinx.serialization.json.JsonConfiguration
import kotlinx.serialization.json.JsonObject

private fun parseObject(response: String): JsonObject = Json(JsonConfiguration.Stable).parseJson(response).jsonObject

/**
 * A notebook to upload with the publishing token.
 */
data class DatalorePublishingContext(val notebookFile: VirtualFile, val token: String, val isPublic: Boolean)

/**
 * New content for an uploaded notebook.
 */
data class DataloreUpdatePublishingContext(val notebookFile: VirtualFile, val token: String, val notebookId: String, val isPublic: Boolean)

data class DataloreUpdatePrivacyContext(val notebookId: String, val isPublic: Boolean, val token: String)

/**
 * A publishing token; the owner is known once the user has confirmed the token.
 */
data class DatalorePublishingTokenResponse(val value: String, val ownerId: String?, val isValidated: Boolean) {
  companion object {
    fun fromString(response: String): DatalorePublishingTokenResponse = parseObject(response).let {
      DatalorePublishingTokenResponse(it.getPrimitive("value").content,
                                      it.getPrimitiveOrNull("ownerId")?.contentOrNull,
                                      it.getPrimitive("isValidated").boolean)
    }
  }
}

/**
 * A notebook as the publishing service holds it.
 */
data class DatalorePublishingNotebookMeta(val notebookId: String, val link: String, val public: Boolean, val owner: String) {
  companion object {
    fun fromString(response: String): DatalorePublishingNotebookMeta = parseObject(response).let {
      DatalorePublishingNotebookMeta(it.getPrimitive("notebookId").content,
                                     it.getPrimitive("link").content,
                                     it.getPrimitive("public").boolean,
                                     it.getPrimitive("owner").content)
    }
  }
}

/**
 * The answer to an upload: the new notebook.
 */
data class DatalorePublishingWorkbookResponse(val meta: DatalorePublishingNotebookMeta) {
  companion object {
    fun fromString(response: String) = DatalorePublishingWorkbookResponse(DatalorePublishingNotebookMeta.fromString(response))
  }
}
