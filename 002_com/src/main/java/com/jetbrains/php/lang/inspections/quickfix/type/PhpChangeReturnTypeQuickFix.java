/*
 * Changes a function's return type to a new type, in both the declared return type and the PHPDoc
 * @return tag. The current and new types are kept only to build the displayed name; only the new
 * type is written. applyFix walks up from the problem element to the enclosing function, finds the
 * use-operator scope for name qualification and calls changeReturnType. The declared type is
 * replaced only when it exists and the new type has exactly one non-null member. The doc tag is
 * replaced when a doc comment with @return exists and either there is no declared type or that
 * single-member condition holds.
 */
package com.jetbrains.php.lang.inspections.quickfix.type;

import com.intellij.codeInspection.ProblemDescriptor;
import com.intellij.openapi.project.Project;
import com.intellij.openapi.util.Condition;
import com.intellij.openapi.util.Conditions;
import com.intellij.psi.PsiElement;
import com.intellij.util.SmartList;
import com.jetbrains.php.PhpBundle;
import com.jetbrains.php.codeInsight.PhpCodeInsightUtil;
import com.jetbrains.php.lang.documentation.phpdoc.PhpDocUtil;
import com.jetbrains.php.lang.documentation.phpdoc.psi.PhpDocComment;
import com.jetbrains.php.lang.documentation.phpdoc.psi.tags.PhpDocReturnTag;
import com.jetbrains.php.lang.inspections.quickfix.PhpAddMethodDeclarationQuickFix;
import com.jetbrains.php.lang.inspections.quickfix.PhpParameterInfo;
import com.jetbrains.php.lang.inspections.quickfix.PhpQuickFixBase;
import com.jetbrains.php.lang.psi.PhpPsiElementFactory;
import com.jetbrains.php.lang.psi.PhpPsiUtil;
import com.jetbrains.php.lang.psi.elements.Function;
import com.jetbrains.php.lang.psi.elements.PhpClass;
import com.jetbrains.php.lang.psi.elements.PhpNamespace;
import com.jetbrains.php.lang.psi.elements.PhpPsiElement;
import com.jetbrains.php.lang.psi.elements.PhpReturnType;
import com.jetbrains.php.lang.psi.resolve.types.PhpType;

import org.jetbrains.annotations.Nls;
import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public class PhpChangeReturnTypeQuickFix extends PhpQuickFixBase {

  @NotNull private final PhpType myCurrentType;
  @NotNull private final PhpType myNewType;

  public PhpChangeReturnTypeQuickFix(@NotNull PhpType currentType, @NotNull PhpType newType) {
    myCurrentType = currentType;
    myNewType = newType;
  }

  @Override
  public @NotNull @Nls String getName() {
    return PhpBundle.message("quickfix.strict.type.checking.change.return.type.name", myCurrentType, myNewType);
  }

  @Override
  public @NotNull @Nls String getFamilyName() {
    return PhpBundle.message("quickfix.strict.type.checking.change.return.type.family");
  }

  @Override
  public void applyFix(@NotNull Project project, @NotNull ProblemDescriptor descriptor) {
    // A null result means no function encloses the element before a class or namespace boundary,
    // so nothing is edited.
    Function function = getFunctionByReturnStatement(descriptor.getPsiElement());
    if (function == null) {
      return;
    }
    final PhpPsiElement scope = PhpCodeInsightUtil.findScopeForUseOperator(function);
    changeReturnType(project, function, scope, myNewType);
  }

  public static void changeReturnType(@NotNull Project project, @NotNull Function function,
                                      @Nullable PhpPsiElement scope, @NotNull PhpType newType) {
    PhpReturnType returnType = function.getReturnType();
    PhpType notNullableReturnType = newType.filterNull();
    // For example, int|null filters to int (size 1), so the declared type is replaced; int|string
    // has size 2 and the declared type stays as it is.
    if (returnType != null && notNullableReturnType.size() == 1) {
      String newReturnType = getReturnTypePresentation(project, newType, scope);
      returnType.replace(PhpPsiElementFactory.createReturnType(project, newReturnType));
    }

    PhpDocComment phpDoc = function.getDocComment();
    if (phpDoc != null &&
        (returnType == null || notNullableReturnType.size() == 1)) {
      PhpDocReturnTag returnTag = phpDoc.getReturnTag();
      if (returnTag != null) {
        String phpDocPresentation = PhpDocUtil.getTypePresentation(project, newType, scope);
        // The tag is wrapped in minimal doc comment text so the factory can parse it as a
        // PhpDocReturnTag.
        String template = "/** @return " + phpDocPresentation + " */";
        PhpDocReturnTag newReturnTag = PhpPsiElementFactory.createPhpPsiFromText(project, PhpDocReturnTag.class, template);
        returnTag.replace(newReturnTag);
      }
    }
  }

  public static @Nullable Function getFunctionByReturnStatement(@Nullable PsiElement element) {
    // The upward search stops at a class or namespace, so a return inside a class body or
    // namespace with no function in between gives null.
    Condition<PsiElement> stopAt = Conditions.or(PhpClass.INSTANCEOF, PhpNamespace.INSTANCEOF);
    return (Function)PhpPsiUtil.getParentByCondition(element, true, Function.INSTANCEOF, stopAt);
  }

  public static @NotNull String getReturnTypePresentation(@NotNull Project project, @NotNull PhpType type, @Nullable PhpPsiElement scope) {
    // This is an identity check: only the shared VOID instance is short-cut to its string form.
    if (type == PhpType.VOID) {
      return PhpType.VOID.toString();
    }

    // The non-null members and the nullable flag go in as a nameless parameter description, so the
    // return type is rendered the same way as a parameter type hint.
    PhpParameterInfo parameterInfo = new PhpParameterInfo("", new SmartList<>(type.filterNull().getTypes()), type.isNullable());
    return PhpAddMethodDeclarationQuickFix.createParameterTypeHint(project, parameterInfo, scope, false, false);
  }
}
