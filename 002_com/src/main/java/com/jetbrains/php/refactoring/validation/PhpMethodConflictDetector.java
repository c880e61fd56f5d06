/*
 * Checks a method's new name against the methods its own class declares, and returns a clash
 * message naming the class, or null.
 */
package com.jetbrains.php.refactoring.validation;

import com.jetbrains.php.PhpBundle;
import com.jetbrains.php.lang.psi.elements.Method;
import com.jetbrains.php.lang.psi.elements.PhpClass;
import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**
 * A method's new name clashes with another method of its class.
 */
public class PhpMethodConflictDetector implements PhpNameConflictDetector {
  private final Method myMethod;

  public PhpMethodConflictDetector(Method method) {
    myMethod = method;
  }

  @Nullable
  @Override
  public String findConflicts(@NotNull String name) {
    PhpClass phpClass = myMethod.getContainingClass();
    // A method with no containing class has nothing to clash with.
    Method other = phpClass == null ? null : phpClass.findOwnMethodByName(name);
    // Finding the method itself isn't a clash, so an unchanged name passes.
    return other != null && other != myMethod ? PhpBundle.message("refactoring.method.already.exists", name, phpClass.getName()) : null;
  }
}
