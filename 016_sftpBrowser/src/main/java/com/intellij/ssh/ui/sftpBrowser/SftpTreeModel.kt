/*
 * Turns an SFTP channel into a tree model rooted at the remote "/" directory, which is labelled
 * "/", and forwards each query to the SftpNode it receives. Child queries can start a remote
 * listing, so the model supplies a background invoker bound to parentDisposable.
 */
package com.intellij.ssh.ui.sftpBrowser

import com.intellij.openapi.Disposable
import com.intellij.ssh.channels.SftpChannel
import com.intellij.util.concurrency.Invoker
import com.intellij.util.concurrency.InvokerSupplier
import com.intellij.util.ui.tree.AbstractTreeModel
import javax.swing.tree.TreeNode
import javax.swing.tree.TreePath

class SftpTreeModel(val sftpChannel: SftpChannel, val parentDisposable: Disposable, val foldersOnly: Boolean) : AbstractTreeModel(), InvokerSupplier {

  private val root = SftpNode(null, sftpChannel.file("/"), foldersOnly, "/")

  val myInvoker = Invoker.forBackgroundThreadWithoutReadAction(parentDisposable)

  override fun getRoot(): Any = root

  // lazy construct
  override fun getChild(parent: Any?, index: Int): Any = (parent as? SftpNode)?.getChildAt(index) ?: error("parent is not an SftpNode")

  override fun getChildCount(parent: Any?) = (parent as? SftpNode)?.childCount ?: error("parent is not an SftpNode")

  override fun isLeaf(node: Any?) = (node as? SftpNode)?.isLeaf ?: error("node is not an SftpNode")

  /**
   * A child that is not an SftpNode throws, and one outside the parent's children gives -1.
   */
  override fun getIndexOfChild(parent: Any?, child: Any?): Int = (parent as? SftpNode)?.getIndex(child as? SftpNode as TreeNode? ?: error("child is not an SftpNode"))
                                                                  ?: error("parent is not an SftpNode")

  override fun getInvoker(): Invoker = myInvoker

  /**
   * This only notifies listeners and keeps cached children, so call clearCachedData on the node
   * first to get a fresh listing.
   */
  fun reload(treePath: TreePath) {
    treeStructureChanged(treePath, null, null)
  }
}
