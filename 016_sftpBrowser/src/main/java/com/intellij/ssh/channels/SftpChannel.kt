package com.intellij.ssh.channels

import com.intellij.ssh.RemoteFileObject
import net.schmizz.sshj.sftp.SFTPClient
import java.io.Closeable

/**
 * An SFTP session over an SSH connection, through sshj's SFTP client.
 */
class SftpChannel(private val client: SFTPClient) : Closeable {
  fun file(path: String): RemoteFileObject = RemoteFileObject(client, path, null)

  override fun close() = client.close()
}
