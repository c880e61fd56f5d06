/*
 * Offers a move-request intention only when the caret is inside an HTTP request block of an HTTP
 * request file, and carries it out by handing the file to the platform's standard move refactoring
 * handler.
 */
package com.intellij.ws.http.request.refactoring

import com.intellij.codeInsight.intention.AbstractIntentionAction
import com.intellij.ide.DataManager
import com.intellij.openapi.editor.Editor
import com.intellij.openapi.project.Project
import com.intellij.psi.PsiFile
import com.intellij.psi.util.PsiTreeUtil
import com.intellij.refactoring.RefactoringActionHandler
import com.intellij.refactoring.RefactoringActionHandlerFactory
import com.intellij.ws.http.request.HttpRequestPsiFile
import com.intellij.ws.http.request.psi.HttpRequestBlock
import com.intellij.ws.rest.client.RestClientBundle

class HttpMoveRequestsIntention : AbstractIntentionAction() {

  override fun getText(): String {
    return RestClientBundle.message("rest.client.refactoring.move.request.name")
  }

  override fun isAvailable(project: Project, editor: Editor, file: PsiFile): Boolean {
    val element = file.findElementAt(editor.caretModel.offset)
    // A null element, such as a caret past the last token, also fails this check, so the intention
    // is hidden.
    if (element?.containingFile !is HttpRequestPsiFile) {
      return false
    }
    return PsiTreeUtil.getParentOfType(element, HttpRequestBlock::class.java) != null
  }

  override fun invoke(project: Project, editor: Editor, file: PsiFile) {
    // The handler gets the editor component's data context along with the editor and file.
    getMoveHandler().invoke(project, editor, file,
                            DataManager.getInstance().getDataContext(editor.component))
  }

  private fun getMoveHandler(): RefactoringActionHandler {
    return RefactoringActionHandlerFactory.getInstance().createMoveHandler()
  }
}
