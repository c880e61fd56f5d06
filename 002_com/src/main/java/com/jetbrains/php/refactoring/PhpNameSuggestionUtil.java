package com.jetbrains.php.refactoring;

import com.intellij.openapi.util.text.StringUtil;
import com.intellij.psi.PsiElement;
import com.jetbrains.php.lang.psi.elements.FunctionReference;
import com.jetbrains.php.lang.psi.elements.NewExpression;
import com.jetbrains.php.lang.psi.elements.PhpReference;

import org.jetbrains.annotations.NotNull;

/**
 * Names suggested for what code holds.
 */
public final class PhpNameSuggestionUtil {
  private static final String[] ACCESSOR_PREFIXES = {"get", "is"};

  private PhpNameSuggestionUtil() {
  }

  /**
   * The name of a parameter that takes the argument: a variable's or field's own name, what a getter gets ("user" of
   * getUser()), a call's name, the class of a new object in lower camel case; "value" for anything else.
   */
  public static @NotNull String parameterNameByElement(@NotNull PsiElement argument) {
    PsiElement named = argument instanceof NewExpression ? ((NewExpression)argument).getClassReference() : argument;
    String name = named instanceof PhpReference ? ((PhpReference)named).getName() : null;
    if (StringUtil.isEmpty(name) || !Character.isJavaIdentifierStart(name.charAt(0))) {
      return "value";
    }
    if (argument instanceof FunctionReference) {
      for (String prefix : ACCESSOR_PREFIXES) {
        if (name.length() > prefix.length() && name.startsWith(prefix) && Character.isUpperCase(name.charAt(prefix.length()))) {
          name = name.substring(prefix.length());
          break;
        }
      }
    }
    return Character.toLowerCase(name.charAt(0)) + name.substring(1);
  }
}
