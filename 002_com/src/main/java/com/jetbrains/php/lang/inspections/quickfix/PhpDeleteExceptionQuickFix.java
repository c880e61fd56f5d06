/*
 * Deletes one exception type from a multi-type catch clause, chosen by two indices fixed when the
 * fix is made: the catch clause within the enclosing try, and the type within that clause.
 * applyFix walks up from the problem element to the try and checks each index against the code as
 * it is now. It hands the chosen type reference to PhpCodeEditUtil along with the | operator token
 * type. An index past either end leaves the code untouched.
 */
package com.jetbrains.php.lang.inspections.quickfix;

import com.intellij.codeInspection.ProblemDescriptor;
import com.intellij.openapi.project.Project;
import com.jetbrains.php.PhpBundle;
import com.jetbrains.php.lang.lexer.PhpTokenTypes;
import com.jetbrains.php.lang.psi.PhpCodeEditUtil;
import com.jetbrains.php.lang.psi.PhpPsiUtil;
import com.jetbrains.php.lang.psi.elements.Catch;
import com.jetbrains.php.lang.psi.elements.ClassReference;
import com.jetbrains.php.lang.psi.elements.Try;

import java.util.List;

import org.jetbrains.annotations.NotNull;

/**
 * Removes the exception of the index, with its |, from the catch clause of the index of the try statement the problem is in.
 */
public class PhpDeleteExceptionQuickFix extends PhpQuickFixBase {
  private final int myCatchIndex;
  private final int myExceptionIndex;

  public PhpDeleteExceptionQuickFix(int catchIndex, int exceptionIndex) {
    myCatchIndex = catchIndex;
    myExceptionIndex = exceptionIndex;
  }

  @Override
  public @NotNull String getFamilyName() {
    return PhpBundle.message("quickfix.delete.exception");
  }

  @Override
  public void applyFix(@NotNull Project project, @NotNull ProblemDescriptor descriptor) {
    Try tryStatement = PhpPsiUtil.getParentByCondition(descriptor.getPsiElement(), Try.INSTANCEOF);
    // With no enclosing try, the empty array makes the index check below return at once.
    Catch[] catches = tryStatement != null ? tryStatement.getCatchClauses() : new Catch[0];
    if (myCatchIndex >= catches.length) return;
    List<ClassReference> types = catches[myCatchIndex].getExceptionTypes();
    if (myExceptionIndex < types.size()) {
      PhpCodeEditUtil.removeStatementWithDelivery(types.get(myExceptionIndex), PhpTokenTypes.opBIT_OR);
    }
  }
}
