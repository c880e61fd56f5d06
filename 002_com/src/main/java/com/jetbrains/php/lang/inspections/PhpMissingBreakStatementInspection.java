/*
 * Reports switch cases whose statements can let control run on into another case. For each case
 * with a statement, it finds the control-flow instruction of the case's first statement in the
 * graph of the enclosing scope. It then walks the successors of that instruction. A path ends when
 * it reaches the switch statement itself or leaves the case's text range. Leaving the case while
 * staying inside the switch means control reaches another case, so the case's first child is
 * flagged.
 */
package com.jetbrains.php.lang.inspections;

import com.intellij.codeInspection.ProblemsHolder;
import com.intellij.openapi.util.TextRange;
import com.intellij.psi.PsiElementVisitor;
import com.intellij.psi.util.PsiTreeUtil;
import com.jetbrains.php.PhpBundle;
import com.jetbrains.php.codeInsight.PhpScopeHolder;
import com.jetbrains.php.codeInsight.controlFlow.PhpControlFlowUtil;
import com.jetbrains.php.codeInsight.controlFlow.PhpCustomExitPointRegistry;
import com.jetbrains.php.codeInsight.controlFlow.PhpInstructionProcessor;
import com.jetbrains.php.codeInsight.controlFlow.instructions.PhpStatementInstruction;
import com.jetbrains.php.lang.psi.PhpPsiUtil;
import com.jetbrains.php.lang.psi.elements.PhpCase;
import com.jetbrains.php.lang.psi.elements.PhpSwitch;
import com.jetbrains.php.lang.psi.elements.Statement;
import com.jetbrains.php.lang.psi.visitors.PhpElementVisitor;

import org.jetbrains.annotations.NotNull;

public class PhpMissingBreakStatementInspection extends PhpInspection {

  @Override
  public @NotNull PsiElementVisitor buildVisitor(@NotNull final ProblemsHolder holder, boolean isOnTheFly) {
    return new PhpElementVisitor() {
      @Override
      public void visitPhpSwitch(final PhpSwitch switchStatement) {
        final PhpScopeHolder scopeHolder = PhpPsiUtil.getScopeHolder(switchStatement);
        // Without a scope holder there is no flow graph to walk, so the switch is not checked.
        if (scopeHolder == null) {
          return;
        }
        final TextRange switchStatementTextRange = switchStatement.getTextRange();
        for (final PhpCase aCase : switchStatement.getCases()) {
          final Statement caseGroupStatement = aCase.getStatement();
          final Statement firstStatement = PsiTreeUtil.findChildOfType(caseGroupStatement, Statement.class);
          // Cases that contain no statement are skipped.
          if (firstStatement != null) {
            final PhpStatementInstruction instruction = PhpControlFlowUtil.getStatementInstruction(
              PhpCustomExitPointRegistry.getControlFlow(scopeHolder),
              firstStatement);

            if (instruction != null) {
              PhpControlFlowUtil.processSuccessors(instruction, false, new PhpInstructionProcessor() {
                @Override
                public boolean processStatementInstruction(PhpStatementInstruction statementInstruction) {
                  final Statement statement = statementInstruction.getStatement();
                  // Reaching the switch statement's own instruction ends that path without a
                  // report.
                  if (statement == switchStatement) {
                    return false;
                  }
                  final TextRange statementTextRange = statement.getTextRange(); 
                  // Text ranges decide where the path has gone: outside the case but inside the
                  // switch means another case, while outside the switch means control left it.
                  if (!aCase.getTextRange().contains(statementTextRange)) {
                    if (switchStatementTextRange.contains(statementTextRange)) {
                      holder.registerProblem(aCase.getFirstChild(), getProblemDescription());
                    }
                    return false;
                  }

                  // Returning true keeps the walk going while the path stays inside the case.
                  return true;
                }
              });
            }
          }
        }
      }
    };
  }

  public static String getProblemDescription() {
    return PhpBundle.message("inspection.missing.break.statement.problem");
  }
}
