/*
 * Narrows the default type analysis to one field reached through one named variable. The inherited
 * analysis asks isSameElement which element a condition is about, and only a field reference $v->f
 * whose field name and variable name both match counts.
 */
package com.jetbrains.php.codeInsight.typeInference;

import com.intellij.psi.PsiElement;
import com.jetbrains.php.codeInsight.dataFlow.type.PhpDefaultTypeDFAnalyzer;
import com.jetbrains.php.lang.PhpLangUtil;
import com.jetbrains.php.lang.psi.elements.FieldReference;
import com.jetbrains.php.lang.psi.elements.Variable;

/**
 * What a condition tells of the type of a field reached through a variable, as $a->b instanceof C.
 */
public class PhpFieldReferenceByVariableTypeDFAnalyzer extends PhpDefaultTypeDFAnalyzer {
  private final CharSequence myFieldName;
  private final CharSequence myVariableName;

  public PhpFieldReferenceByVariableTypeDFAnalyzer(CharSequence fieldName, CharSequence variableName) {
    myFieldName = fieldName;
    myVariableName = variableName;
  }

  @Override
  protected boolean isSameElement(PsiElement element) {
    // A null variable name matches nothing. A field reached through another field, as in $a->b->c,
    // is rejected because its class reference is a field reference, not a Variable.
    return element instanceof FieldReference && PhpLangUtil.equalsFieldNames(myFieldName, ((FieldReference)element).getNameCS()) &&
           ((FieldReference)element).getClassReference() instanceof Variable && myVariableName != null &&
           PhpLangUtil.equalsVariableNames(myVariableName, ((Variable)((FieldReference)element).getClassReference()).getNameCS());
  }
}
