/*
 * Turns the three numbered quick-fix option lines printed under an HTTP request error in the
 * console into clickable links. A click is mapped back to an offset in the console editor. The
 * action then steps up a fixed number of lines to the error line and has
 * HttpRequestErrorFileFilter parse it for a file position and a quoted variable name. One link
 * opens the new-environment-file action with that variable name preset. Another inserts the
 * variable into a chosen environment JSON file and starts a template on its value, and the third
 * reruns the request with environments that define the variable. Any lookup that fails ends the
 * click silently or with a fading balloon.
 */
package com.intellij.ws.http.request.run.console

import com.intellij.codeInsight.hint.HintUtil
import com.intellij.codeInsight.template.TemplateBuilderFactoryImpl
import com.intellij.execution.filters.FileHyperlinkRawData
import com.intellij.execution.filters.Filter
import com.intellij.execution.filters.HyperlinkInfoBase
import com.intellij.ide.DataManager
import com.intellij.ide.actions.OpenFileAction
import com.intellij.json.JsonUtil
import com.intellij.json.psi.JsonElementGenerator
import com.intellij.json.psi.JsonFile
import com.intellij.json.psi.JsonObject
import com.intellij.json.psi.JsonProperty
import com.intellij.json.psi.JsonStringLiteral
import com.intellij.openapi.actionSystem.ActionManager
import com.intellij.openapi.actionSystem.AnActionEvent
import com.intellij.openapi.actionSystem.LangDataKeys
import com.intellij.openapi.command.WriteCommandAction
import com.intellij.openapi.editor.Editor
import com.intellij.openapi.editor.EditorFactory
import com.intellij.openapi.fileEditor.FileEditorManager
import com.intellij.openapi.project.Project
import com.intellij.openapi.ui.popup.Balloon
import com.intellij.openapi.ui.popup.JBPopupFactory
import com.intellij.openapi.ui.popup.PopupStep
import com.intellij.openapi.ui.popup.util.BaseListPopupStep
import com.intellij.openapi.util.TextRange
import com.intellij.openapi.util.ValueKey
import com.intellij.openapi.vfs.VirtualFile
import com.intellij.psi.PsiDocumentManager
import com.intellij.psi.PsiFile
import com.intellij.psi.PsiManager
import com.intellij.psi.util.PsiTreeUtil
import com.intellij.psi.util.getElementType
import com.intellij.ui.awt.RelativePoint
import com.intellij.util.ThrowableRunnable
import com.intellij.ws.http.request.HttpClientDataKeys
import com.intellij.ws.http.request.environment.HttpRequestEnvironment
import com.intellij.ws.http.request.environment.HttpRequestIndex
import com.intellij.ws.http.request.psi.HttpRequestBlock
import com.intellij.ws.http.request.run.HttpRequestActionsProvider
import com.intellij.ws.http.request.run.HttpRequestExecutorExtensionFactory
import com.intellij.ws.rest.client.RestClientBundle
import org.jetbrains.io.LocalFileFinder

class HttpRequestErrorFixFilter: Filter {
  /**
   * Each option is matched against the whole console line after trailing whitespace is trimmed, so
   * the numeric prefix and the bundle message must match exactly what was printed.
   */
  private val addEnvFileOption = "1. ${RestClientBundle.message("http.client.request.error.message.add.env.file.quickfix")}"
  private val addVariableToEnvOption = "2. ${RestClientBundle.message("http.client.request.error.message.add.to.env.quickfix")}"
  private val runWithEnvOption = "3. ${RestClientBundle.message("http.client.request.error.message.run.with.env.quickfix")}"

  override fun applyFilter(line: String, entireLength: Int): Filter.Result? {
    // entireLength counts the text up to the end of this line, so subtracting the line length
    // gives the line's start offset; for example, 120 - 20 = 100.
    val begin = entireLength - line.length

    val trimmedLine = line.trimEnd()
    when {
      trimmedLine == addEnvFileOption -> {
        val message = RestClientBundle.message("http.client.request.error.message.add.env.file.quickfix")
        // Because the line equals the prefix plus the message, the index is the prefix length, so
        // the link skips the number. With "1. " it starts at 100 + 3 and ends 103 plus the message
        // length.
        val startIndex = trimmedLine.indexOf(message)
        return Filter.Result(begin + startIndex, begin + startIndex + message.length,
                             CreateNewEnvFileConsoleClickAction(2))
      }
      trimmedLine == addVariableToEnvOption -> {
        val message = RestClientBundle.message("http.client.request.error.message.add.to.env.quickfix")
        val startIndex = trimmedLine.indexOf(message)
        return Filter.Result(begin + startIndex, begin + startIndex + message.length,
                             AddToExistingEnvConsoleClickAction(3))
      }
      trimmedLine == runWithEnvOption -> {
        val message = RestClientBundle.message("http.client.request.error.message.run.with.env.quickfix")
        val startIndex = trimmedLine.indexOf(message)
        return Filter.Result(begin + startIndex, begin + startIndex + message.length,
                             RunWithEnvAction(4))
      }
      else -> return null
    }
  }

