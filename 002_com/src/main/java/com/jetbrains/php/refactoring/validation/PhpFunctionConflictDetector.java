/*
 * Checks a function's new name against the project's PHP index. It builds the fully qualified
 * name, finds the functions under it, and returns a clash message for the first one that isn't the
 * function itself, or null.
 */
package com.jetbrains.php.refactoring.validation;

import com.jetbrains.php.PhpBundle;
import com.jetbrains.php.PhpIndex;
import com.jetbrains.php.lang.psi.elements.Function;
import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**
 * A function's new name clashes with another function of its namespace.
 */
public class PhpFunctionConflictDetector implements PhpNameConflictDetector {
  private final Function myFunction;

  public PhpFunctionConflictDetector(Function function) {
    myFunction = function;
  }

  @Nullable
  @Override
  public String findConflicts(@NotNull String name) {
    // The lookup key is the function's namespace name followed directly by the new name, with
    // nothing added between them.
    for (Function other : PhpIndex.getInstance(myFunction.getProject()).getFunctionsByFQN(myFunction.getNamespaceName() + name)) {
      // Finding the function itself isn't a clash, so keeping the current name passes.
      if (other != myFunction) return PhpBundle.message("refactoring.function.already.exists", name);
    }
    return null;
  }
}
