package com.intellij.ssh.ui.sftpBrowser

import com.intellij.openapi.Disposable
import com.intellij.ssh.channels.SftpChannel
import javax.swing.JTree

/**
 * A tree of the remote file system over an SFTP channel, each directory listed when first expanded.
 */
class SftpBrowser(sftpChannel: SftpChannel, parentDisposable: Disposable, foldersOnly: Boolean) {
  val model = SftpTreeModel(sftpChannel, parentDisposable, foldersOnly)
  val tree = JTree(model).apply { cellRenderer = SftpNodeRenderer() }
}