  /**
   * Subclasses get the clicked document offset in the console editor and never see screen
   * coordinates.
   */
  private abstract class ConsoleClickAction : HyperlinkInfoBase() {
    abstract fun execute(project: Project, editor: Editor, offset: Int)

    override fun navigate(project: Project, hyperlinkLocationPoint: RelativePoint?) {
      val point = hyperlinkLocationPoint ?: return
      // The console editor is found by matching its content component with the component the click
      // point belongs to; a null point or no match makes the click do nothing.
      val editor = EditorFactory.getInstance().allEditors.firstOrNull {
        it.contentComponent == point.originalComponent
      }
      editor
        ?.let { it.xyToVisualPosition(point.originalPoint) }
        ?.let { editor.visualToLogicalPosition(it) }
        ?.let { editor.logicalPositionToOffset(it) }
        ?.let { execute(project, editor, it) }
    }
  }

  private class CreateNewEnvFileConsoleClickAction(private val lineOffset: Int) : ConsoleClickAction() {
    private val actionId = "HTTPClientNewEnvironmentFile"

    override fun execute(project: Project, editor: Editor, offset: Int) {
      // the error line with the file position is printed lineOffset lines above the clicked option
      val fileInfoLineNumber = editor.document.getLineNumber(offset) - lineOffset
      // A line that cannot be parsed as an error, or a path that does not resolve to a local file,
      // ends the click without feedback.
      val (errorInfo, file) = getVariablePositionAndFileFromEditor(editor, fileInfoLineNumber, project) ?: return
      val action = ActionManager.getInstance().getAction(actionId)
      val dataContext = DataManager.getInstance().getDataContext(editor.component)
      // The event exposes the error's file and the variable name under their keys, and every other
      // key falls through to the console editor's own data context.
      val event1 = AnActionEvent.createFromDataContext("unknown", null) {
        ValueKey.match(it)
          .ifEq(LangDataKeys.VIRTUAL_FILE).then(file)
          .ifEq(HttpClientDataKeys.ENV_VARIABLE_DEFAULT_NAME).then(errorInfo.variableName)
          .orNull() ?: dataContext.getData(it)
      }
      action.actionPerformed(event1)
    }
  }

  private class AddToExistingEnvConsoleClickAction(private val lineOffset: Int) : ConsoleClickAction() {
    override fun execute(project: Project, editor: Editor, offset: Int) {
      val fileInfoLineNumber = editor.document.getLineNumber(offset) - lineOffset
      val (errorInfo, file) = getVariablePositionAndFileFromEditor(editor, fileInfoLineNumber, project) ?: return
      val psiFile = PsiManager.getInstance(project).findFile(file) ?: return
      val allEnvironments = getEnvironments(project, editor, psiFile, errorInfo.variableName)
      // getEnvironments has already shown a balloon explaining why the list is empty, so nothing
      // more is needed here.
      if (allEnvironments.isEmpty()) {
        return
      }
      JBPopupFactory.getInstance()
        .createListPopup(object : BaseListPopupStep<String>(RestClientBundle.message("rest.client.request.execute.environment.popup.header"),
                                                            allEnvironments) {
          // doFinalStep defers the insertion until the popup has closed.
          override fun onChosen(selectedValue: String, finalChoice: Boolean): PopupStep<*>? = doFinalStep {
            addVariable(project, selectedValue, errorInfo.variableName, psiFile)
          }
        }).showInBestPositionFor(editor)
    }

