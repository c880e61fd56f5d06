/*
 * Finds calls, constructor invocations and throw statements in PHP code whose exceptions are not
 * handled, and reports them. The visitor sends each such element to analyze. analyze gets the
 * uncaught exception types from the companion's getExceptionClasses and checks them against the
 * doc tags of the enclosing function. If every type is documented, it registers an
 * INFORMATION-level hint, and only on the fly. Otherwise it registers a problem with no explicit
 * highlight type. Which quick fixes appear depends on the element kind, on whether a try encloses
 * the element, and on whether exactly one type is undocumented in a function that has a doc
 * comment.
 */
package com.jetbrains.php.lang.inspections.probablyBug

import com.intellij.codeInspection.LocalQuickFix
import com.intellij.codeInspection.ProblemHighlightType
import com.intellij.codeInspection.ProblemsHolder
import com.intellij.lang.injection.InjectedLanguageManager
import com.intellij.openapi.util.Condition
import com.intellij.psi.PsiElement
import com.jetbrains.php.PhpBundle
import com.jetbrains.php.config.PhpProjectConfigurable
import com.jetbrains.php.lang.documentation.phpdoc.PhpDocUtil
import com.jetbrains.php.lang.inspections.PhpInspection
import com.jetbrains.php.lang.inspections.PhpInspectionsUtil
import com.jetbrains.php.lang.inspections.PhpThrownExceptionsAnalyzer
import com.jetbrains.php.lang.inspections.exception.PhpExceptionAnalysisService
import com.jetbrains.php.lang.inspections.phpdoc.PhpDocMissingThrowsInspection
import com.jetbrains.php.lang.inspections.quickfix.PhpAddCatchClauseQuickFix
import com.jetbrains.php.lang.inspections.quickfix.PhpAddThrowsTagQuickFix
import com.jetbrains.php.lang.inspections.quickfix.PhpSurroundWithTryCatchQuickFix
import com.jetbrains.php.lang.psi.PhpPsiUtil
import com.jetbrains.php.lang.psi.elements.Function
import com.jetbrains.php.lang.psi.elements.FunctionReference
import com.jetbrains.php.lang.psi.elements.MethodReference
import com.jetbrains.php.lang.psi.elements.NewExpression
import com.jetbrains.php.lang.psi.elements.PhpThrow
import com.jetbrains.php.lang.psi.elements.Try
import com.jetbrains.php.lang.psi.resolve.types.PhpType
import com.jetbrains.php.lang.psi.visitors.PhpElementVisitor
import javax.swing.JComponent

