/*
 * Checks parameter templates entered for a refactoring and reports the first problem as a
 * ValidationInfo, or null when all pass. Each template's preview text is parsed into a Parameter
 * by wrapping it in a dummy function. Then validate runs the per-parameter checks in
 * simpleValidation and adds checks across the list, tracked in a name set and two flags through
 * the loop: no duplicate names, no clash with the function's use list, no parameter without an
 * initializer after one with it, and the variadic parameter last. validateAndCommit runs only the
 * per-parameter checks and writes each parsed parameter back to its template.
 */
package com.jetbrains.php.refactoring.validation;

import com.intellij.openapi.project.Project;
import com.intellij.openapi.ui.ValidationInfo;
import com.intellij.openapi.util.text.StringUtil;
import com.intellij.psi.PsiElement;
import com.intellij.psi.util.PsiTreeUtil;
import com.jetbrains.php.PhpBundle;
import com.jetbrains.php.lang.PhpLangUtil;
import com.jetbrains.php.lang.inspections.type.PhpStrictTypeCheckingInspection;
import com.jetbrains.php.lang.psi.PhpPsiElementFactory;
import com.jetbrains.php.lang.psi.elements.Function;
import com.jetbrains.php.lang.psi.elements.Method;
import com.jetbrains.php.lang.psi.elements.Parameter;
import com.jetbrains.php.lang.psi.elements.PhpExpression;
import com.jetbrains.php.lang.psi.elements.PhpUseList;
import com.jetbrains.php.lang.psi.elements.Variable;
import com.jetbrains.php.lang.psi.resolve.types.PhpType;
import com.jetbrains.php.refactoring.PhpNameUtil;
import com.jetbrains.php.refactoring.PhpParameterTemplate;
import com.jetbrains.php.refactoring.PhpRefactoringUtil;

import gnu.trove.THashSet;

import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import java.util.Set;
import java.util.stream.Collectors;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;
import org.jetbrains.annotations.PropertyKey;

public class PhpParameterValidator {

  public static ValidationInfo validate(@NotNull Project project, @NotNull List<? extends PhpParameterTemplate> templates) {
    return validate(project, templates, null);
  }

  @Nullable
  public static ValidationInfo validate(@NotNull Project project, @NotNull List<? extends PhpParameterTemplate> templates,
                                        Function function) {
    // Names in the function's closure use list; a parameter with one of these names is rejected.
    Set<String> allowedNames = getUseListNames(function);
    Set<String> parameterNames = new THashSet<String>();
    // Flags carried across iterations for the ordering rules on initialized and variadic
    // parameters.
    boolean initializedParameterEncountered = false;
    boolean variadicParameterEncountered = false;

    for (PhpParameterTemplate template : templates) {
      String parameterText = template.getParameterPreviewText();
      Parameter parameter = constructParameter(project, parameterText);
      if (parameter == null) {
        return newValidation("refactoring.parameter.validation", parameterText);
      }
      String name = parameter.getName();
      // Superglobal names and $this cannot be parameter names.
      if (PhpLangUtil.isSuperGlobal(name) || PhpLangUtil.isThisReference(name)) {
        return newValidation("refactoring.parameter.reserved.name", name);
      }
      String type = PhpRefactoringUtil.getParameterTypeDeclarationString(parameter);
      String initializer = getInitializer(parameter);
      ValidationInfo info = simpleValidation(project, parameter, parameterText, type, initializer, template.getDefaultValue());
      if (info != null) {
        return info;
      }
      // Runs after simpleValidation, so only names of parameters that passed it are recorded; "$a,
      // $a" fails on the second.
      if (!parameterNames.add(name)) {
        return newValidation("refactoring.parameter.validation.duplicate.parameter", name);
      }
      if (allowedNames.contains(name)) {
        return newValidation("refactoring.parameter.validation.name.collision.with.use.list", parameterText);
      }
      // The template's default value, turned from null into an empty string for the checks below.
      String newArgValue = StringUtil.notNullize(template.getDefaultValue());
      if (!StringUtil.isEmpty(initializer)) {
        initializedParameterEncountered = true;
        // A typed parameter may have an initializer only when its type is an array (optionally
        // nullable) or scalar, or when the initializer is null in any letter case; with any other
        // declared type, "= NULL" passes and "= 1" fails.
        if (StringUtil.isNotEmpty(type)
            && !isArray(parameter.getDeclaredType())
            && !"null".equalsIgnoreCase(initializer)
            && !PhpStrictTypeCheckingInspection.isScalar(parameter.getDeclaredType())) {
          return newValidation("refactoring.parameter.validation.initializer.type");
        }
        if (template.isVariadic()) {
          return newValidation("refactoring.parameter.validation.variadic.can.have.default.value");
        }
      }
      else if (initializedParameterEncountered && !template.isVariadic()) {
        return newValidation("refactoring.parameter.validation.initializer.last");
      }
      // Checked before the current template sets the flag, so the variadic parameter itself passes
      // and any later one fails: "...$xs, $y" fails at $y.
      if (variadicParameterEncountered) {
        return newValidation("refactoring.parameter.validation.variadic.last");
      }
      if (template.isVariadic()) {
        variadicParameterEncountered = true;
      }
      // A template that must be initialized needs either a template default value or an
      // initializer in its text.
      if (template.shouldBeInitialized() && StringUtil.isEmpty(newArgValue) && StringUtil.isEmpty(initializer)) {
        return newValidation("refactoring.parameter.validation.no.default.value", parameterText);
      }
      // A by-reference parameter's default value must be empty or exactly one variable.
      if (parameter.isPassByRef() && !canBePassByRef(project, newArgValue)) {
        return newValidation("refactoring.parameter.validation.pass.by.reference");
      }
    }

    return null;
  }

