// Stand-in for the host IDE's PSI element pattern: a condition on an element, narrowed step by step.
package com.intellij.patterns;

import com.intellij.psi.PsiElement;
import com.intellij.util.ProcessingContext;

import java.util.function.Predicate;

public final class PsiElementPattern {
  private final Predicate<Object> myCondition;

  PsiElementPattern(Predicate<Object> condition) {
    myCondition = condition;
  }

  /** Also the element's parent is of the class. */
  public PsiElementPattern withParent(Class<? extends PsiElement> parentClass) {
    return new PsiElementPattern(myCondition.and(e -> parentClass.isInstance(((PsiElement)e).getParent())));
  }

  public boolean accepts(Object o, ProcessingContext context) {
    return myCondition.test(o);
  }
}
