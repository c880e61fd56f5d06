/*
 * Shows a login dialog whose one content panel is swapped between a loading spinner and an input
 * form for each credential request. repaintOnRequest runs on the dispatch thread. It stores the
 * request and its progress indicator, then picks the password, key passphrase or
 * keyboard-interactive form. OK writes the field text into the request's result and counts down
 * its latch, then shows the spinner until the next request arrives. Cancel answers a pending
 * request with null, or cancels the latest progress indicator when none is pending.
 */
package com.intellij.ssh.ui

import com.intellij.ide.ui.UISettings
import com.intellij.openapi.application.ApplicationManager
import com.intellij.openapi.progress.ProgressIndicator
import com.intellij.openapi.project.Project
import com.intellij.openapi.ui.DialogPanel
import com.intellij.openapi.ui.DialogWrapper
import com.intellij.ssh.SshBundle
import com.intellij.ui.AnimatedIcon
import com.intellij.ui.components.ActionLink
import com.intellij.ui.components.JBScrollPane
import com.intellij.ui.components.JBTextArea
import com.intellij.ui.components.panels.VerticalLayout
import com.intellij.ui.layout.Cell
import com.intellij.ui.layout.LayoutBuilder
import com.intellij.util.ui.JBUI
import com.intellij.util.ui.UIUtil
import com.intellij.ui.layout.panel as layoutPanel
import org.jetbrains.annotations.Nls
import java.awt.Dimension
import java.nio.file.Path
import javax.swing.JComponent
import javax.swing.JLabel
import javax.swing.JPanel
import javax.swing.JPasswordField
import javax.swing.JTextField

