/*
 * Marks PHP reference-graph elements as problems through a count that is 0 for parameters and
 * otherwise depends on the depth of PHP-element owners, and accepts only elements whose count is
 * positive. A separate condition admits only functions, classes, fields and constants.
 */
package com.jetbrains.php.lang.inspections.deadcode.filters;

import com.intellij.codeInspection.reference.RefEntity;
import com.intellij.openapi.util.Condition;
import com.jetbrains.php.lang.inspections.reference.PhpRefFilter;
import com.jetbrains.php.lang.inspections.reference.elements.PhpRefClass;
import com.jetbrains.php.lang.inspections.reference.elements.PhpRefConstant;
import com.jetbrains.php.lang.inspections.reference.elements.PhpRefElement;
import com.jetbrains.php.lang.inspections.reference.elements.PhpRefField;
import com.jetbrains.php.lang.inspections.reference.elements.PhpRefFunction;
import com.jetbrains.php.lang.inspections.reference.elements.PhpRefParameter;

import org.jetbrains.annotations.NotNull;

public abstract class PhpCommonRefFilter implements PhpRefFilter<PhpRefElement> {
  @NotNull
  public static final Condition<PhpRefElement> IS_ELEMENT_ALLOWED = refElement -> isAllowedElement(refElement);

  private static boolean isAllowedElement(PhpRefElement ref) {
    return ref instanceof PhpRefFunction ||
           ref instanceof PhpRefClass ||
           ref instanceof PhpRefField ||
           ref instanceof PhpRefConstant;
  }


  // Parameters count as 0; otherwise the count alternates between 1 and 0 along the chain of element owners.
  @Override
  public int getElementProblemCount(@NotNull PhpRefElement refElement) {
    if (refElement instanceof PhpRefParameter) return 0;
    final RefEntity refOwner = refElement.getOwner();
    // A null owner also fails instanceof, so an element with no owner counts as 1.
    if (!(refOwner instanceof PhpRefElement)) return 1;
    // For example, a method whose owning class has a non-PHP owner: class gives 1, method gives 1
    // - 1 = 0.
    return 1 - getElementProblemCount((PhpRefElement)refOwner);
  }

  @Override
  public boolean accepts(@NotNull PhpRefElement refElement) {
    // With this count, which is only ever 0 or 1, this accepts exactly the elements that count as
    // 1.
    return getElementProblemCount(refElement) > 0;
  }
}