  /**
   * True for {array} and {array, null}, false for {array, int} or a type without array.
   */
  private static boolean isArray(PhpType declaredType) {
    Set<String> types = declaredType.getTypes();
    int typesAmount = types.size();

    return PhpType.intersects(declaredType, PhpType.ARRAY) && (typesAmount == 1 || (typesAmount == 2 && PhpType.intersects(PhpType.NULL, declaredType)));
  }

  /**
   * "$x" passes; for "$x + 1" the first Variable parsed is $x, whose text differs from the input,
   * so it fails; an empty value passes.
   */
  private static boolean canBePassByRef(@NotNull Project project, @Nullable String value) {
    if (StringUtil.isNotEmpty(value)) {
      assert value != null;
      Variable var = PhpPsiElementFactory.createFirstFromText(project, Variable.class, value);
      return var != null && value.trim().equals(var.getText().trim());
    }
    return true;
  }

  @Nullable
  public static ValidationInfo validateAndCommit(@NotNull Project project, @NotNull List<? extends PhpParameterTemplate> templates) {
    for (PhpParameterTemplate template : templates) {
      Parameter parameter = constructParameter(project, template.getParameterPreviewText());
      ValidationInfo info = validateParameter(project, parameter, template.getParameterPreviewText(), template.getDefaultValue());
      if (info != null) {
        return info;
      }

      template.updateParameter(parameter);
    }
    return null;
  }

  @Nullable
  public static ValidationInfo validateParameter(@NotNull Project project, @Nullable Parameter newParameter,
                                                 String parameterText, String defaultValue) {
    // constructParameter returns null for empty text; that case gets the generic parse message.
    if (newParameter == null) {
      return newValidation("refactoring.parameter.validation", parameterText);
    }
    String type = PhpRefactoringUtil.getParameterTypeDeclarationString(newParameter);
    String initializer = getInitializer(newParameter);
    ValidationInfo info = simpleValidation(project, newParameter, parameterText, type, initializer, defaultValue);
    if (info != null) {
      return info;
    }

    return null;
  }

