/*
 * Flags catch clauses of a PHP try statement that are shadowed by an earlier clause catching the
 * same exception type or a broader type that covers it. The visitor compares every exception type
 * of each clause with every type of each later clause and registers the problem on the later type.
 * The quick fixes identify clauses only by their index, so they look up the try's clauses again
 * when applied.
 */
package com.jetbrains.php.lang.inspections.controlFlow

import com.intellij.codeInspection.LocalQuickFix
import com.intellij.codeInspection.ProblemDescriptor
import com.intellij.codeInspection.ProblemsHolder
import com.intellij.openapi.project.Project
import com.jetbrains.php.PhpBundle
import com.jetbrains.php.PhpIndex
import com.jetbrains.php.lang.inspections.PhpInspection
import com.jetbrains.php.lang.inspections.quickfix.PhpDeleteCatchClauseQuickFix
import com.jetbrains.php.lang.inspections.quickfix.PhpDeleteExceptionQuickFix
import com.jetbrains.php.lang.psi.PhpPsiUtil
import com.jetbrains.php.lang.psi.elements.Try
import com.jetbrains.php.lang.psi.visitors.PhpElementVisitor

/**
 * Check that catches are in order of inheritance - the catch clauses which catch more specific exceptions are before the less specific.
 */
class PhpWrongCatchClausesOrderInspection : PhpInspection() {
  override fun buildVisitor(holder: ProblemsHolder, isOnTheFly: Boolean): PhpElementVisitor {
    return object : PhpElementVisitor() {
      override fun visitPhpTry(tryStatement: Try) {
        val catches = tryStatement.catchClauses
        // With fewer than two clauses there is no earlier/later pair to compare.
        if (catches.size < 2) {
          return
        }
        val index = PhpIndex.getInstance(tryStatement.project)
        // Only earlier-then-later pairs are checked; with three clauses the pairs are (0,1), (0,2)
        // and (1,2).
        for (overlyingIndex in 0 until catches.size) {
          for (underlyingIndex in overlyingIndex + 1 until catches.size) {
            for (overlyingException in catches[overlyingIndex].exceptionTypes) {
              for ((underlyingExceptionIndex, underlyingException) in catches[underlyingIndex].exceptionTypes.withIndex()) {
                val overlyingExceptionType = overlyingException.type
                val underlyingExceptionType = underlyingException.type
                if (overlyingExceptionType == underlyingExceptionType) {
                  // Batch runs get one generic message without exception names.
                  val message = if (isOnTheFly) PhpBundle.message("inspection.wrong.exception.order.problem.same", underlyingException.name)
                  else PhpBundle.message("inspection.wrong.exception.order.problem.batch")
                  // A clause that lists only this type is deleted whole, while a multi-type clause
                  // loses just that one type.
                  val fix: LocalQuickFix = if (catches[underlyingIndex].exceptionTypes.size == 1) PhpDeleteCatchClauseQuickFix(underlyingIndex)
                  else PhpDeleteExceptionQuickFix(underlyingIndex, underlyingExceptionIndex)
                  holder.registerProblem(underlyingException, message, fix)
                }
                else if (overlyingExceptionType.isConvertibleFrom(underlyingExceptionType, index)) {
                  val overlyingExceptionName = overlyingException.name!!
                  val message = if (isOnTheFly) {
                    PhpBundle.message("inspection.wrong.exception.order.problem.super", overlyingExceptionName, underlyingException.name)
                  }
                  else PhpBundle.message("inspection.wrong.exception.order.problem.batch")
                  // The move fix is offered only for a single-type clause; a multi-type clause
                  // only gets the delete-type fix.
                  val fixes: Array<LocalQuickFix> = if (catches[underlyingIndex].exceptionTypes.size == 1) {
                    arrayOf(PhpMoveCatchClauseQuickFix(overlyingIndex, underlyingIndex, overlyingExceptionName),
                            PhpDeleteCatchClauseQuickFix(underlyingIndex))
                  }
                  else arrayOf(
                    PhpDeleteExceptionQuickFix(underlyingIndex, underlyingExceptionIndex))

                  holder.registerProblem(underlyingException, message, *fixes)
                }
              }
            }
          }
        }
      }
    }
  }

  /**
   * beforeAnchor is the earlier clause's index, toMove is the shadowed clause's index, and
   * anchorName is used in the fix's display name.
   */
  private class PhpMoveCatchClauseQuickFix(val beforeAnchor: Int,
                                           val toMove: Int,
                                           val anchorName: String) : LocalQuickFix {
    override fun getName(): String {
      return PhpBundle.message("inspection.wrong.exception.order.fix.move.display.name", anchorName)
    }

    override fun getFamilyName(): String {
      return PhpBundle.message("inspection.wrong.exception.order.fix.move.family.name")
    }

    override fun applyFix(project: Project, descriptor: ProblemDescriptor) {
      // Climbs from the flagged exception type to its enclosing try and does nothing if there is
      // none.
      val tryStatement = PhpPsiUtil.getParentByCondition(descriptor.getPsiElement(), { it is Try }) as Try? ?: return
      val catches = tryStatement.catchClauses
      // The stored indices may no longer fit if clauses were removed after the problem was
      // reported.
      if (beforeAnchor >= catches.size || toMove >= catches.size) {
        return
      }
      val catchToMove = catches[toMove]
      // The clause is first inserted before the anchor and then removed from its old position by
      // the following delete.
      catchToMove.parent.addBefore(catchToMove, catches[beforeAnchor])
      catchToMove.delete()
    }
  }
}
