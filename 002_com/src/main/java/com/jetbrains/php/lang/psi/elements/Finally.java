/*
 * Models a finally clause in the tree, with an INSTANCEOF test and a block getter that may return
 * null.
 */
package com.jetbrains.php.lang.psi.elements;

import com.intellij.openapi.util.Condition;
import com.intellij.psi.PsiElement;
import org.jetbrains.annotations.Nullable;

/**
 * A finally clause.
 */
public interface Finally extends PhpPsiElement {
  Condition<PsiElement> INSTANCEOF = e -> e instanceof Finally;

  @Nullable
  GroupStatement getStatement();
}
