package com.jetbrains.php.lang.inspections.quickfix.type;

import com.intellij.codeInspection.ProblemDescriptor;
import com.intellij.openapi.project.Project;
import com.intellij.psi.PsiElement;
import com.intellij.psi.PsiReference;
import com.jetbrains.php.PhpBundle;
import com.jetbrains.php.lang.inspections.quickfix.PhpQuickFixBase;
import com.jetbrains.php.lang.psi.PhpPsiElementFactory;
import com.jetbrains.php.lang.psi.elements.Function;
import com.jetbrains.php.lang.psi.elements.Parameter;
import com.jetbrains.php.lang.psi.resolve.types.PhpType;
import org.jetbrains.annotations.NotNull;

/**
 * Gives the parameter of the index, of the function that the call of the argument reaches, the type of the argument.
 */
public class PhpChangeParameterTypeQuickFix extends PhpQuickFixBase {
  private final int myIndex;
  private final PhpType myDeclaredType;
  private final PhpType myNewType;

  public PhpChangeParameterTypeQuickFix(int index, PhpType declaredType, PhpType newType) {
    myIndex = index;
    myDeclaredType = declaredType;
    myNewType = newType;
  }

  @Override
  public @NotNull String getFamilyName() {
    return PhpBundle.message("quickfix.change.parameter.type", myDeclaredType.toStringRelativized("\\"), myNewType.toStringRelativized("\\"));
  }

  @Override
  public void applyFix(@NotNull Project project, @NotNull ProblemDescriptor descriptor) {
    PsiElement call = descriptor.getPsiElement().getParent().getParent();
    PsiReference reference = call == null ? null : call.getReference();
    PsiElement target = reference != null ? reference.resolve() : null;
    if (!(target instanceof Function)) return;
    Function function = (Function)target;
    Parameter[] parameters = function.getParameters();
    if (parameters.length == 0) return;
    Parameter parameter = parameters[Math.min(myIndex, parameters.length - 1)];
    String text = parameter.getText();
    int name = text.length();
    for (char c : new char[]{'&', '.', '$'}) if (text.indexOf(c) >= 0) name = Math.min(name, text.indexOf(c));
    String type = myNewType.toStringRelativized(function.getNamespaceName());
    parameter.replace(PhpPsiElementFactory.createComplexParameter(project, type + " " + text.substring(name)));
  }
}
