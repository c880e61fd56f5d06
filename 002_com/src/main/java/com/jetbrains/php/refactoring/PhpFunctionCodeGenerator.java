package com.jetbrains.php.refactoring;

import com.intellij.openapi.util.text.StringUtil;
import com.intellij.psi.PsiElement;
import com.jetbrains.php.lang.psi.PhpPsiUtil;
import com.jetbrains.php.lang.psi.elements.Function;
import com.jetbrains.php.lang.psi.elements.GroupStatement;
import com.jetbrains.php.lang.psi.elements.Parameter;
import com.jetbrains.php.refactoring.changeSignature.PhpParameterInfo;
import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

import java.util.List;
import java.util.stream.Collectors;

/**
 * Text of a function for the refactorings: its call, its declaration, or a signature as a dialog previews it.
 */
public enum PhpFunctionCodeGenerator {
  /**
   * "name()".
   */
  CALL,
  /**
   * The declaration up to its body, modifiers and return type included: "public function f($a): int".
   */
  DECLARATION,
  /**
   * "function name($a, $b): int", from the parameters as a dialog has them.
   */
  PREVIEW;

  /**
   * The call's text for CALL, else the function's declaration.
   */
  @NotNull
  public String generate(@NotNull Function function) {
    if (this == CALL) return function.getName() + "()";
    PsiElement body = PhpPsiUtil.getChildByCondition(function, GroupStatement.INSTANCEOF);
    String text = body == null ? StringUtil.trimEnd(function.getText().trim(), ";") : function.getText().substring(0, body.getStartOffsetInParent());
    return text.trim();
  }

  /**
   * "function name(parameters): type" from the parameters' texts; no ": type" for an empty type.
   */
  @NotNull
  public String generate(@NotNull String name, @NotNull List<? extends PhpParameterTemplate> parameters, @Nullable String returnType) {
    String list = parameters.stream().map(PhpParameterTemplate::getParameterPreviewText).collect(Collectors.joining(", "));
    return "function " + name + "(" + list + ")" + (StringUtil.isEmpty(returnType) ? "" : ": " + returnType);
  }

  /**
   * "int &$a = 1": type, reference, variadic dots, name and initializer.
   */
  @NotNull
  public static String generateParameter(@NotNull PhpParameterInfo parameter) {
    String type = parameter.getTypeText();
    return (StringUtil.isEmpty(type) ? "" : type + " ") + getParameterNameWithInitializer(parameter, parameter.getName());
  }

  /**
   * "&...$name = 1": the parameter without its type, under the name.
   */
  @NotNull
  public static String getParameterNameWithInitializer(@NotNull PhpParameterInfo parameter, String name) {
    String initializer = parameter.getInitializer();
    return (parameter.isPassByRef() ? "&" : "") + (parameter.isVariadic() ? "..." : "") + "$" + name +
           (StringUtil.isEmpty(initializer) ? "" : " = " + initializer);
  }

  /**
   * The text of the parameter's default value, or "".
   */
  @NotNull
  public static String getInitializer(@NotNull Parameter parameter) {
    PsiElement defaultValue = parameter.getDefaultValue();
    return defaultValue == null ? "" : defaultValue.getText();
  }
}
