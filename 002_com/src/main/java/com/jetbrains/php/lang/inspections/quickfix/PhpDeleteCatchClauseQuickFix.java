package com.jetbrains.php.lang.inspections.quickfix;

import com.intellij.codeInspection.ProblemDescriptor;
import com.intellij.openapi.project.Project;
import com.intellij.psi.PsiWhiteSpace;
import com.jetbrains.php.PhpBundle;
import com.jetbrains.php.lang.psi.PhpPsiUtil;
import com.jetbrains.php.lang.psi.elements.Catch;
import com.jetbrains.php.lang.psi.elements.Try;

import org.jetbrains.annotations.NotNull;

/** Removes the catch clause of the index from the try statement the problem is in. */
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
      if (catches[myCatchIndex].getPrevSibling() instanceof PsiWhiteSpace space) space.delete();
      catches[myCatchIndex].delete();
    }
  }
}
