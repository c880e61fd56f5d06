/*
 * Runs an SftpBrowser against an SshdFixture server over a directory the test builds, holding a
 * subdirectory, a file, a link to the subdirectory and a dangling link. It checks the children the
 * tree model lists, the label the renderer gives the directory's node, and that a folders-only
 * model keeps just the subdirectory and the link that resolves to one. Nodes are found by walking
 * the model from its root one path segment at a time.
 */
package com.intellij.ssh.ui.sftpBrowser

import com.intellij.ssh.SshdFixture
import com.intellij.ssh.channels.SftpChannel
import org.junit.jupiter.api.Assertions.assertEquals
import org.junit.jupiter.api.Test
import org.junit.jupiter.api.Timeout
import java.nio.file.Files
import javax.swing.JLabel
import javax.swing.tree.TreeModel

@Timeout(60)
class SftpTreeModelTest {
  @Test
  fun listsDirectoryMadeByTheTestFollowingLinksToTellFolders() {
    SshdFixture().use { sshd ->
      val dir = Files.createDirectories(sshd.dir.resolve("listed"))
      Files.createDirectory(dir.resolve("sub"))
      Files.writeString(dir.resolve("a.txt"), "a")
      // This link resolves to a directory, so it counts as a folder.
      Files.createSymbolicLink(dir.resolve("link"), dir.resolve("sub"))
      // This link points at a missing path, so it stays a file and is left out of the folders-only
      // listing.
      Files.createSymbolicLink(dir.resolve("gone"), dir.resolve("missing"))
      sshd.login().use { client ->
        SftpChannel(client.newSFTPClient()).use { channel ->
          val browser = SftpBrowser(channel, {}, false)
          // toRealPath gives the path with symbolic links resolved, so each segment walked is a
          // real directory name.
          val node = browser.model.find(dir.toRealPath().toString())
          assertEquals(listOf("a.txt", "gone", "link", "sub"), browser.model.childNames(node))
          val rendered = browser.tree.cellRenderer.getTreeCellRendererComponent(browser.tree, node, false, false, false, 0, false) as JLabel
          // The renderer is expected to show only the last path segment.
          assertEquals("listed", rendered.text)

          val folders = SftpTreeModel(channel, {}, true)
          assertEquals(listOf("link", "sub"), folders.childNames(folders.find(dir.toRealPath().toString())))
        }
      }
    }
  }

  private fun TreeModel.childNames(node: Any) = (0 until getChildCount(node)).map { (getChild(node, it) as SftpNode).remoteFileObject.name() }

  /**
   * Empty segments from the leading slash are dropped, e.g. "/tmp/x" becomes ["tmp", "x"];
   * single() fails when a segment matches no child or more than one.
   */
  private fun TreeModel.find(path: String): Any =
    path.split('/').filter { it.isNotEmpty() }.fold(root) { node, name ->
      (0 until getChildCount(node)).map { getChild(node, it) }.single { (it as SftpNode).remoteFileObject.name() == name }
    }
}
