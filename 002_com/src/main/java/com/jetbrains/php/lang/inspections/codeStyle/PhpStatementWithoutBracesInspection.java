/*
 * Reports bodies of if, elseif, else, foreach, for, do-while and while statements that are not
 * brace-wrapped groups, and offers a fix that wraps the body in braces. Statements written in the
 * colon-based alternative syntax are skipped. The class also exposes static helpers: the brace
 * test, the highlight range and the lower-cased element type name.
 * PhpSingleStatementWithBracesInspection reuses these helpers, so their behaviour must suit both
 * inspections.
 */
package com.jetbrains.php.lang.inspections.codeStyle;

import com.intellij.codeInspection.LocalQuickFix;
import com.intellij.codeInspection.ProblemDescriptor;
import com.intellij.codeInspection.ProblemsHolder;
import com.intellij.openapi.project.Project;
import com.intellij.openapi.util.TextRange;
import com.intellij.openapi.util.text.StringUtil;
import com.intellij.psi.PsiElement;
import com.intellij.psi.PsiElementVisitor;
import com.jetbrains.php.PhpBundle;
import com.jetbrains.php.lang.inspections.PhpInspection;
import com.jetbrains.php.lang.lexer.PhpTokenTypes;
import com.jetbrains.php.lang.psi.PhpPsiElementFactory;
import com.jetbrains.php.lang.psi.PhpPsiUtil;
import com.jetbrains.php.lang.psi.elements.ControlStatement;
import com.jetbrains.php.lang.psi.elements.DoWhile;
import com.jetbrains.php.lang.psi.elements.Else;
import com.jetbrains.php.lang.psi.elements.ElseIf;
import com.jetbrains.php.lang.psi.elements.For;
import com.jetbrains.php.lang.psi.elements.ForeachStatement;
import com.jetbrains.php.lang.psi.elements.GroupStatement;
import com.jetbrains.php.lang.psi.elements.If;
import com.jetbrains.php.lang.psi.elements.While;
import com.jetbrains.php.lang.psi.elements.impl.GroupStatementImpl;
import com.jetbrains.php.lang.psi.visitors.PhpElementVisitor;

import org.jetbrains.annotations.Nls;
import org.jetbrains.annotations.NotNull;

/**
 * Inspection suggests to add braces to statements without braces
 *
 * @see PhpSingleStatementWithBracesInspection
 */
public class PhpStatementWithoutBracesInspection extends PhpInspection {

  @Override
  @NotNull
  public PsiElementVisitor buildVisitor(@NotNull final ProblemsHolder holder, final boolean isOnTheFly) {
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

      private void check(@NotNull final PsiElement controlStatement, final PsiElement innerStatement) {
        // A direct colon token child marks the alternative syntax, for example `if ($a): foo();
        // endif;`, where braces do not apply.
        if (PhpPsiUtil.getChildOfType(controlStatement, PhpTokenTypes.opCOLON) != null) {
          return; // Do not inspect control statement in Alternative syntax
        }
        // A null body is never reported. For example, `while ($i--) foo();` has a plain statement
        // as its body and is reported. A body that is a GroupStatement not opened by `{` is
        // reported as well.
        if (innerStatement != null && !groupStatementWithBraces(innerStatement)) {
          holder.registerProblem(controlStatement, createRangeToHighlight(innerStatement), getMessage(),
                                 new PhpAddBracesToStatementQuickFix(controlStatement));
        }
      }
    };
  }

  /**
   * getTextRangeInParent gives offsets relative to the control statement, which is also the
   * element the problem is registered on, so the result is relative to that element. This holds
   * only if innerStatement is a direct child of the reported element. Example: in `if ($a) foo();`
   * the body sits at 8..14 within the if, so the range is 0..14.
   */
  @NotNull
  public static TextRange createRangeToHighlight(final PsiElement innerStatement) {
    final TextRange textRangeInParent = innerStatement.getTextRangeInParent();
    return TextRange.create(0, textRangeInParent.getEndOffset());
  }

  /**
   * True only for a GroupStatement whose first child is a left brace token. Any other element, and
   * any group starting differently, yields false.
   */
  public static boolean groupStatementWithBraces(final PsiElement innerStatement) {
    return innerStatement instanceof GroupStatement && PhpPsiUtil.isOfType(innerStatement.getFirstChild(), PhpTokenTypes.chLBRACE);
  }

  private static String getMessage() {
    return PhpBundle.message("inspection.statement.without.braces");
  }

  /**
   * The fix wraps the current body in braces by building a new group from text.
   */
  private static class PhpAddBracesToStatementQuickFix implements LocalQuickFix {

    @NotNull
    private final String myMessage;

    private PhpAddBracesToStatementQuickFix(@NotNull final PsiElement statement) {
      myMessage = PhpBundle.message("inspection.statement.without.braces.fix.name",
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

      // The start element is the control statement the problem was registered on. Else is read
      // through its own getter, and the other kinds are read as ControlStatement.
      final PsiElement startElement = descriptor.getStartElement();
      final PsiElement statement =
        startElement instanceof Else ? ((Else)startElement).getStatement() : ((ControlStatement)startElement).getStatement();

      // If the body has gone missing since the report, the fix does nothing.
      if (statement != null) {

        // The body's text is parsed again inside a new brace pair. For example, `foo();` becomes
        // the group `{foo();}`, which then takes the old body's place in the tree.
        statement.replace(

          PhpPsiElementFactory.createPhpPsiFromText(project, GroupStatementImpl.class, "{" + statement.getText() + "}"));
      }
    }
  }

  /**
   * Lower-cases the string form of the node's element type. Both inspections embed this value in
   * their quick-fix names.
   */
  public static String toString(@NotNull final PsiElement controlStatement) {
    return StringUtil.toLowerCase(controlStatement.getNode().getElementType().toString());
  }
}
