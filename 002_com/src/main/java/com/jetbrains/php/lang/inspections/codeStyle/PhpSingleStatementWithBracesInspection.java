/*
 * Reports braced bodies of if, elseif, else, foreach, for, do-while and while statements that hold
 * exactly one statement, and offers a quick fix that drops the braces. Each of the seven visitor
 * methods passes the statement and its body to one shared check. That check reuses the brace test
 * and the highlight range from PhpStatementWithoutBracesInspection, so changing those helpers
 * changes both inspections. The quick fix stores only its display name. When applied, it reads the
 * body again from the problem's start element and repeats the single-statement test.
 */
package com.jetbrains.php.lang.inspections.codeStyle;

import com.intellij.codeInspection.LocalQuickFix;
import com.intellij.codeInspection.ProblemDescriptor;
import com.intellij.codeInspection.ProblemsHolder;
import com.intellij.openapi.project.Project;
import com.intellij.psi.PsiElement;
import com.intellij.psi.PsiElementVisitor;
import com.intellij.util.ObjectUtils;
import com.jetbrains.php.PhpBundle;
import com.jetbrains.php.lang.inspections.PhpInspection;
import com.jetbrains.php.lang.psi.elements.ControlStatement;
import com.jetbrains.php.lang.psi.elements.DoWhile;
import com.jetbrains.php.lang.psi.elements.Else;
import com.jetbrains.php.lang.psi.elements.ElseIf;
import com.jetbrains.php.lang.psi.elements.For;
import com.jetbrains.php.lang.psi.elements.ForeachStatement;
import com.jetbrains.php.lang.psi.elements.GroupStatement;
import com.jetbrains.php.lang.psi.elements.If;
import com.jetbrains.php.lang.psi.elements.While;
import com.jetbrains.php.lang.psi.visitors.PhpElementVisitor;

import org.jetbrains.annotations.Nls;
import org.jetbrains.annotations.NotNull;

/**
 * Inspection suggests to remove braces from statements with a single statement.
 *
 * @see PhpStatementWithoutBracesInspection
 */
public class PhpSingleStatementWithBracesInspection extends PhpInspection {

  @Override
  @NotNull
  public PsiElementVisitor buildVisitor(@NotNull final ProblemsHolder holder, final boolean isOnTheFly) {
    // The visitor keeps no state of its own; every report goes to the holder passed to
    // buildVisitor.
    return new PhpElementVisitor() {
      @Override
      public void visitPhpIf(final If ifStatement) {
        check(ifStatement, ifStatement.getStatement());
      }

      @Override
      public void visitPhpElseIf(final ElseIf elseIfStatement) {
        check(elseIfStatement, elseIfStatement.getStatement());
      }

      @Override
      public void visitPhpElse(final Else elseStatement) {
        check(elseStatement, elseStatement.getStatement());
      }

      @Override
      public void visitPhpForeach(final ForeachStatement foreach) {
        check(foreach, foreach.getStatement());
      }

      @Override
      public void visitPhpFor(final For forStatement) {
        check(forStatement, forStatement.getStatement());
      }

      @Override
      public void visitPhpDoWhile(final DoWhile doWhileStatement) {
        check(doWhileStatement, doWhileStatement.getStatement());
      }

      @Override
      public void visitPhpWhile(final While whileStatement) {
        check(whileStatement, whileStatement.getStatement());
      }

      // The instanceof test allows the cast below, and it also rejects a null body.
      // groupStatementWithBraces additionally requires the group to begin with a left brace token.
      // For example, `if ($a) { foo(); }` has one statement and is reported, `{ foo(); bar(); }`
      // has two and is skipped, and an empty `{}` has zero and is skipped too.
      private void check(@NotNull final PsiElement controlStatement, final PsiElement innerStatement) {
        if (innerStatement instanceof GroupStatement
            && PhpStatementWithoutBracesInspection.groupStatementWithBraces(innerStatement)
            && ((GroupStatement)innerStatement).getStatements().length == 1) {
          // The range starts at offset 0 of the control statement and ends where the body ends.
          // For a do-while, where the body comes before `while (...)`, the trailing condition is
          // therefore not highlighted.
          holder.registerProblem(controlStatement, PhpStatementWithoutBracesInspection.createRangeToHighlight(innerStatement),
                                 getMessage(),
                                 new PhpRemoveBracesFromSingleGroupStatementQuickFix(controlStatement));
        }
      }
    };
  }

  /**
   * Package-private, so it is reachable from outside this class in the same package, unlike the
   * private message getter of the companion inspection.
   */
  static String getMessage() {
    return PhpBundle.message("inspection.single.statement.with.braces");
  }

  /**
   * The fix replaces the braced group with its only statement, which removes the braces.
   */
  private static class PhpRemoveBracesFromSingleGroupStatementQuickFix implements LocalQuickFix {

    @NotNull
    private final String myMessage;

    /**
     * The name embeds the lower-cased element type name of the reported statement, so each
     * statement kind gets its own fix name.
     */
    private PhpRemoveBracesFromSingleGroupStatementQuickFix(@NotNull final PsiElement statement) {
      myMessage = PhpBundle.message("inspection.single.statement.with.braces.fix.name",
                                    PhpStatementWithoutBracesInspection.toString(statement));
    }

    @Override
    @NotNull
    @Nls(capitalization = Nls.Capitalization.Sentence)
    public String getFamilyName() {
      return myMessage;
    }

    @Override
    public void applyFix(@NotNull final Project project, @NotNull final ProblemDescriptor descriptor) {
      // The start element is the control statement the problem was registered on.
      final PsiElement startElement = descriptor.getStartElement();
      // Else is read through its own getter; every other reported kind is read as a
      // ControlStatement. tryCast yields null when the body is no longer a GroupStatement.
      final GroupStatement groupStatement =
        ObjectUtils.tryCast(startElement instanceof Else ? ((Else)startElement).getStatement() : ((ControlStatement)startElement).getStatement(),
                            GroupStatement.class);

      // The count is checked again because the tree may have changed after the problem was
      // reported; with zero or several statements nothing is replaced.
      if (groupStatement != null && groupStatement.getStatements().length == 1) {
        groupStatement.replace(groupStatement.getStatements()[0]);
      }
    }
  }
}