  @Nullable
  private static ValidationInfo simpleValidation(@NotNull Project project,
                                                 @NotNull Parameter newParameter,
                                                 @NotNull String parameterText,
                                                 @NotNull String type,
                                                 @NotNull String initializer,
                                                 @Nullable String defaultValue) {
    // The parsed parameter must reproduce the input text exactly; any part of the input left out
    // of the parsed Parameter makes them differ and fails here.
    if (!newParameter.getText().equals(parameterText)) {
      return newValidation("refactoring.parameter.validation", parameterText);
    }
    String name = newParameter.getName();
    if (!PhpNameUtil.isValidParameterName(name)) {
      return newValidation("validation.invalid.identifier", name);
    }
    // Array and callable types skip the synthetic-method parse below; any other non-empty type
    // must parse as a return type.
    if (StringUtil.isNotEmpty(type) && !isPrimitiveParameterType(type)) {
      // parse the type as a return type of a synthetic method to check that it is well-formed
      Method synthMethod = PhpPsiElementFactory.createPhpPsiFromText(project, Method.class, "class A {function f(): " + type + " {}}");
      PsiElement returnType = synthMethod.getReturnType();
      if (returnType == null) {
        return newValidation("refactoring.parameter.validation.type", type);
      }
    }
    // The initializer must be one expression. A variadic parameter's default value may be a comma
    // list, checked piece by piece.
    if (!validateExpression(project, initializer, false)) {
      return newValidation("refactoring.parameter.validation.initializer", initializer);
    }
    if (!validateExpression(project, defaultValue, newParameter.isVariadic())) {
      return newValidation("refactoring.parameter.validation.default.value", defaultValue);
    }
    return null;
  }

  private static boolean isPrimitiveParameterType(@NotNull String type) {
    String canonicalType = PhpLangUtil.toFQN(type);
    return PhpType.isArray(canonicalType) || "\\callable".equals(canonicalType);
  }

  /**
   * Null or empty input passes. With isArgList, "1, 2" checks "1" and " 2" separately, and
   * trimming lets the leading space pass.
   */
  private static boolean validateExpression(@NotNull Project project, @Nullable String expression, boolean isArgList) {
    if (StringUtil.isNotEmpty(expression)) {
      if (!isArgList) {
        return validateExpressionElement(project, expression);
      }
      else {
        List<String> expressionElements = StringUtil.split(expression, ",");
        for (String expressionElement : expressionElements) {
          boolean isValid = validateExpressionElement(project, expressionElement);
          if (!isValid) {
            return false;
          }
        }
      }
    }
    return true;
  }

  private static boolean validateExpressionElement(@NotNull Project project, @NotNull String str) {
    // Valid only when the first parsed expression covers the whole trimmed input, so trailing text
    // after a complete expression fails.
    PhpExpression expr = PhpPsiElementFactory.createFirstFromText(project, PhpExpression.class, str);
    return expr != null && str.trim().equals(expr.getText().trim());
  }

  private static ValidationInfo newValidation(@PropertyKey(resourceBundle = "messages.PhpBundle") @NotNull String property,
                                              Object... parameters) {
    // Message text comes from PhpBundle, with the arguments filled into the property's pattern.
    return new ValidationInfo(PhpBundle.message(property, parameters));
  }

  @Nullable
  public static Parameter constructParameter(@NotNull Project project, @NotNull String parameterText) {
    // Empty text yields null without parsing.
    if (StringUtil.isEmpty(parameterText)) {
      return null;
    }
    StringBuilder sb = new StringBuilder();
    // "int $a = 1" is parsed as "function foo(int $a = 1){}", and the Parameter is taken from
    // that.
    sb.append("function foo(").append(parameterText).append("){}");
    return PhpPsiElementFactory.createFromText(project, Parameter.class, sb.toString());
  }

  @NotNull
  private static String getInitializer(@NotNull Parameter newParameter) {
    PsiElement defaultValue = newParameter.getDefaultValue();
    // An empty string stands for "no initializer", so callers test it with isEmpty.
    String value = defaultValue == null ? "" : defaultValue.getText();
    return value;
  }

  @NotNull
  public static Set<String> getUseListNames(Function method) {
    PhpUseList useList = PsiTreeUtil.getChildOfType(method, PhpUseList.class);
    // Collects the names of the Variable children of the function's use list; with no use list
    // found, the set is empty.
    Set<String> set =
      useList != null ? Arrays.stream(useList.getChildren()).filter((e) -> e instanceof Variable).map(((e) -> ((Variable) e).getName())).collect(Collectors.toSet())
                      : Collections.emptySet();
    return set;
  }
}
