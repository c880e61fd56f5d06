/*
 * Flags a foreach whose iterated expression has an inferred type that PhpType.isSubType places
 * within a fixed set of string, float, int and boolean. The visitor resolves the expression's type
 * globally and reports the problem on the expression itself, naming the resolved type when on the
 * fly and using a generic text in batch mode.
 */
package com.jetbrains.php.lang.inspections.type;

import com.intellij.codeInspection.ProblemsHolder;
import com.intellij.openapi.project.Project;
import com.intellij.psi.PsiElement;
import com.intellij.psi.PsiElementVisitor;
import com.jetbrains.php.PhpBundle;
import com.jetbrains.php.lang.inspections.PhpInspection;
import com.jetbrains.php.lang.psi.elements.ForeachStatement;
import com.jetbrains.php.lang.psi.elements.PhpTypedElement;
import com.jetbrains.php.lang.psi.resolve.types.PhpType;
import com.jetbrains.php.lang.psi.visitors.PhpElementVisitor;

import org.jetbrains.annotations.NotNull;

public class PhpWrongForeachArgumentTypeInspection extends PhpInspection {
  /**
   * Built once in the static block and shared by every visitor; it is only read afterwards.
   */
  private static final PhpType UNSUPPORTED_TYPE_SET = new PhpType();
  static {
    UNSUPPORTED_TYPE_SET.add(PhpType.STRING);
    UNSUPPORTED_TYPE_SET.add(PhpType.FLOAT);
    UNSUPPORTED_TYPE_SET.add(PhpType.INT);
    UNSUPPORTED_TYPE_SET.add(PhpType.BOOLEAN);
  }

  @NotNull
  @Override
  public PsiElementVisitor buildVisitor(@NotNull final ProblemsHolder holder, final boolean isOnTheFly) {
    return new PhpElementVisitor() {
      @Override
      public void visitPhpForeach(ForeachStatement foreach) {
        PsiElement argument = foreach.getArgument();

        if (argument instanceof PhpTypedElement) {
          Project project = argument.getProject();
          // The type is resolved globally without filtering unknown parts before the isSubType
          // test.
          PhpType argumentType = ((PhpTypedElement)argument).getType().global(project);

          if (PhpType.isSubType(UNSUPPORTED_TYPE_SET, argumentType)) {
             String errorMessage;
             // On-the-fly mode names the resolved type; batch mode uses a generic text from
             // getErrorBatch.
             if (isOnTheFly) {
               errorMessage = PhpBundle.message("inspection.wrong.foreach.argument.type.problem", argumentType.toStringResolved());
             } else {
               errorMessage = getErrorBatch();
             }

            holder.registerProblem(argument, errorMessage);
          }
        }
      }
    };
  }

  private static String getErrorBatch() {
    return PhpBundle.message("inspection.wrong.foreach.argument.type.problem.batch");
  }
}
