package com.intellij.ssh

import net.schmizz.sshj.sftp.FileAttributes
import net.schmizz.sshj.sftp.FileMode
import net.schmizz.sshj.sftp.Response
import net.schmizz.sshj.sftp.SFTPClient
import net.schmizz.sshj.sftp.SFTPException
import java.io.IOException

/**
 * A file on the remote host, reached over SFTP. Its attributes are read once, when first needed (a
 * listing brings them along for its entries), until [clearCachedData].
 */
class RemoteFileObject internal constructor(private val client: SFTPClient,
                                            val path: String,
                                            private var attributes: FileAttributes?) {
  /**
   * A link is followed to tell a directory; a dangling link stays a file.
   */
  val isDir: Boolean
    get() = attributes().type.let { it == FileMode.Type.DIRECTORY || it == FileMode.Type.SYMLINK && followedType() == FileMode.Type.DIRECTORY }

  fun name(): String = path.trimEnd('/').substringAfterLast('/').ifEmpty { path }

  fun list(): List<RemoteFileObject> = sftp { client.ls(path).map { RemoteFileObject(client, it.path, it.attributes) } }

  fun clearCachedData() {
    attributes = null
  }

  private fun followedType(): FileMode.Type? = try { client.stat(path).type } catch (e: IOException) { null }

  private fun attributes(): FileAttributes = attributes ?: sftp { client.stat(path) }.also { attributes = it }

  private fun <T> sftp(operation: () -> T): T =
    try {
      operation()
    }
    catch (e: SFTPException) {
      if (e.statusCode == Response.StatusCode.PERMISSION_DENIED) throw SftpChannelPermissionDeniedException("$path: ${e.message}", e)
      throw SftpChannelException("$path: ${e.message}", e)
    }
    catch (e: IOException) {
      throw SftpChannelException("$path: ${e.message}", e)
    }

  override fun toString(): String = path
}
