// Stand-in for the host IDE's row of a signature's parameter table: the parameter and the fragments its type and default value are typed in.
package com.intellij.refactoring.changeSignature;

import com.intellij.psi.PsiCodeFragment;

public abstract class ParameterTableModelItemBase<P extends ParameterInfo> {
  public final P parameter;
  public final PsiCodeFragment typeCodeFragment;
  public final PsiCodeFragment defaultValueCodeFragment;

  protected ParameterTableModelItemBase(P parameter, PsiCodeFragment typeCodeFragment, PsiCodeFragment defaultValueCodeFragment) {
    this.parameter = parameter;
    this.typeCodeFragment = typeCodeFragment;
    this.defaultValueCodeFragment = defaultValueCodeFragment;
  }

  public abstract boolean isEllipsisType();

  public String getDefaultValue() {
    return defaultValueCodeFragment.getText();
  }
}
