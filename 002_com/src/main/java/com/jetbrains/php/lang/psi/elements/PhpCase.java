package com.jetbrains.php.lang.psi.elements;

import com.intellij.openapi.util.Condition;
import com.intellij.psi.PsiElement;
import org.jetbrains.annotations.Nullable;

/**
 * A case or default of a switch.
 */
public interface PhpCase extends PhpPsiElement {
  Condition<PsiElement> INSTANCEOF = e -> e instanceof PhpCase;

  /**
   * What the case is compared with; null for default.
   */
  @Nullable
  PhpPsiElement getArgument();

  default PhpPsiElement getCondition() {
    return getArgument();
  }

  @Nullable
  GroupStatement getStatement();
}
