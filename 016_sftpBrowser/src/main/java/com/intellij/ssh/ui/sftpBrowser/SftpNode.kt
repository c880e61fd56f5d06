/*
 * Presents a remote SFTP file as a Swing tree node whose children are listed from the server on
 * first access and then cached. Each child keeps this node as its parent, and when foldersOnly is
 * set, plain files are dropped at every level. A failed listing yields no children and sets a flag
 * that the renderer shows. clearCachedData makes the next query list the directory again.
 */
package com.intellij.ssh.ui.sftpBrowser

import com.intellij.openapi.diagnostic.Logger
import com.intellij.openapi.util.ClearableLazyValue
import com.intellij.ssh.RemoteFileObject
import com.intellij.ssh.SftpChannelException
import com.intellij.ssh.SftpChannelPermissionDeniedException
import com.intellij.ui.tree.LeafState
import java.util.Enumeration
import javax.swing.tree.TreeNode

class SftpNode(private val parent: SftpNode?, val remoteFileObject: RemoteFileObject, val foldersOnly: Boolean, val nameOverride: String? = null) : TreeNode, LeafState.Supplier {
  var permissionDenied = false
  var failedToLoad = false

  val isDir = remoteFileObject.isDir

  /**
   * Computed once by the first getChildAt, getChildCount, getIndex or children call. The catch
   * blocks turn listing errors into an empty list, so a failed directory reports zero children
   * instead of throwing.
   */
  val lazyChildren = ClearableLazyValue.create<List<SftpNode>> {
    try {
      remoteFileObject.list().mapNotNull {
        if (foldersOnly && !it.isDir) {
          null
        } else {
          SftpNode(this, it, foldersOnly)
        }
      }.sortedBy { it.nameOverride ?: it.remoteFileObject.name() }
    } catch (e: SftpChannelPermissionDeniedException) {
      permissionDenied = true
      emptyList()
    } catch (e: SftpChannelException) {
      logger.info(e)
      failedToLoad = true
      emptyList()
    }
  }

  override fun getChildAt(childIndex: Int): TreeNode = lazyChildren.value[childIndex]

  override fun getChildCount() = lazyChildren.value.size

  override fun getParent(): TreeNode? = parent

  /**
   * SftpNode does not override equals, so only the same instance matches, and any other node gives
   * -1.
   */
  override fun getIndex(node: TreeNode?) = lazyChildren.value.indexOf(node)

  override fun getAllowsChildren() = isDir

  override fun isLeaf() = !isDir

  override fun children(): Enumeration<out TreeNode> = Enumerator(lazy { lazyChildren.value })

  // A file is never expandable; only a loaded directory with children is known to be expandable, a directory not loaded yet may still be.
  override fun getLeafState() = if (!isDir || (lazyChildren.isCached && lazyChildren.value.isEmpty())) LeafState.ALWAYS else LeafState.NEVER

  class Enumerator(val list: Lazy<List<SftpNode>>) : Enumeration<TreeNode> {
    val listIterator by lazy { list.value.listIterator() }

    override fun nextElement(): TreeNode = listIterator.next()

    override fun hasMoreElements(): Boolean = listIterator.hasNext()
  }

  fun clearCachedData() {
    remoteFileObject.clearCachedData()
    lazyChildren.drop()
  }

  override fun toString() = "SftpNode: $remoteFileObject"

  companion object {
    val logger = Logger.getInstance(SftpBrowser::class.java)
  }
}
