/*
 * Looks for direct calls to PHP's variable-argument functions inside one function's own body.
 * Names are compared in lower case, and calls that sit in a nested function or are method calls
 * don't count.
 */
package com.jetbrains.php.lang.inspections.parameterCountMismatch;

import com.intellij.psi.util.PsiTreeUtil;
import com.intellij.util.containers.ContainerUtil;
import com.jetbrains.php.lang.psi.elements.Function;
import com.jetbrains.php.lang.psi.elements.FunctionReference;
import com.jetbrains.php.lang.psi.elements.MethodReference;

import java.util.Set;

/**
 * Whether a function reads its arguments through func_get_args(), func_get_arg() or func_num_args(),
 * so that it may take more arguments than it declares.
 */
public final class PhpFuncGetArgUsageProvider {
  /**
   * All lowercase, because the call's name is lowercased before the lookup, so FUNC_GET_ARGS()
   * also matches.
   */
  private static final Set<String> GET_ARG_FUNCTIONS = ContainerUtil.newHashSet("func_get_args", "func_get_arg", "func_num_args");

  private PhpFuncGetArgUsageProvider() {
  }

  public static boolean containsGetArgFunctionUsage(Function function) {
    // The child search also descends into nested closures and functions, and it returns method
    // calls as well, so the test below filters out both.
    for (FunctionReference call : PsiTreeUtil.findChildrenOfType(function, FunctionReference.class)) {
      // A call whose nearest enclosing function is another one belongs to that nested function. A
      // method call with the same name, such as $o->func_get_args(), is not the built-in.
      if (!(call instanceof MethodReference) && PsiTreeUtil.getParentOfType(call, Function.class) == function &&
          call.getName() != null && GET_ARG_FUNCTIONS.contains(call.getName().toLowerCase())) {
        return true;
      }
    }
    return false;
  }
}
