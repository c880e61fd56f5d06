package com.jetbrains.php.completion;

import com.intellij.psi.PsiElement;
import com.intellij.psi.util.PsiTreeUtil;
import com.intellij.util.containers.ContainerUtil;
import com.jetbrains.php.lang.psi.elements.BinaryExpression;
import com.jetbrains.php.lang.psi.elements.PhpClass;
import com.jetbrains.php.lang.psi.stubs.indexes.expectedArguments.PhpExpectedFunctionArgumentsIndex;

import java.util.Collection;

import java.util.Set;

/**
 * Completion of PHP code.
 */
public class PhpCompletionContributor {
  private static final String ANONYMOUS_PREFIX = "__anonymous@";
  /**
   * The language constructs that are written as calls: isset(), empty(), eval(), exit(), die(), list(), array(), unset().
   */
  public static final Set<String> PHP_PREDEFINED_FUNCTIONS =
    ContainerUtil.immutableSet("isset", "empty", "eval", "exit", "die", "list", "array", "unset");

  /**
   * The anonymous class of a type "__anonymous@offset" in the element's file, or null.
   */
  public static PhpClass findAnonymousClass(PsiElement context, String type) {
    if (!type.startsWith(ANONYMOUS_PREFIX)) return null;
    int offset = Integer.parseInt(type.substring(ANONYMOUS_PREFIX.length()));
    return PsiTreeUtil.findElementOfClassAtOffset(context.getContainingFile(), offset, PhpClass.class, false);
  }

  /**
   * The operands of a chain of | (flags joined into one value), each as it is.
   */
  public static Collection<PsiElement> unwrapOperands(BinaryExpression expression) {
    return PhpExpectedFunctionArgumentsIndex.unwrapOperands(expression);
  }
}
