package com.jetbrains.php.lang.inspections.quickfix;

import com.intellij.codeInspection.ProblemDescriptor;
import com.intellij.openapi.project.Project;
import com.intellij.psi.PsiElement;
import com.intellij.psi.PsiWhiteSpace;
import com.jetbrains.php.PhpBundle;
import com.jetbrains.php.lang.psi.PhpPsiUtil;
import com.jetbrains.php.lang.psi.elements.Catch;
import com.jetbrains.php.lang.psi.elements.GroupStatement;
import com.jetbrains.php.lang.psi.elements.Try;

import org.jetbrains.annotations.NotNull;

/**
 * Removes the catch clause of the index from the try statement the problem is in; a try left without catch and finally goes too.
 */
public class PhpDeleteCatchClauseQuickFix extends PhpQuickFixBase {
  private final int myCatchIndex;

  public PhpDeleteCatchClauseQuickFix(int catchIndex) {
    myCatchIndex = catchIndex;
  }

  @Override
  public @NotNull String getFamilyName() {
    return PhpBundle.message("quickfix.delete.catch.clause");
  }

  @Override
  public void applyFix(@NotNull Project project, @NotNull ProblemDescriptor descriptor) {
    Try tryStatement = PhpPsiUtil.getParentByCondition(descriptor.getPsiElement(), Try.INSTANCEOF);
    Catch[] catches = tryStatement != null ? tryStatement.getCatchClauses() : new Catch[0];
    if (myCatchIndex < catches.length) {
      if (catches.length == 1 && tryStatement.getFinallyBlock() == null) {
        unwrap(tryStatement);
        return;
      }
      if (catches[myCatchIndex].getPrevSibling() instanceof PsiWhiteSpace) catches[myCatchIndex].getPrevSibling().delete();
      catches[myCatchIndex].delete();
    }
  }

  /**
   * A try with neither catch nor finally isn't valid: its block's statements take its place in a statement list;
   * elsewhere (the body of a brace-less if or loop) the block itself, braces kept, does.
   */
  private static void unwrap(@NotNull Try tryStatement) {
    GroupStatement block = tryStatement.getStatement();
    if (block != null && !(tryStatement.getParent() instanceof GroupStatement)) {
      tryStatement.replace(block);
      return;
    }
    PsiElement first = block == null ? null : PhpPsiUtil.getNextSiblingIgnoreWhitespace(block.getFirstChild(), true);
    PsiElement last = block == null ? null : PhpPsiUtil.getPrevSiblingIgnoreWhitespace(block.getLastChild(), true);
    if (first != null && last != null && first != block.getLastChild()) {
      tryStatement.getParent().addRangeBefore(first, last, tryStatement);
    }
    tryStatement.delete();
  }
}
