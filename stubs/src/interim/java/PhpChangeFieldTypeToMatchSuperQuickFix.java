// Stand-in for the PHP plug-in's change field type fix, until issue 20 builds part 002's own file (which then replaces this one): how a type is declared.
package com.jetbrains.php.lang.inspections.quickfix.type;

import com.intellij.psi.PsiElement;
import com.jetbrains.php.codeInsight.PhpCodeInsightUtil;
import com.jetbrains.php.lang.psi.elements.PhpPsiElement;
import com.jetbrains.php.lang.psi.resolve.types.PhpType;

public class PhpChangeFieldTypeToMatchSuperQuickFix {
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
