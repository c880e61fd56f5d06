/*
 * Reports @throws tags in the PHPDoc of functions and non-abstract methods that name exceptions
 * the body never throws. The visitor gathers the exception classes found by the analyzer, plus
 * Exception and Throwable, into one PhpType. It then keeps each declared type in each tag as
 * needed when it is configured as unchecked or convertible from that gathered type. If every type
 * in a tag is unneeded, the whole tag is reported with a fix that deletes it. Otherwise each
 * unneeded type is reported alone with a fix that removes it from the pipe-separated list, and
 * both cases also offer the PHPDoc update fix.
 */
package com.jetbrains.php.lang.inspections.phpdoc

import com.intellij.codeInspection.LocalQuickFixAndIntentionActionOnPsiElement
import com.intellij.codeInspection.ProblemsHolder
import com.intellij.openapi.editor.Editor
import com.intellij.openapi.editor.ScrollType
import com.intellij.openapi.project.Project
import com.intellij.psi.PsiElement
import com.intellij.psi.PsiFile
import com.jetbrains.php.PhpBundle
import com.jetbrains.php.PhpIndex
import com.jetbrains.php.codeInsight.PhpScopeHolder
import com.jetbrains.php.config.PhpAnalysisConfiguration
import com.jetbrains.php.config.PhpProjectConfigurable
import com.jetbrains.php.lang.PhpLangUtil
import com.jetbrains.php.lang.documentation.phpdoc.lexer.PhpDocTokenTypes
import com.jetbrains.php.lang.documentation.phpdoc.psi.PhpDocComment
import com.jetbrains.php.lang.documentation.phpdoc.psi.PhpDocType
import com.jetbrains.php.lang.documentation.phpdoc.psi.tags.PhpDocThrowsTag
import com.jetbrains.php.lang.inspections.PhpInspection
import com.jetbrains.php.lang.inspections.PhpInspectionsUtil
import com.jetbrains.php.lang.inspections.PhpThrownExceptionsAnalyzer
import com.jetbrains.php.lang.psi.PhpCodeEditUtil
import com.jetbrains.php.lang.psi.PhpPsiUtil
import com.jetbrains.php.lang.psi.elements.Function
import com.jetbrains.php.lang.psi.elements.Method
import com.jetbrains.php.lang.psi.resolve.types.PhpType
import com.jetbrains.php.lang.psi.visitors.PhpElementVisitor

import javax.swing.JComponent

class PhpDocRedundantThrowsInspection : PhpInspection() {
  override fun buildVisitor(holder: ProblemsHolder, isOnTheFly: Boolean): PhpElementVisitor = object : PhpElementVisitor() {
    override fun visitPhpMethod(method: Method) {
      // Abstract methods have no body to throw from, so they are skipped before the shared
      // function check.
      if (method.isAbstract) return
      visitPhpFunction(method)
    }

    override fun visitPhpFunction(function: Function) {
      val docComment = function.docComment ?: return
      val thrownExceptions = getThrownExceptions(function)
      val index = PhpIndex.getInstance(function.project)
      for (throwsTag in getThrowsTags(docComment)) {
        // The name lookup is trusted only for tags that really are throws tags; any other element
        // is ignored.
        if (throwsTag !is PhpDocThrowsTag) continue
        val docTypes: List<PhpDocType> = PhpPsiUtil.getChildren(throwsTag, PhpDocType.INSTANCEOF)
        val notThrownDocTypes = docTypes.filter { exceptionIsNotThrown(it, thrownExceptions) }
        if (notThrownDocTypes.isEmpty()) continue
        // With "@throws A|B", if neither A nor B is thrown, one problem named "A|B" goes on the
        // whole tag; if only B is unneeded, B alone is reported.
        if (notThrownDocTypes.size == docTypes.size) {
          val exceptionName = notThrownDocTypes.joinToString("|", transform = { exceptionPresentableName(it) })
          holder.registerProblem(
            throwsTag,
            PhpBundle.message("php.exception.is.never.thrown", exceptionName),
            PhpRemoveThrowsTagQuickFix(throwsTag),
            PhpDocSignatureInspection.UPDATE_PHP_DOC_QUICK_FIX,
          )
        }
        else {
          for (notThrownDocType in notThrownDocTypes) {
            val message = PhpBundle.message("php.exception.is.never.thrown", exceptionPresentableName(notThrownDocType))
            holder.registerProblem(
              notThrownDocType,
              message,
              PhpExceptionFromThrowsTagQuickFix(notThrownDocType),
              PhpDocSignatureInspection.UPDATE_PHP_DOC_QUICK_FIX,
            )
          }
        }
      }
    }

    private fun exceptionPresentableName(docType: PhpDocType): String {
      val declaredException = getException(docType)
      // Shows the short name of the resolved class, so \App\MissingException appears as
      // MissingException.
      return PhpLangUtil.toShortName(declaredException.types.single())
    }

    private fun exceptionIsNotThrown(docType: PhpDocType, thrownExceptions: PhpType): Boolean {
      val declaredException = getException(docType)
      // A doc type with no throwable members leaves an empty type, which is treated as thrown, so
      // nothing is reported for it.
      if (declaredException.isEmpty) return false
      // Unchecked exceptions are checked first and are never reported, even when the body does not
      // throw them.
      val isRedundant = isRuntime(declaredException, docType.project) ||
                        declaredException.isConvertibleFrom(thrownExceptions, PhpIndex.getInstance(docType.project))
      return !isRedundant
    }

    private fun getThrownExceptions(scopeHolder: PhpScopeHolder): PhpType {
      val exceptionClasses = PhpThrownExceptionsAnalyzer.getExceptionClasses(scopeHolder, null, false)
      // The fold starts from an empty PhpType and merges every class the analyzer returns before
      // the two base types are added.
      return exceptionClasses.fold(PhpType()) { acc, it -> acc.add(it) }
        .add(PhpType.EXCEPTION)
        .add(PhpType.THROWABLE)
    }

    private fun getThrowsTags(docComment: PhpDocComment) = docComment.getTagElementsByName("@throws")

    // Keeps only the throwable members of the written type and merges them into a single PhpType.
    private fun getException(docType: PhpDocType): PhpType = PhpThrownExceptionsAnalyzer.filterNonThrowable(docType.type, docType.project)
      .fold(PhpType()) { acc, it -> acc.add(it) }
  }

