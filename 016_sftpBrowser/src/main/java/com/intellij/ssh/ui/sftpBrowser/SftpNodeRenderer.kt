/*
 * Draws an SftpNode cell as its display name with a folder or file icon. If loading hit a
 * permission error or another failure, a greyed italic status follows the name, and permission
 * denial takes precedence. The loading placeholder gets its text and no icon, and any other value
 * throws.
 */
package com.intellij.ssh.ui.sftpBrowser

import com.intellij.icons.AllIcons
import com.intellij.ssh.SshBundle
import com.intellij.ui.ColoredTreeCellRenderer
import com.intellij.ui.LoadingNode
import com.intellij.ui.SimpleTextAttributes
import javax.swing.JTree

class SftpNodeRenderer : ColoredTreeCellRenderer() {

  override fun customizeCellRenderer(tree: JTree, value: Any?, selected: Boolean, expanded: Boolean, leaf: Boolean, row: Int, hasFocus: Boolean) {
    when (value) {
      is LoadingNode -> {
        icon = null
        append(LoadingNode.getText())
      }
      is SftpNode -> {
        if (value.nameOverride != null) {
          append(value.nameOverride)
        } else {
          append(value.remoteFileObject.name())
        }
        when {
          // These flags are set only by a listing attempt, so the status shows once the
          // directory's children have been queried.
          value.permissionDenied -> {
            append(SshBundle.message("sftpBrowser.permissionDenied"), SimpleTextAttributes.GRAYED_ITALIC_ATTRIBUTES)
            icon = AllIcons.FileTypes.Unknown
          }
          value.failedToLoad -> {
            append(SshBundle.message("sftpBrowser.failedToLoad"), SimpleTextAttributes.GRAYED_ITALIC_ATTRIBUTES)
            icon = AllIcons.FileTypes.Unknown
          }
          value.isDir -> icon = AllIcons.Nodes.Folder
          else -> icon = AllIcons.FileTypes.Any_type
        }
      }
      else -> error("value is not an SftpNode")
    }
  }
}
