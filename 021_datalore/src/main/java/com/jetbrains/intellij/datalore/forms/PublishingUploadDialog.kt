/*
 * Shows a non-resizable confirmation dialog before a notebook upload, with the Datalore logo
 * beside a bold title naming the notebook, a description and a checkbox. The title, resizability
 * and OK text are set before `init()`, which makes `DialogWrapper` call `createCenterPanel` to
 * build the body. The checkbox is bound to the `showUploadDialog` property of the shared
 * `PluginConfig` instance.
 */
package com.jetbrains.intellij.datalore.forms

import com.intellij.openapi.project.Project
import com.intellij.openapi.ui.DialogWrapper
import com.intellij.openapi.vfs.VirtualFile
import com.intellij.ui.components.JBLabel
import com.intellij.ui.layout.panel
import com.jetbrains.intellij.datalore.DataloreBundle
import com.jetbrains.intellij.datalore.config.PluginConfig
import com.jetbrains.intellij.datalore.util.DATALORE_LOGO
import com.jetbrains.intellij.datalore.util.trimInMiddle
import javax.swing.JComponent

class PublishingUploadDialog(
    myProject: Project,
    private val myNotebook: VirtualFile
) : DialogWrapper(myProject, false) {
    init {
        title = DataloreBundle.message("datalore.publishing.upload.title")
        isResizable = false
        setOKButtonText(DataloreBundle.message("datalore.publishing.upload.button.upload"))
        // Must stay last in the block: `init()` builds the dialog from the settings above, so
        // settings made after it may not be shown.
        init()
    }

    override fun createCenterPanel(): JComponent? {
        val dataloreLogo = JBLabel(DATALORE_LOGO)
        val builder = panel {
            row {
                cell {
                    dataloreLogo()
                }
                // Vertical flow stacks the title, description and checkbox in one column to the
                // right of the logo.
                cell(isVerticalFlow = true) {
                    // The notebook file is passed through `trimInMiddle` before it goes into the
                    // message as its argument.
                    label(DataloreBundle.message("datalore.publishing.upload.text.title", myNotebook.trimInMiddle()), bold = true)
                    label(DataloreBundle.message("datalore.publishing.upload.text.description"))
                    // The bound property reference means the checkbox reads and writes
                    // `PluginConfig.showUploadDialog` rather than a local flag.
                    checkBox(DataloreBundle.message("datalore.publishing.upload.show_dialog.text"),
                             PluginConfig.getInstance()::showUploadDialog)
                }
            }
        }
        return builder
    }
}
