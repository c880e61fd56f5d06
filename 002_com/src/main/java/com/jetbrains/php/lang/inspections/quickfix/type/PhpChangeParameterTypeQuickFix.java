/*
 * Rewrites one parameter declaration so its type becomes the type of the argument passed for it.
 * applyFix climbs two levels from the problem element to the call and resolves the call to a
 * function. It splices the new type text into the parameter's source text, replacing the declared
 * type, or inserting it before the variable when no type is declared. The result is reparsed as
 * the new parameter.
 */
package com.jetbrains.php.lang.inspections.quickfix.type;

import com.intellij.codeInspection.ProblemDescriptor;
import com.intellij.openapi.project.Project;
import com.intellij.psi.PsiElement;
import com.intellij.psi.PsiReference;
import com.jetbrains.php.PhpBundle;
import com.jetbrains.php.lang.inspections.quickfix.PhpQuickFixBase;
import com.jetbrains.php.lang.psi.PhpPsiElementFactory;
import com.jetbrains.php.lang.psi.elements.ClassReference;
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
    // A function without parameters has nothing to change.
    if (parameters.length == 0) return;
    // An index past the end is clamped to the last parameter. For example, index 3 with two
    // parameters picks parameters[1].
    Parameter parameter = parameters[Math.min(myIndex, parameters.length - 1)];
    String text = parameter.getText();
    // The declared type runs from its first class reference to its last; modifiers and attributes
    // before it and the variable after it are kept.
    PsiElement declaration = null;
    PsiElement last = null;
    for (PsiElement child = parameter.getFirstChild(); child != null; child = child.getNextSibling()) {
      if (child instanceof ClassReference) {
        if (declaration == null) declaration = child;
        last = child;
      }
    }
    int start;
    int end;
    if (declaration != null) {
      start = declaration.getStartOffsetInParent();
      // A nullable mark just before the first type belongs to the old type, so it is replaced too.
      // For "?Foo $x", start moves from 1 to 0.
      if (start > 0 && text.charAt(start - 1) == '?') start--;
      end = last.getStartOffsetInParent() + last.getTextLength();
    }
    else {
      // With no declared type, the type goes before the $, and start moves back over any & and .
      // characters so those marks stay after the type. For "&...$args", indexOf gives 4 and the
      // loop brings start to 0. A text with no $ starts at 0.
      start = Math.max(text.indexOf('$'), 0);
      while (start > 0 && "&.".indexOf(text.charAt(start - 1)) >= 0) start--;
      end = start;
    }
    String type = myNewType.toStringRelativized(function.getNamespaceName());
    // Only a newly inserted type needs a space after it; a replaced type keeps the spacing that
    // already followed. For example, "$x" with type int gives "int $x".
    String newText = text.substring(0, start) + type + (declaration == null ? " " : "") + text.substring(end);
    parameter.replace(PhpPsiElementFactory.createComplexParameter(project, newText));
  }
}
