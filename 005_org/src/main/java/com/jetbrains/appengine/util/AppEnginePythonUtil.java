package com.jetbrains.appengine.util;

import com.jetbrains.python.psi.PyDictLiteralExpression;
import com.jetbrains.python.psi.PyExpression;
import com.jetbrains.python.psi.PyKeyValueExpression;
import com.jetbrains.python.psi.PyKeywordArgument;
import com.jetbrains.python.psi.PyStringLiteralExpression;
import org.jetbrains.annotations.NotNull;

import java.util.LinkedHashSet;
import java.util.Set;

/**
 * Reads the names that a Python call binds to the parameters of a GQL query.
 */
public final class AppEnginePythonUtil {
  private AppEnginePythonUtil() {
  }

  /**
   * The string keys of the dict literal.
   */
  @NotNull
  public static Set<String> getKeyNames(@NotNull PyDictLiteralExpression dict) {
    Set<String> names = new LinkedHashSet<>();
    for (PyKeyValueExpression element : dict.getElements()) {
      if (element.getKey() instanceof PyStringLiteralExpression) names.add(((PyStringLiteralExpression)element.getKey()).getStringValue());
    }
    return names;
  }

  /**
   * The keywords of the keyword arguments from the index on.
   */
  @NotNull
  public static Set<String> getArgumentNames(PyExpression @NotNull [] arguments, int from) {
    Set<String> names = new LinkedHashSet<>();
    for (int i = from; i < arguments.length; i++) {
      if (arguments[i] instanceof PyKeywordArgument) names.add(((PyKeywordArgument)arguments[i]).getKeyword());
    }
    return names;
  }
}
