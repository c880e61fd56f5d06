/*
 * Picks out, during type data-flow analysis, the expressions that read one array element: a named
 * variable indexed by a given key.
 */
package com.jetbrains.php.codeInsight.typeInference;

import com.intellij.psi.PsiElement;
import com.jetbrains.php.codeInsight.PhpCodeInsightUtil;
import com.jetbrains.php.codeInsight.dataFlow.type.PhpDefaultTypeDFAnalyzer;
import com.jetbrains.php.lang.PhpLangUtil;
import com.jetbrains.php.lang.psi.elements.ArrayAccessExpression;
import com.jetbrains.php.lang.psi.elements.ArrayIndex;
import com.jetbrains.php.lang.psi.elements.Variable;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public class PhpArrayAccessTypeDFAnalyzer extends PhpDefaultTypeDFAnalyzer {
  @NotNull private final CharSequence myVariableName;
  @Nullable private final CharSequence myKey;

  public PhpArrayAccessTypeDFAnalyzer(@NotNull CharSequence variableName, @Nullable CharSequence key) {
    myVariableName = variableName;
    myKey = key;
  }

  @Override
  protected boolean isSameElement(@Nullable PsiElement anchor) {
    // A match needs three things: an array access whose base is a plain variable with this name,
    // an index present, and a non-null key equal to the index's key; without a key nothing ever
    // matches.
    if (anchor instanceof ArrayAccessExpression) {
      PsiElement value = ((ArrayAccessExpression)anchor).getValue();
      if (value instanceof Variable &&
          PhpLangUtil.equalsVariableNames(myVariableName, ((Variable)value).getNameCS())) {
        ArrayIndex index = ((ArrayAccessExpression)anchor).getIndex();
        return index != null && myKey != null && PhpLangUtil.equals(myKey, PhpCodeInsightUtil.getKey(index));
      }
    }

    return false;
  }
}
