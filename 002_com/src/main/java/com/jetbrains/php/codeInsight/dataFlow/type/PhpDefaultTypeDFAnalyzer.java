/*
 * Narrows a PHP type for one tracked element. A subclass decides through isSameElement whether an
 * anchor is that element, and both tryEvaluate forms then yield a type or null. Conjunctions and
 * disjunctions both merge by union.
 */
package com.jetbrains.php.codeInsight.dataFlow.type;

import com.intellij.psi.PsiElement;
import com.jetbrains.php.lang.psi.resolve.types.PhpType;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public abstract class PhpDefaultTypeDFAnalyzer extends PhpTypeConditionDFAnalyzer<PhpType> {


  protected abstract boolean isSameElement(final @Nullable PsiElement element);


  @Override
  public @Nullable PhpType tryEvaluate(@Nullable PsiElement anchor, @NotNull PsiElement typedElement, boolean filterPrimitives) {
    if (isSameElement(anchor)) {
      // Starts from a new empty type because add mutates the type it is given and returns it.
      return add(new PhpType(), typedElement, filterPrimitives);
    }
    return null;
  }

  @Override
  public @Nullable PhpType tryEvaluate(@Nullable PsiElement anchor, @NotNull PhpType type) {
    if (isSameElement(anchor)) {
      return type;
    }
    return null;
  }

  @Override
  public @NotNull PhpType and(@NotNull PhpType leftOperand, @NotNull PhpType rightOperand) {
    return PhpType.or(leftOperand, rightOperand);
  }

  @Override
  public @NotNull PhpType or(@NotNull PhpType leftOperand, @NotNull PhpType rightOperand) {
    return PhpType.or(leftOperand, rightOperand);
  }

  @Override
  protected PhpType getEmpty() {
    return PhpType.EMPTY;
  }
}