  private class PhpRemoveThrowsTagQuickFix(throwsTag: PhpDocThrowsTag) : LocalQuickFixAndIntentionActionOnPsiElement(throwsTag) {
    override fun getText(): String = PhpBundle.message("php.remove.throws.tag")
    override fun getFamilyName(): String = text

    override fun invoke(project: Project, file: PsiFile, editor: Editor?, throwsTag: PsiElement, element: PsiElement) {
      if (throwsTag !is PhpDocThrowsTag) return
      // The following sibling is read before deletion, since the tag's links are gone once its
      // range is removed.
      val next = throwsTag.nextPsiSibling
      val last = throwsTag.nextSibling ?: throwsTag
      // The range runs from the nearest non-whitespace sibling before the tag to the node just
      // after it, or the tag itself when nothing follows.
      throwsTag.parent.deleteChildRange(PhpPsiUtil.getPrevSiblingIgnoreWhitespace(throwsTag, true), last)
      // The caret moves to the element that followed the removed tag, and the view scrolls to it.
      if (editor != null && next != null) {
        editor.caretModel.moveToOffset(next.textOffset)
        editor.scrollingModel.scrollToCaret(ScrollType.RELATIVE)
      }
    }
  }

  private class PhpExceptionFromThrowsTagQuickFix(docType: PhpDocType) : LocalQuickFixAndIntentionActionOnPsiElement(docType) {

    override fun getFamilyName() = text

    override fun getText(): String {
      // Falls back to the word "exception" when the pointed-to type no longer exists.
      val exceptionName = myStartElement.element?.text ?: "exception"
      return PhpBundle.message("php.remove.exception.from.throws", exceptionName)
    }

    override fun invoke(
      project: Project,
      file: PsiFile,
      editor: Editor?,
      startElement: PsiElement,
      endElement: PsiElement,
    ) {
      // Passes the pipe token type as the separator, so the removed type's neighbour in a list
      // like "A|B" is handled with it.
      PhpCodeEditUtil.removeStatementWithDelivery(startElement, PhpDocTokenTypes.DOC_PIPE)
    }
  }

  /**
   * The panel holds only a link that opens the project's analysis settings tab.
   */
  override fun createOptionsPanel(): JComponent = PhpInspectionsUtil.createPanelWithSettingsLink(
    PhpBundle.message("exception.analysis.settings.path"),
    PhpProjectConfigurable::class.java,
    { PhpProjectConfigurable(it) },
    { it.openAnalysisTab() },
  )

  companion object {
    // True if the type matches one of the exceptions configured as unchecked
    fun isRuntime(type: PhpType, project: Project): Boolean {
      val configuration = PhpAnalysisConfiguration.getInstance(project)
      val index = PhpIndex.getInstance(project)
      val uncheckedExceptions = configuration.uncheckedExceptions
      // Each configured name becomes its own PhpType and is tested for conversion from the given
      // type; an empty configuration gives false.
      return uncheckedExceptions.any { PhpType().add(it).isConvertibleFrom(type, index) }
    }
  }
}
