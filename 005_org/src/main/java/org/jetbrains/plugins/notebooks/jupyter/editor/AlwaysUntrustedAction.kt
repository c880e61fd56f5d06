package org.jetbrains.plugins.notebooks.jupyter.editor

import com.intellij.openapi.actionSystem.AnActionEvent
import com.intellij.openapi.actionSystem.ex.CheckboxAction

/**
 * The trust checkbox of a notebook whose flag nothing keeps: never checked, and disabled.
 */
class AlwaysUntrustedAction : CheckboxAction("Trusted", "Only trusted notebook can execute JavaScript", null) {
  override fun isSelected(e: AnActionEvent) = false

  override fun setSelected(e: AnActionEvent, state: Boolean) = Unit

  override fun update(e: AnActionEvent) {
    e.presentation.isEnabled = false
  }
}
