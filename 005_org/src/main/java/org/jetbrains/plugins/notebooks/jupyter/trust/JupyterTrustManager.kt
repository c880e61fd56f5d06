package org.jetbrains.plugins.notebooks.jupyter.trust

import com.intellij.openapi.project.Project
import java.util.concurrent.ConcurrentHashMap

/**
 * Which notebook files of a project the user trusts (kept for the session).
 */
class JupyterTrustManager {
  private val trustedPaths = ConcurrentHashMap.newKeySet<String>()

  inner class FileSpecificView(val path: String) {
    var trusted: Boolean
      get() = path in trustedPaths
      set(value) {
        if (value) trustedPaths.add(path) else trustedPaths.remove(path)
      }
  }

  /**
   * Null when there is no file path to keep the flag for.
   */
  fun asFileSpecificView(path: String?): FileSpecificView? = path?.let { FileSpecificView(it) }

  companion object {
    @JvmStatic
    fun getTrustManager(project: Project): JupyterTrustManager = project.getService(JupyterTrustManager::class.java)
  }
}
