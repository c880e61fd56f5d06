// Stand-in for the PHP plug-in's change field type fix, until issue 20 builds part 002's own file (which then replaces this one): how a type is declared, and a field's type changed.
package com.jetbrains.php.lang.inspections.quickfix.type;

import com.intellij.openapi.project.Project;
import com.intellij.psi.PsiElement;
import com.jetbrains.php.codeInsight.PhpCodeInsightUtil;
import com.jetbrains.php.lang.intentions.changeVisibility.PhpChangeVisibilityIntentionBase;
import com.jetbrains.php.lang.lexer.PhpTokenTypes;
import com.jetbrains.php.lang.parser.PhpElementTypes;
import com.jetbrains.php.lang.psi.PhpCodeEditUtil;
import com.jetbrains.php.lang.psi.PhpPsiElementFactory;
import com.jetbrains.php.lang.psi.PhpPsiUtil;
import com.jetbrains.php.lang.psi.elements.Field;
import com.jetbrains.php.lang.psi.elements.PhpPsiElement;
import com.jetbrains.php.lang.psi.resolve.types.PhpType;

public class PhpChangeFieldTypeToMatchSuperQuickFix {
  /** Declares the field with the type: in a declaration of its own, or, declared with others, on its own after them. */
  public static void changeFieldType(Project project, Field field, PhpType newType) {
    PsiElement fieldsList = field.getParent();
    if (fieldsList == null || !PhpPsiUtil.isOfType(fieldsList, PhpElementTypes.CLASS_FIELDS)) return;
    PhpPsiElement newFieldsList = PhpPsiElementFactory.createClassField(project, field.getModifier(), field.getName(),
                                                                        PhpChangeVisibilityIntentionBase.getDefaultValueText(field),
                                                                        getDeclaredTypeString(newType, field));
    if (PhpPsiUtil.getChildren(fieldsList, Field.INSTANCEOF).size() > 1) {
      PhpCodeEditUtil.removeStatementWithDelivery(field, PhpTokenTypes.opCOMMA);
      fieldsList.getParent().addAfter(newFieldsList, fieldsList);
    }
    else {
      fieldsList.replace(newFieldsList);
    }
  }

  /** The type as a declaration at the element writes it, "?A" for A or null; null where it is not one type. */
  public static String getDeclaredTypeString(PhpType declaredType, PsiElement element) {
    PhpType withoutNull = declaredType.filterNull();
    if (withoutNull.getTypes().size() != 1) return null;
    PhpPsiElement scope = PhpCodeInsightUtil.findScopeForUseOperator(element);
    String type = PhpType.toString(withoutNull.getTypes().iterator().next());
    String name = scope != null && type.startsWith("\\") ? PhpCodeInsightUtil.createQualifiedName(scope, type) : type;
    return (declaredType.isNullable() ? "?" : "") + name;
  }
}
