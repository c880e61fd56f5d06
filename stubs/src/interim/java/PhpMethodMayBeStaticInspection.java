// Stand-in for the PHP plug-in's "method may be static" inspection, until issue 21 builds part 002's own file (which then replaces this one): no method is found static-able, so no make-static fix is offered.
package com.jetbrains.php.lang.inspections.codeStyle;

import com.intellij.codeInspection.LocalQuickFix;
import com.jetbrains.php.lang.psi.elements.Method;

public final class PhpMethodMayBeStaticInspection {
  /** Offered only where {@link #methodMayBeStatic} holds, which it never does here. */
  public static final LocalQuickFix MAKE_METHOD_STATIC_FIX = null;

  private PhpMethodMayBeStaticInspection() {
  }

  public static boolean methodMayBeStatic(Method method) {
    return false;
  }
}
