package com.intellij.ssh.ui

import com.intellij.openapi.progress.ProgressIndicator
import org.jetbrains.annotations.Nls
import java.nio.file.Path
import java.util.concurrent.CountDownLatch
import java.util.concurrent.atomic.AtomicReference

/**
 * What the SSH login dialog asks for one connection. A request's asker waits on its [Request.latch]
 * until the dialog puts the answer in [Request.result]: the text entered, or null when cancelled.
 */
object SshPasswordPrompt {
  data class UserHostPort(val user: String, val host: String, val port: Int)

  abstract class Request(val progressIndicator: ProgressIndicator?) {
    val result = AtomicReference<String?>()
    val latch = CountDownLatch(1)

    class Password(progressIndicator: ProgressIndicator?) : Request(progressIndicator)

    class Key(val keyFilePath: Path, progressIndicator: ProgressIndicator?) : Request(progressIndicator)

    class KeyboardInteractive(@Nls val prompt: String, val visible: Boolean, progressIndicator: ProgressIndicator?)
      : Request(progressIndicator)
  }
}