class PhpUnhandledExceptionInspection : PhpInspection() {
  override fun buildVisitor(holder: ProblemsHolder, isOnTheFly: Boolean): PhpElementVisitor {
    return object : PhpElementVisitor() {
      override fun visitPhpMethodReference(reference: MethodReference) {
        analyze(reference)
      }

      override fun visitPhpFunctionCall(reference: FunctionReference) {
        analyze(reference)
      }

      override fun visitPhpNewExpression(expression: NewExpression) {
        if (PhpExceptionAnalysisService.shouldSkipConstructorWithConstantArguments(expression)) {
          return
        }
        analyze(expression)
      }

      override fun visitPhpThrow(throwStatement: PhpThrow) {
        analyze(throwStatement)
      }

      private fun analyze(e: PsiElement) {
        if (isInjectedFragment(e)) return
        // Function.INSTANCEOF finds the nearest enclosing function, which is null at file top
        // level. When the result is a closure, analysis stops on the next line.
        val containingFunction = PhpPsiUtil.getParentByCondition(e, Function.INSTANCEOF) as Function?
        if (containingFunction != null && containingFunction.isClosure) return
        val uncaughtExceptions = e.getExceptionClasses()
        if (!uncaughtExceptions.isEmpty()) {
          // The whole element is used as the anchor when no name node exists, for example a new
          // expression without a class reference.
          val nameNode = extractNameNode(e) ?: e
          val message = getMessage(uncaughtExceptions, containingFunction, isOnTheFly)
          // With no containing function every uncaught type counts as undocumented, so top-level
          // code always takes the branch without an explicit highlight type.
          val undocumentedExceptions = getUndocumentedExceptions(uncaughtExceptions, containingFunction)
          if (undocumentedExceptions.isEmpty()) {
            // Everything is documented: only show a hint in the editor
            if (isOnTheFly) {
              // Passing an empty set means the add-throws-tag fix is never offered for a hint that
              // is already fully documented.
              val fixes = getFixes(e, setOf(), containingFunction)
              holder.registerProblem(nameNode, message, ProblemHighlightType.INFORMATION, *fixes)
            }
          }
          else {
            val fixes = getFixes(e, undocumentedExceptions, containingFunction)
            holder.registerProblem(nameNode, message, *fixes)
          }
        }
      }

      private fun isInjectedFragment(element: PsiElement): Boolean {
        return InjectedLanguageManager.getInstance(element.project).isInjectedFragment(element.containingFile)
      }

      /**
       * Picks the node the problem is attached to: the name for function references, the class
       * name for new expressions, and the first child for throw statements. Any other element kind
       * is rejected with an exception.
       */
      private fun extractNameNode(element: PsiElement): PsiElement? = when (element) {
        is FunctionReference -> element.nameNode?.psi
        is NewExpression -> element.classReference?.nameNode?.psi
        is PhpThrow -> element.firstChild
        else -> throw IllegalArgumentException("Unexpected element of type ${element.javaClass.name}")
      }

      private fun getUndocumentedExceptions(uncaughtExceptions: Set<PhpType>, containingFunction: Function?): Collection<PhpType> {
        if (containingFunction == null) return uncaughtExceptions
        val docExceptions = ArrayList<PhpType>()
        for (tag in PhpDocUtil.collectTagsConsideringInheritance(containingFunction, PhpDocUtil.THROWS_TAG)) {
          docExceptions.add(tag.getType())
        }
        val docComment = containingFunction.getDocComment()
        if (docComment != null) {
          val tags = docComment.getTagElementsByName("@expectedException")
          if (tags != null) {
            for (tag in tags) {
              docExceptions.add(tag.getType())
            }
          }
        }
        return PhpDocMissingThrowsInspection.getUndocumentedExceptions(uncaughtExceptions,
                                                                       docExceptions,
                                                                       containingFunction)
      }

      /**
       * If one uncaught type is found on the fly, the message is "Unhandled " plus that type
       * written relative to the function's namespace. Two types, or a batch run, give "Unhandled
       * exceptions".
       */
      private fun getMessage(uncaughtExceptions: Set<PhpType>, containingFunction: Function?, onTheFly: Boolean): String {
        return if (uncaughtExceptions.size == 1 && onTheFly) "Unhandled " +
                                                             uncaughtExceptions.single().toStringRelativized(containingFunction?.namespaceName)
        else "Unhandled exceptions"
      }

      private fun getFixes(
        e: PsiElement,
        undocumentedExceptions: Collection<PhpType>,
        containingFunction: Function?,
      ): Array<LocalQuickFix> {
        val fixes = ArrayList<LocalQuickFix>()
        if (e !is PhpThrow) {
          // A catch clause can only be added inside an enclosing try statement
          if (PhpPsiUtil.getParentByCondition<PsiElement>(e, Condition<PsiElement> { it is Try }) != null) {
            fixes.add(PhpAddCatchClauseQuickFix(e))
          }
          // Wrapping in try/catch is offered for every non-throw element, whether or not a try
          // already encloses it.
          fixes.add(PhpSurroundWithTryCatchQuickFix(e))
        }
        // The throws-tag fix can add only one type and needs an existing doc comment to put it in,
        // so it is skipped otherwise.
        if (undocumentedExceptions.size == 1 && containingFunction?.docComment != null) {
          fixes.add(PhpAddThrowsTagQuickFix(undocumentedExceptions.single()))
        }
        return fixes.toTypedArray()
      }
    }
  }

  /**
   * The options panel holds only a link to the project settings, which opens on the analysis tab.
   */
  override fun createOptionsPanel(): JComponent = PhpInspectionsUtil.createPanelWithSettingsLink(
    PhpBundle.message("exception.analysis.settings.path"),
    PhpProjectConfigurable::class.java,
    { PhpProjectConfigurable(it) },
    { it.openAnalysisTab() })

  companion object {
    fun PsiElement.getExceptionClasses(): Set<PhpType> {
      // Only these three element kinds can produce exceptions here. Anything else yields an empty
      // set, so analyze reports nothing for it.
      if (this !is FunctionReference && this !is NewExpression && this !is PhpThrow) return setOf()
      // Without a scope holder there is nothing to analyze against, so the result is empty.
      val holder = PhpPsiUtil.getScopeHolder(this) ?: return setOf()
      // The analyzer scans the holder but is limited to this element's text range, so only
      // exceptions raised by this element are returned.
      val foundExceptions = PhpThrownExceptionsAnalyzer.getExceptionClasses(holder, textRange, null, true, true)
      // The found set is then filtered with filterOutPhpUnitExpectedTypes using the same holder
      // before it is returned.
      return filterOutPhpUnitExpectedTypes(holder, foundExceptions)
    }
  }
}
