package com.jetbrains.php.lang.psi.resolve.types;

import com.intellij.psi.PsiElement;
import com.jetbrains.php.lang.PhpLangUtil;
import com.jetbrains.php.lang.psi.PhpPsiUtil;
import com.jetbrains.php.lang.psi.elements.Function;
import com.jetbrains.php.lang.psi.elements.FunctionReference;
import com.jetbrains.php.lang.psi.elements.Parameter;
import com.jetbrains.php.lang.psi.elements.ParameterList;
import com.jetbrains.php.lang.psi.elements.PhpTypedElement;
import org.jetbrains.annotations.NotNull;

import java.util.HashMap;
import java.util.Map;

/**
 * The type of a parameter of a closure handed to an array function: the element type of the array the function walks,
 * as for $x in array_map(function ($x) {...}, $array).
 */
public final class PhpArrayFunctionsProcessorParameterTypeProvider {
  /**
   * The array functions by the index of their callback and the index of the array it is called for.
   */
  private static final Map<String, int[]> CALLBACK_AND_ARRAY = new HashMap<>();

  static {
    CALLBACK_AND_ARRAY.put("array_map", new int[]{0, 1});
    CALLBACK_AND_ARRAY.put("array_filter", new int[]{1, 0});
    CALLBACK_AND_ARRAY.put("array_walk", new int[]{1, 0});
    CALLBACK_AND_ARRAY.put("usort", new int[]{1, 0});
    CALLBACK_AND_ARRAY.put("uasort", new int[]{1, 0});
  }

  private PhpArrayFunctionsProcessorParameterTypeProvider() {
  }

  @NotNull
  public static PhpType createLocalType(@NotNull Parameter parameter) {
    Function closure = PhpPsiUtil.getParentByCondition(parameter, Function.INSTANCEOF);
    if (closure == null || !closure.isClosure()) return PhpType.EMPTY;
    PsiElement argument = closure.getParent();
    PsiElement list = argument == null ? null : argument.getParent();
    if (!(list instanceof ParameterList) || !(list.getParent() instanceof FunctionReference)) return PhpType.EMPTY;
    ParameterList arguments = (ParameterList)list;
    FunctionReference call = (FunctionReference)list.getParent();
    int[] indices = null;
    for (Map.Entry<String, int[]> entry : CALLBACK_AND_ARRAY.entrySet()) {
      if (PhpLangUtil.equalsFunctionNames(entry.getKey(), call.getName())) indices = entry.getValue();
    }
    if (indices == null || arguments.getParameter(indices[0]) != argument) return PhpType.EMPTY;
    PsiElement array = arguments.getParameter(indices[1]);
    return array instanceof PhpTypedElement ? ((PhpTypedElement)array).getType().elementType() : PhpType.EMPTY;
  }
}
