/*
 * A single row of the PHP change-signature parameter table. It wraps a PhpParameterInfo together
 * with code fragments for the parameter's type, name part and default value. Most getters delegate
 * to the wrapped info. The update methods copy fields from a parsed Parameter PSI element back
 * into that info. Preview text is produced by PhpFunctionCodeGenerator and is reparsed to check
 * whether a default value is still needed.
 */
package com.jetbrains.php.refactoring.changeSignature;

import com.intellij.openapi.project.Project;
import com.intellij.openapi.util.text.StringUtil;
import com.intellij.psi.PsiCodeFragment;
import com.intellij.refactoring.changeSignature.ParameterTableModelItemBase;
import com.jetbrains.php.lang.psi.PhpPsiElementFactory;
import com.jetbrains.php.lang.psi.elements.Parameter;
import com.jetbrains.php.refactoring.PhpFunctionCodeGenerator;
import com.jetbrains.php.refactoring.PhpParameterTemplate;
import com.jetbrains.php.refactoring.PhpRefactoringUtil;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

class PhpParameterTableModelItem extends ParameterTableModelItemBase<PhpParameterInfo> implements PhpParameterTemplate {

  /**
   * Editor fragment for the parameter's name part; the default-value and type fragments are held
   * by the base class.
   */
  @NotNull public final PsiCodeFragment myParameterCodeFragment;

  PhpParameterTableModelItem(final @NotNull PhpParameterInfo parameter,
                             @NotNull PsiCodeFragment typeCodeFragment,
                             @NotNull PsiCodeFragment parameterCodeFragment,
                             @NotNull PsiCodeFragment defaultValueCodeFragment) {
    super(parameter, typeCodeFragment, defaultValueCodeFragment);
    this.myParameterCodeFragment = parameterCodeFragment;
  }

  /**
   * Fixed at false here; variadic parameters are reported through isVariadic instead.
   */
  public boolean isEllipsisType() {
    return false;
  }

  @Override
  public @NotNull String getName() {
    return parameter.getName();
  }

  @Override
  public @NotNull CharSequence getTypeText() {
    return parameter.getTypeText();
  }

  @Override
  public @Nullable CharSequence getInitializer() {
    return parameter.getInitializer();
  }

  @Override
  public boolean isPassByRef() {
    return parameter.isPassByRef();
  }

  @Override
  public boolean isVariadic() {
    return parameter.isVariadic();
  }

  /**
   * Takes the type from the declaration string of the parsed parameter, then copies the remaining
   * fields through updateParameterNamePart.
   */
  @Override
  public void updateParameter(@NotNull Parameter newParameter) {

    final String newType = PhpRefactoringUtil.getParameterTypeDeclarationString(newParameter);

    parameter.setTypeText(newType);
    updateParameterNamePart(newParameter);
  }

  public void updateParameterNamePart(@NotNull Parameter newParameter) {
    parameter.setName(newParameter.getName());
    // The default value comes from this row's default-value fragment, not from newParameter, so
    // whatever the user typed in that cell is kept.
    parameter.setDefaultValue(getDefaultValue());
    parameter.setInitializer(PhpFunctionCodeGenerator.getInitializer(newParameter));
    parameter.setIsPassByRef(newParameter.isPassByRef());
    parameter.setVariadic(newParameter.isVariadic());
  }

  @Override
  public @NotNull String getParameterPreviewText() {
    return PhpFunctionCodeGenerator.generateParameter(parameter);
  }

  public String getParameterNamePartPreviewText() {
    return PhpFunctionCodeGenerator.getParameterNameWithInitializer(parameter, parameter.getName());
  }

  /**
   * Trimmed so that an entry made only of whitespace becomes an empty string.
   */
  @Override
  public String getDefaultValue() {
    return defaultValueCodeFragment.getText().trim();
  }

  @Override
  public boolean shouldBeInitialized() {
    final String oldInitializer = parameter.getInitializer();
    return StringUtil.isNotEmpty(oldInitializer) || parameter.isNew();
  }

  /**
   * Yields the same text as getParameterPreviewText, built through appendToString.
   */
  public String getNewParameter() {    // new param name + type
    StringBuilder buffer = new StringBuilder();
    appendToString(buffer);
    return buffer.toString();
  }

  public void appendToString(StringBuilder builder) {
    builder.append(getParameterPreviewText());
  }

  /**
   * A new parameter always needs a value, and a parameter without an old initializer never does.
   */
  public boolean defaultValueNeeded(Project project) {
    if (parameter.isNew()) return true;
    if (StringUtil.isEmpty(parameter.getInitializer())) return false;

    // a parameter whose initializer does not parse as a default value still needs one
    final Parameter param = constructParameter(project);
    return param != null && param.getDefaultValue() == null;
  }

  /**
   * Wraps the preview text in a throwaway declaration such as "function foo(int $a = 1){}" and
   * parses it; the result is null when the text does not parse into a Parameter.
   */
  public @Nullable Parameter constructParameter(@NotNull Project project) {
    final String functionDefText = "function foo(" + getParameterPreviewText() + "){}";
    return PhpPsiElementFactory.createFromText(project, Parameter.class, functionDefText);
  }
}
