package com.jetbrains.php.lang.intentions.generators;

import com.jetbrains.php.lang.documentation.phpdoc.psi.PhpDocComment;
import com.jetbrains.php.lang.psi.elements.Method;
import com.jetbrains.php.lang.psi.elements.PhpClass;

/**
 * A getter or setter made for a field: the method, its doc comment, if any, and the class it goes into.
 */
public class PhpAccessorMethodData {
  private final PhpClass myTargetClass;
  private final PhpDocComment myDocComment;
  private final Method myMethod;

  public PhpAccessorMethodData(PhpClass targetClass, PhpDocComment docComment, Method method) {
    myTargetClass = targetClass;
    myDocComment = docComment;
    myMethod = method;
  }

  public PhpClass getTargetClass() {
    return myTargetClass;
  }

  public PhpDocComment getDocComment() {
    return myDocComment;
  }

  public Method getMethod() {
    return myMethod;
  }
}