    /**
     * Returns only the environments that do not yet define the variable. It shows a balloon and
     * returns an empty list both when no environment exists and when every environment already has
     * the variable.
     */
    private fun getEnvironments(project: Project, editor: Editor, context: PsiFile, variableName: String): List<String> {
      val allEnvironments = HttpRequestIndex.getAllEnvironments(project, context)
      if (allEnvironments.isEmpty()) {
        val s = RestClientBundle.message("http.client.request.error.message.add.to.env.no.env.error")
        showMessage(editor, s)
        return emptyList()
      }
      val filteredEnvironments = allEnvironments.filter {
        !HttpRequestIndex.getAllVariables(project, it, context).contains(variableName)
      }
      if (filteredEnvironments.isEmpty()) {
        val s = RestClientBundle.message("http.client.request.error.message.add.to.env.already.has.var.error", variableName)
        showMessage(editor, s)
        return emptyList()
      }
      return filteredEnvironments
    }

    /**
     * Uses only the first file found for the environment. It needs a top-level JSON object whose
     * property named after the environment holds an object, and it returns quietly otherwise. The
     * file is opened first so that the selected text editor, which the template runs in, shows it.
     */
    fun addVariable(project: Project, envName: String, variableName: String, context: PsiFile) {
      val file = HttpRequestIndex.getEnvironmentFiles(project, envName, context).firstOrNull() ?: return
      val envFile = PsiManager.getInstance(project).findFile(file) as? JsonFile ?: return
      val topLevelObject = JsonUtil.getTopLevelObject(envFile) ?: return
      val envObject = JsonUtil.getPropertyValueOfType(topLevelObject, envName, JsonObject::class.java) ?: return
      OpenFileAction.openFile(envFile.virtualFile, project)
      val editor = FileEditorManager.getInstance(project).selectedTextEditor ?: return
      WriteCommandAction
        .writeCommandAction(project)
        .withName(RestClientBundle.message("http.client.request.error.message.add.to.env.quickfix"))
        .run(ThrowableRunnable<Throwable> {
          val generator = JsonElementGenerator(project)
          val literal = generator.createStringLiteral(VARIABLE_VALUE)
          val property = generator.createProperty(variableName, literal.text)
          val propertyList = envObject.propertyList
          // A comma is needed only when the object already has properties and the last
          // non-whitespace token before the closing brace is not already a comma; {"a": "x"}
          // becomes {"a": "x", "host": "value"}.
          if (propertyList.isNotEmpty()) {
            val comma = generator.createComma()
            val lastChild = envObject.lastChild
            val lastBeforeBrace = PsiTreeUtil.skipWhitespacesBackward(lastChild.prevSibling)
            if (lastBeforeBrace?.elementType != comma.elementType) {
              envObject.addBefore(comma, envObject.lastChild)
            }
          }
          // The object's last child is its closing brace, so the new property is appended as the
          // last entry.
          val addedProperty = envObject.addBefore(property, envObject.lastChild) as JsonProperty
          // Pending PSI edits are flushed into the document here, because the template that
          // follows edits the document text directly.
          PsiDocumentManager.getInstance(project).doPostponedOperationsAndUnblockDocument(editor.document)
          val jsonStringLiteral = addedProperty.value as JsonStringLiteral
          changeValue(envObject, jsonStringLiteral, editor)
        })
    }

    private fun changeValue(envObject: JsonObject, jsonStringLiteral: JsonStringLiteral, editor: Editor) {
      val templateBuilder = TemplateBuilderFactoryImpl.getInstance().createTemplateBuilder(envObject)
      // The range 1 to length-1 covers the literal without its quotes; for "value" (7 characters
      // with quotes) that is 1 to 6, so the template replaces only the word.
      templateBuilder.replaceElement(jsonStringLiteral, TextRange(1, jsonStringLiteral.textLength - 1), VARIABLE_VALUE)
      templateBuilder.run(editor, true)
    }

    companion object {
      private const val VARIABLE_VALUE = "value"
    }
  }

