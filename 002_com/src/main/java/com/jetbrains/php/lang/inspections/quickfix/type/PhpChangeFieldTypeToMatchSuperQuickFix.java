/*
 * Rewrites a PHP class field declaration so its declared type matches the one declared on the
 * deepest field it overrides up the class hierarchy. applyFix finds the field from the problem's
 * start element and looks up that super field. It then passes the super field's type, in global
 * form, to changeFieldType, which builds a fresh one-field declaration that keeps the modifier,
 * name and default value. That declaration either replaces the whole field list or is split out of
 * a grouped list. getDeclaredTypeString turns the type into source text, or null when no single
 * type can be written.
 */
package com.jetbrains.php.lang.inspections.quickfix.type;

import com.intellij.codeInspection.ProblemDescriptor;
import com.intellij.openapi.project.Project;
import com.intellij.openapi.util.text.StringUtil;
import com.intellij.psi.PsiElement;
import com.intellij.util.containers.ContainerUtil;
import com.jetbrains.php.PhpBundle;
import com.jetbrains.php.codeInsight.PhpCodeInsightUtil;
import com.jetbrains.php.lang.PhpLangUtil;
import com.jetbrains.php.lang.inspections.classes.PhpHierarchyChecksInspection;
import com.jetbrains.php.lang.inspections.quickfix.PhpQuickFixBase;
import com.jetbrains.php.lang.intentions.changeVisibility.PhpChangeVisibilityIntentionBase;
import com.jetbrains.php.lang.lexer.PhpTokenTypes;
import com.jetbrains.php.lang.parser.PhpElementTypes;
import com.jetbrains.php.lang.psi.PhpCodeEditUtil;
import com.jetbrains.php.lang.psi.PhpPsiElementFactory;
import com.jetbrains.php.lang.psi.PhpPsiUtil;
import com.jetbrains.php.lang.psi.elements.Field;
import com.jetbrains.php.lang.psi.elements.PhpPsiElement;
import com.jetbrains.php.lang.psi.resolve.types.PhpType;

import org.jetbrains.annotations.Nls;
import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public class PhpChangeFieldTypeToMatchSuperQuickFix extends PhpQuickFixBase {

  @Override
  public @NotNull @Nls(capitalization = Nls.Capitalization.Sentence) String getFamilyName() {
    // The family name and the fix name come from the same bundle key.
    return getFixName();
  }

  @Override
  public void applyFix(@NotNull Project project, @NotNull ProblemDescriptor descriptor) {
    Field field = getTargetField(descriptor.getStartElement());
    if (field == null) return;

    // The type is taken from the deepest overridden field, not the nearest parent, and a null
    // result leaves the code unchanged.
    Field superField = PhpHierarchyChecksInspection.findDeepestSuperField(field);
    if (superField == null) return;

    changeFieldType(project, field, superField.getDeclaredType().global(project));
  }

  public static void changeFieldType(@NotNull Project project, @NotNull Field field, @NotNull PhpType newType) {
    PsiElement fieldsList = field.getParent();
    // Only a field sitting directly in a CLASS_FIELDS list can be rewritten; any other parent
    // makes the fix a no-op.
    if (fieldsList == null || !PhpPsiUtil.isOfType(fieldsList, PhpElementTypes.CLASS_FIELDS)) {
      return;
    }

    // A null type string from getDeclaredTypeString yields a declaration with no type at all.
    PhpPsiElement newFieldsList = PhpPsiElementFactory.createClassField(project,
                                                                        field.getModifier(),
                                                                        field.getName(),
                                                                        PhpChangeVisibilityIntentionBase.getDefaultValueText(field),
                                                                        getDeclaredTypeString(newType, field));

    // In a grouped list such as "public int $a, $b;" only this field and its comma are removed,
    // and the new declaration goes right after the old list, so sibling fields keep their type.
    if (PhpHierarchyChecksInspection.isGroupedDeclarations(fieldsList)) {
      PhpCodeEditUtil.removeStatementWithDelivery(field, PhpTokenTypes.opCOMMA);
      fieldsList.getParent().addAfter(newFieldsList, fieldsList);
    }
    else {
      fieldsList.replace(newFieldsList);
    }
  }

  /**
   * The start element either sits inside a Field or contains one as a child; if neither holds, the
   * result is null.
   */
  static @Nullable Field getTargetField(@Nullable PsiElement element) {
    if (element == null) return null;
    PsiElement parent = element.getParent();
    if (parent instanceof Field) {
      return (Field)parent;
    }
    return (Field)PhpPsiUtil.getChildByCondition(element, Field.INSTANCEOF);
  }

  public static @Nullable String getDeclaredTypeString(@NotNull PhpType declaredType, @NotNull PsiElement element) {
    //only a single declared type (besides null) is written out, otherwise no type
    String typeString = ContainerUtil.getOnlyItem(declaredType.filterNull().filterUnknown().getTypes());
    if (typeString == null) return null;

    // Without a use-operator scope, a fully qualified name is kept as written.
    final PhpPsiElement scope = PhpCodeInsightUtil.findScopeForUseOperator(element);
    String normalizedTypeString = scope != null && PhpLangUtil.isFqn(typeString)
                                  ? PhpCodeInsightUtil.createQualifiedName(scope, typeString)
                                  : typeString;
    // The emptiness check keeps a lone "?" from being produced.
    if (StringUtil.isNotEmpty(normalizedTypeString) && declaredType.isNullable()) {
      return "?" + normalizedTypeString;
    }
    return normalizedTypeString;
  }

  public static String getFixName() {
    return PhpBundle.message("quickfix.change.field.type.to.match.super");
  }
}
