/*
 * Reports exception types in PHP catch clauses that the matching try block cannot throw, as an
 * IntelliJ PHP inspection. For each try statement with catch clauses outside a closure, it
 * collects the exception types thrown within the try block's text range of the enclosing scope. It
 * then walks the clauses in source order. Any declared throwable type that is not a runtime type
 * and matches none of the still-unclaimed thrown types is flagged with a deletion quick fix. The
 * types a declared type matches are then removed, so later clauses see only exceptions not caught
 * earlier. The options panel only links to the project's exception analysis settings.
 */
package com.jetbrains.php.lang.inspections.probablyBug

import com.intellij.codeInspection.LocalQuickFix
import com.intellij.codeInspection.ProblemHighlightType
import com.intellij.codeInspection.ProblemsHolder
import com.intellij.openapi.util.TextRange
import com.jetbrains.php.PhpBundle
import com.jetbrains.php.PhpIndex
import com.jetbrains.php.codeInsight.PhpScopeHolder
import com.jetbrains.php.config.PhpProjectConfigurable
import com.jetbrains.php.lang.PhpLangUtil
import com.jetbrains.php.lang.inspections.PhpInspection
import com.jetbrains.php.lang.inspections.PhpInspectionsUtil
import com.jetbrains.php.lang.inspections.PhpThrownExceptionsAnalyzer
import com.jetbrains.php.lang.inspections.phpdoc.PhpDocRedundantThrowsInspection
import com.jetbrains.php.lang.inspections.quickfix.PhpDeleteCatchClauseQuickFix
import com.jetbrains.php.lang.inspections.quickfix.PhpDeleteExceptionQuickFix
import com.jetbrains.php.lang.psi.PhpPsiUtil
import com.jetbrains.php.lang.psi.elements.ClassReference
import com.jetbrains.php.lang.psi.elements.Function
import com.jetbrains.php.lang.psi.elements.Try
import com.jetbrains.php.lang.psi.resolve.types.PhpType
import com.jetbrains.php.lang.psi.visitors.PhpElementVisitor
import com.jetbrains.php.surroundWith.PhpTryCatchSurrounder
import javax.swing.JComponent

class PhpRedundantCatchClauseInspection : PhpInspection() {

  override fun buildVisitor(holder: ProblemsHolder, isOnTheFly: Boolean): PhpElementVisitor {
    return object : PhpElementVisitor() {
      override fun visitPhpTry(tryStatement: Try) {
        val catches = tryStatement.catchClauses
        if (catches.isEmpty()) return

        val scopeHolder = PhpPsiUtil.getScopeHolder(tryStatement) ?: return
        if (scopeHolder is Function && scopeHolder.isClosure) return // skipping closures

        val statement = tryStatement.statement ?: return
        val textRange = statement.textRange

        // The collection is mutable and shared across all clauses of this try, because removals
        // below carry over from one clause to the next.
        val thrownExceptions = getThrownExceptions(scopeHolder, textRange)
        val project = statement.project
        val index = PhpIndex.getInstance(project)

        for ((i, catchClause) in catches.withIndex()) {
          // get declared throwable exceptions
          val declaredExceptions = catchClause.exceptionTypes
            .mapIndexed { j, exceptionType -> Triple(j, exceptionType, getFilteredType(exceptionType)) }
            .filter { !it.third.isEmpty }
          // Sorting by hierarchy fixes the order in which the types of one multi-type clause claim
          // thrown exceptions.
          PhpTryCatchSurrounder.sortByHierarchy(declaredExceptions, { it.third }, project)

          // check if the exceptions from catch clause are redundant
          for ((j, declaredException, declaredExceptionType) in declaredExceptions) {
            if (PhpDocRedundantThrowsInspection.isRuntime(declaredExceptionType, project)) continue

            // A declared type catches every remaining thrown type it is convertible from, for
            // example a declared Exception catching a thrown subclass of it.
            val caughtExceptions = thrownExceptions.filter { declaredExceptionType.isConvertibleFrom(it, index) }
            if (thrownExceptions.isEmpty() || caughtExceptions.isEmpty()) {
              // clause declares non-thrown exceptions
              val quickFix: LocalQuickFix = if (declaredExceptions.size == 1) PhpDeleteCatchClauseQuickFix(i) else PhpDeleteExceptionQuickFix(i, j)
              // single() requires the filtered type to contain exactly one class name.
              val typePresentation = PhpLangUtil.toShortName(declaredExceptionType.types.single())
              val message = "Exception '$typePresentation' is never thrown in the corresponding try block"
              holder.registerProblem(declaredException, message, ProblemHighlightType.LIKE_UNUSED_SYMBOL, quickFix)
            }

            // exceptions caught by this clause are not available for the following ones
            thrownExceptions.removeAll(caughtExceptions)
          }
        }
      }
    }
  }

  private fun getThrownExceptions(scopeHolder: PhpScopeHolder, range: TextRange): MutableCollection<PhpType> {
    val thrownExceptions = PhpThrownExceptionsAnalyzer.getExceptionClasses(scopeHolder, range, false).toMutableSet()
    // Adding the generic Exception and Throwable types means a catch of either is not reported
    // unless an earlier type has already claimed it.
    thrownExceptions.add(PhpType.EXCEPTION)
    thrownExceptions.add(PhpType.THROWABLE)
    return thrownExceptions
  }

  private fun getFilteredType(classReference: ClassReference): PhpType {
    val types = PhpThrownExceptionsAnalyzer.filterNonThrowable(classReference.type, classReference.project)
    return types.fold(PhpType()) { p, v -> p.add(v) }
  }

  override fun createOptionsPanel(): JComponent =
    PhpInspectionsUtil.createPanelWithSettingsLink(PhpBundle.message("exception.analysis.settings.path"), PhpProjectConfigurable::class.java,
                                                   ::PhpProjectConfigurable, PhpProjectConfigurable::openAnalysisTab)
}
