/*
 * Flags optional parameters that come before a later required one, in functions and in each
 * class's own methods. A parameter counts as required only when it is neither optional nor
 * variadic. Every optional parameter placed before the last required one is reported.
 */
package com.jetbrains.php.lang.inspections;

import com.intellij.codeInspection.ProblemsHolder;
import com.intellij.psi.PsiElementVisitor;
import com.intellij.util.containers.ContainerUtil;
import com.jetbrains.php.PhpBundle;
import com.jetbrains.php.lang.psi.elements.Function;
import com.jetbrains.php.lang.psi.elements.Method;
import com.jetbrains.php.lang.psi.elements.Parameter;
import com.jetbrains.php.lang.psi.elements.PhpClass;
import com.jetbrains.php.lang.psi.visitors.PhpElementVisitor;

import java.util.Arrays;

import org.jetbrains.annotations.NotNull;

public class PhpOptionalBeforeRequiredParametersInspection extends PhpInspection {

  @Override
  public @NotNull PsiElementVisitor buildVisitor(final @NotNull ProblemsHolder holder, boolean isOnTheFly) {
    return new PhpElementVisitor() {
      @Override
      public void visitPhpFunction(Function function) {
        process(function, holder);
      }

      @Override
      public void visitPhpClass(PhpClass clazz) {
        for (Method m : clazz.getOwnMethods()) {
          process(m, holder);
        }
      }
    };
  }

  private static void process(final Function function, final ProblemsHolder holder) {
    final Parameter[] parameters = function.getParameters();
    if (parameters.length == 0) {
      return;
    }

    // The result is -1 when all parameters are optional or variadic, so the loop does not run.
    // Example: ($a = 1, $b, $c = 2) gives 1, so only $a is reported.
    final int lastRequired = ContainerUtil.lastIndexOf(Arrays.asList(parameters),
                                                       parameter -> !parameter.isOptional() && !parameter.isVariadic());
    for (int i = 0; i < lastRequired; i++) {
      if (parameters[i].isOptional()) {
        holder.registerProblem(parameters[i], getMessage());
      }
    }
  }

  public static String getMessage() {
    return PhpBundle.message("inspection.optional.before.required");
  }
}
