/*
 * Shows a checkbox bound to the trusted flag of one notebook's file-specific trust view, reading
 * and writing that flag directly. Instances come only from create, which returns an
 * always-untrusted action when no view is available.
 */
package org.jetbrains.plugins.notebooks.jupyter.editor

import com.intellij.openapi.actionSystem.AnAction
import com.intellij.openapi.actionSystem.AnActionEvent
import com.intellij.openapi.actionSystem.ex.CheckboxAction
import com.intellij.openapi.actionSystem.ex.CustomComponentAction
import org.jetbrains.plugins.notebooks.jupyter.trust.JupyterTrustManager.FileSpecificView

class JupyterTrustAction private constructor(private val trustView: FileSpecificView) : CheckboxAction(
    "Trusted",
    "Only trusted notebook can execute JavaScript",
    null
), CustomComponentAction {

  override fun isSelected(e: AnActionEvent) = trustView.trusted
  override fun setSelected(e: AnActionEvent, state: Boolean) {
    trustView.trusted = state
  }

  companion object {
    fun create(trustView: FileSpecificView?): AnAction {
      // A null view means there is no per-file trust state, so the fallback is returned as a plain
      // AnAction.
      if (trustView == null) return AlwaysUntrustedAction()
      return JupyterTrustAction(trustView)
    }
  }
}
