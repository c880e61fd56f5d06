package com.jetbrains.php.lang.psi.elements;

import com.intellij.psi.PsiElement;
import com.jetbrains.php.lang.psi.PhpPsiUtil;
import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**
 * What has a parameter or argument list: a function, a method, a closure, or a call of one.
 */
public interface ParameterListOwner extends PhpPsiElement {
  @Nullable
  default ParameterList getParameterList() {
    return PhpPsiUtil.getChildByCondition(this, ParameterList.INSTANCEOF);
  }

  /**
   * The parameters or arguments of its list.
   */
  default PsiElement @NotNull [] getParameters() {
    ParameterList list = getParameterList();
    return list != null ? list.getParameters() : PsiElement.EMPTY_ARRAY;
  }
}