class SshLoginDialog(
  val project: Project?,
  private val userHostPort: SshPasswordPrompt.UserHostPort,
  private val onIgnoreConnection: () -> Unit
) : DialogWrapper(project) {

  /**
   * Stays the fixed center component; each repaint only replaces its single child.
   */
  private val panel = DialogPanel(VerticalLayout(0)).apply {
    isResizable = false
  }

  private val southPanel = JPanel().apply {
    // Runs the ignore callback, then goes through doCancelAction, so any pending request is also
    // released with a null result.
    add(ActionLink(SshBundle.message("ssh.connection.ignore.until.restart")) {
      onIgnoreConnection()
      doCancelAction()
    })
  }

  /**
   * Assigned only in repaintToAnotherDialog; reading it before the first repaint throws
   * UninitializedPropertyAccessException.
   */
  private lateinit var state: State

  init {
    title = SshBundle.message("ssh.connection.dialog.login.title", userHostPort.user, userHostPort.host, userHostPort.port.toString())
    setOKButtonText(SshBundle.message("ssh.connection.dialog.button.next"))
    // panel and southPanel are declared above this block, so they already exist when init() asks
    // for the center and south panels.
    init()
  }

  private var currentRequest: SshPasswordPrompt.Request? = null
  private var latestProgressIndicator: ProgressIndicator? = null

  override fun createCenterPanel(): JComponent = panel

  override fun createSouthAdditionalPanel(): JPanel = southPanel

  override fun doCancelAction() {
    val request = currentRequest
    // A waiting thread is released with a null result; with no pending request, the last known
    // background work is cancelled instead.
    if (request != null) {
      request.result.set(null)
      request.latch.countDown()
    }
    else {
      latestProgressIndicator?.cancel()
    }

    // The spinner replaces the form before the dialog closes.
    repaintToAnotherDialog { loadingPanel() }
    super.doCancelAction()
  }

  override fun getPreferredFocusedComponent(): JComponent? = state.textField

  /**
   * The content is swapped and packed first, so the dialog resizes to the new form before OK is
   * enabled or disabled and focus is requested.
   */
  private fun repaintToAnotherDialog(createNewPanel: () -> State) {
    panel.removeAll()
    state = createNewPanel()
    state.panel.putClientProperty(DIALOG_CONTENT_PANEL_PROPERTY, true)
    panel.add(state.panel)
    pack()
    getOKAction().isEnabled = state.okButtonEnabled
    panel.revalidate()
    panel.repaint()
    state.textField?.requestFocusInWindow()
  }

  private fun passwordPanel(): State {
    val inputField = JPasswordField().apply {}
    val content = layoutPanel {
      row {
        cell {
          label(SshBundle.message("ssh.connection.dialog.label.user.host", userHostPort.user, userHostPort.run { "$host:$port" }))
            .constraints(pushX)
        }
        cell {
          link(SshBundle.message("ssh.connection.dialog.link.manage.ssh.connection")) { }
        }
      }

      row {
        label(SshBundle.message("ssh.connection.dialog.login.password"))
      }
      row {
        // The comment tells the user that empty input skips this step; doOKAction passes the empty
        // text on like any other value.
        inputField(comment = SshBundle.message("ssh.connection.dialog.empty.password.to.skip"))
      }
      horizontalStrictSpace()
    }
    return State(content, inputField)
  }

  private fun passphrasePanel(keyFilePath: Path): State {
    val inputField = JPasswordField().apply {}
    val content = layoutPanel {
      row {
        cell {
          label(SshBundle.message("ssh.connection.dialog.label.user.host", userHostPort.user, userHostPort.run { "$host:$port" }))
            .constraints(pushX)
        }
        cell {
          link(SshBundle.message("ssh.connection.dialog.link.manage.ssh.connection")) { }
        }
      }

      row {
        readOnlyTextArea(
          SshBundle.message("ssh.connection.dialog.passphrase.file.message", keyFilePath.toAbsolutePath().toString())
        )
      }

      row {
        inputField(comment = SshBundle.message("ssh.connection.dialog.empty.password.to.skip"))
      }

      horizontalStrictSpace()
    }
    return State(content, inputField)
  }

  private fun otpPanel(@Nls prompt: String, visible: Boolean): State {
    // When visible is true, a plain text field echoes the response; otherwise it is masked.
    val inputField = (if (visible) JTextField() else JPasswordField()).apply {}
    val content = layoutPanel {
      row {
        cell {
          label(SshBundle.message("ssh.connection.dialog.label.user.host", userHostPort.user, userHostPort.run { "$host:$port" }))
            .constraints(pushX)
        }
        cell {
          link(SshBundle.message("ssh.connection.dialog.link.manage.ssh.connection")) { }
        }
      }
      row {
        readOnlyTextArea(prompt)
      }
      row {
        inputField(comment = SshBundle.message("ssh.connection.dialog.empty.password.to.skip"))
      }
      horizontalStrictSpace()
    }
    return State(content, inputField)
  }

  /**
   * Both sizes scale with the default font size; for example, 13 gives a 390-pixel width and a
   * 104-pixel scroll height cap.
   */
  private val contentWidth: Int get() = UISettings.defFontSize * 30
  private val scrollPaneMaxHeight: Int get() = UISettings.defFontSize * 8

  /**
   * A read-only, wrapping text area in label font, inside a scroll pane capped at contentWidth by
   * scrollPaneMaxHeight, so long prompts scroll instead of growing the dialog.
   */
  private fun Cell.readOnlyTextArea(message: String) {
    component(JBScrollPane(JBTextArea().apply {
      background = panel.background
      caret.dot = 0
      caret.isVisible = false
      font = UIUtil.getLabelFont()
      isEditable = false
      lineWrap = true
      text = message
    }).apply {
      border = JBUI.Borders.empty(0)
      maximumSize = Dimension(contentWidth, scrollPaneMaxHeight)
    })
  }

  /**
   * A zero-height row of contentWidth gives every form, including the spinner, the same minimum
   * width.
   */
  private fun LayoutBuilder.horizontalStrictSpace() {
    row {
      component(JPanel().apply {
        preferredSize = Dimension(contentWidth, 0)
      })
    }
  }

  private fun loadingPanel(): State {
    val content = layoutPanel {
      horizontalStrictSpace()
      row { component(JLabel(AnimatedIcon.Default())) }
    }
    // With no text field and OK disabled, doOKAction ignores presses while waiting.
    return State(content, null, okButtonEnabled = false)
  }

  internal fun repaintOnRequest(request: SshPasswordPrompt.Request?) {
    ApplicationManager.getApplication().assertIsDispatchThread()
    currentRequest = request
    // The indicator outlives the request, so cancel can still stop the work between requests.
    request?.run { latestProgressIndicator = progressIndicator }
    // A null request matches no branch, so the current content stays but currentRequest is
    // cleared.
    when (request) {
      is SshPasswordPrompt.Request.Password -> {
        repaintToAnotherDialog { passwordPanel() }
      }
      is SshPasswordPrompt.Request.Key -> {
        repaintToAnotherDialog { passphrasePanel(request.keyFilePath) }
      }
      is SshPasswordPrompt.Request.KeyboardInteractive -> {
        repaintToAnotherDialog { otpPanel(request.prompt, request.visible) }
      }
    }
  }

  override fun doOKAction() {
    // Guards against OK being triggered while the spinner is shown.
    if (okAction.isEnabled) {
      val request = currentRequest ?: return
      // Cleared before the latch is released, so a second OK cannot answer the same request; the
      // dialog stays open for later requests.
      currentRequest = null
      // A missing text field yields an empty string.
      request.result.set(state.textField?.text ?: "")
      request.latch.countDown()

      repaintToAnotherDialog { loadingPanel() }
    }
  }

  private class State(val panel: JComponent, val textField: JTextField?, val okButtonEnabled: Boolean = true)
}
