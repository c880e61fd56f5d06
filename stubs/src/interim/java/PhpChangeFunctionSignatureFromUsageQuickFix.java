// Stand-in for the PHP plug-in's change-signature-from-usage fix, until issue 21 builds part 002's own file (which then replaces this one): the problem on a call's arguments, without the signature fixes.
package com.jetbrains.php.lang.inspections.parameterCountMismatch;

import com.intellij.codeInspection.InspectionManager;
import com.intellij.codeInspection.LocalQuickFix;
import com.intellij.codeInspection.ProblemDescriptor;
import com.intellij.codeInspection.ProblemHighlightType;
import com.jetbrains.php.lang.psi.elements.ParameterList;
import org.jetbrains.annotations.NotNull;

public final class PhpChangeFunctionSignatureFromUsageQuickFix {
  private PhpChangeFunctionSignatureFromUsageQuickFix() {
  }

  public static ProblemDescriptor getDescriptor(@NotNull ParameterList argumentsList, String message, boolean isOnTheFly) {
    return InspectionManager.getInstance(argumentsList.getProject())
      .createProblemDescriptor(argumentsList, message, isOnTheFly, LocalQuickFix.EMPTY_ARRAY, ProblemHighlightType.GENERIC_ERROR_OR_WARNING);
  }
}