  /**
   * Reruns the request whose error was clicked, offering only environments where the variable is
   * defined.
   */
  private class RunWithEnvAction(private val lineOffset: Int) : ConsoleClickAction() {
    override fun execute(project: Project, editor: Editor, offset: Int) {
      val fileInfoLineNumber = editor.document.getLineNumber(offset) - lineOffset
      val (errorInfo, file) = getVariablePositionAndFileFromEditor(editor, fileInfoLineNumber, project) ?: return
      val psiFile = PsiManager.getInstance(project).findFile(file) ?: return
      val document = PsiDocumentManager.getInstance(project).getDocument(psiFile) ?: return
      // The error's line and column are turned into an offset in the request file, and the request
      // block is found by walking up from the element at that offset.
      val requestOffset = document.getLineStartOffset(errorInfo.position.documentLine) + errorInfo.position.documentColumn
      val element = psiFile.findElementAt(requestOffset) ?: return
      val httpRequestBlock = PsiTreeUtil.getParentOfType(element, HttpRequestBlock::class.java) ?: return

      // Environments are kept only if their variable set contains the name; if none do, a balloon
      // names the variable and nothing runs.
      val allEnvironments =
        HttpRequestIndex.getAllEnvironments(project, psiFile)
          .filter {
            val variables = HttpRequestIndex.getAllVariables(project, it, psiFile)
            variables.contains(errorInfo.variableName)
          }

      if (allEnvironments.isEmpty()) {
        val message = RestClientBundle.message("http.client.request.error.message.run.with.env.no.env.error",
                                               errorInfo.variableName)
        showMessage(editor, message)
        return
      }
      val runExtension = HttpRequestExecutorExtensionFactory.getRunExtension()
      val actions = HttpRequestActionsProvider.getActionsProvider().provideActions(httpRequestBlock.request, allEnvironments)
      // The run action is chosen by comparing its template text with the localized "execute with"
      // text for the current run extension. If no action matches, runAction is null and the call
      // below does nothing.
      val runAction = actions.firstOrNull {
        it.templateText == RestClientBundle.message("rest.client.request.execute.with.text", runExtension.actionName)
      }
      val dataContext = DataManager.getInstance().getDataContext(editor.component)
      // The request element is supplied as the single PSI element, and other keys fall back to the
      // console editor's context.
      val anActionEvent1 = AnActionEvent.createFromDataContext("unknown", null) {
        ValueKey.match(it)
          .ifEq(LangDataKeys.PSI_ELEMENT_ARRAY).then(arrayOf(httpRequestBlock.request))
          .orNull() ?: dataContext.getData(it)
      }
      // The stored default environment name is cleared before the chosen action runs.
      HttpRequestEnvironment.setDefaultEnvName(project, null)
      runAction?.actionPerformed(anActionEvent1)
    }
  }

  /**
   * Pairs the parsed file position of an error with the variable name pulled out of its message.
   */
  private data class VariablePosition(val position: FileHyperlinkRawData, val variableName: String)

  companion object {
    private const val variableSeparator = "'"

    private fun getVariablePositionFromEditor(editor: Editor, lineNumber: Int, project: Project): VariablePosition? {
      val document = editor.document
      // Reads the line's text between its start and end offsets, so the line separator is not
      // included.
      val fileInfoLine = document.charsSequence.subSequence(editor.document.getLineStartOffset(lineNumber),
                                                            editor.document.getLineEndOffset(lineNumber)).toString()
      val errorInformation = HttpRequestErrorFileFilter.getInstance(project).getErrorInformation(fileInfoLine)
      errorInformation?.let {
        // the variable name is quoted in the error message
        val variableName = it.message.substringAfter(variableSeparator).substringBefore(variableSeparator)
        return VariablePosition(it.position, variableName)
      }
      return null
    }

    private fun getVariablePositionAndFileFromEditor(editor: Editor,
                                                     lineNumber: Int,
                                                     project: Project): Pair<VariablePosition, VirtualFile>? {
      val errorInfo = getVariablePositionFromEditor(editor, lineNumber, project) ?: return null
      // Resolves the error's path on the local file system and gives null when no file is found
      // there.
      val file = LocalFileFinder.findFile(errorInfo.position.filePath) ?: return null
      return Pair(errorInfo, file)
    }

    /**
     * Shows the message in an information-colored balloon above the editor's best popup location,
     * fading out after 3000 ms.
     */
    private fun showMessage(editor: Editor, message: String) {
      val label = HintUtil.createInformationLabel(message)
      val balloon = JBPopupFactory.getInstance().createBalloonBuilder(label)
        .setFadeoutTime(3000)
        .setFillColor(HintUtil.getInformationColor())
        .createBalloon()
      val point = JBPopupFactory.getInstance().guessBestPopupLocation(editor)
      balloon.show(point, Balloon.Position.above)
    }
  }
}
