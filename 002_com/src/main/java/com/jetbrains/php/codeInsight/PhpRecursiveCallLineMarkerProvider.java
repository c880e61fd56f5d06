package com.jetbrains.php.codeInsight;

import com.jetbrains.php.lang.psi.PhpPsiUtil;
import com.jetbrains.php.lang.psi.elements.Method;
import com.jetbrains.php.lang.psi.elements.MethodReference;

/**
 * Which calls are recursive: those of a method in its own body.
 */
public final class PhpRecursiveCallLineMarkerProvider {
  private PhpRecursiveCallLineMarkerProvider() {
  }

  /**
   * Whether the call is to the method it stands in.
   */
  public static boolean isRecursiveMethodCall(MethodReference reference) {
    Method method = PhpPsiUtil.getParentByCondition(reference, Method.INSTANCEOF);
    return method != null && reference.resolve() == method;
  }
}
