package com.jetbrains.php.lang.intentions.changeVisibility;

import com.intellij.openapi.application.WriteAction;
import com.intellij.openapi.editor.Editor;
import com.intellij.openapi.project.Project;
import com.intellij.psi.PsiElement;
import com.intellij.psi.PsiWhiteSpace;
import com.jetbrains.php.lang.inspections.quickfix.type.PhpChangeFieldTypeToMatchSuperQuickFix;
import com.jetbrains.php.lang.lexer.PhpTokenTypes;
import com.jetbrains.php.lang.psi.PhpCodeEditUtil;
import com.jetbrains.php.lang.psi.PhpPsiElementFactory;
import com.jetbrains.php.lang.psi.PhpPsiUtil;
import com.jetbrains.php.lang.psi.elements.Field;
import com.jetbrains.php.lang.psi.elements.Method;
import com.jetbrains.php.lang.psi.elements.PhpModifier;
import com.jetbrains.php.lang.psi.elements.PhpModifierList;
import com.jetbrains.php.lang.psi.elements.PhpPsiElement;

/**
 * Changing the visibility of class members: each subclass gives members its access, in a write action of its own.
 */
public abstract class PhpChangeVisibilityIntentionBase {
  /**
   * The access it gives.
   */
  protected abstract PhpModifier.Access getAccess();

  /**
   * The text of the field's or constant's value, or null without one.
   */
  public static String getDefaultValueText(Field field) {
    PsiElement value = field.getDefaultValue();
    return value == null ? null : value.getText();
  }

  /**
   * Gives the method the access.
   */
  public void changeAccess(Project project, Editor editor, Method method) {
    WriteAction.run(() -> setModifier(project, method, method.getModifier().copy(getAccess())));
  }

  /**
   * Gives the field or constant the access; one declared with others is declared on its own after them.
   */
  public void changeAccess(Field field) {
    Project project = field.getProject();
    PsiElement declaration = field.getParent();
    PhpModifier modifier = field.getModifier().copy(getAccess());
    WriteAction.run(() -> {
      if (PhpPsiUtil.getChildren(declaration, Field.INSTANCEOF).size() == 1) {
        setModifier(project, declaration, modifier);
        return;
      }
      String value = getDefaultValueText(field);
      PhpPsiElement single = field.isConstant()
        ? PhpPsiElementFactory.createClassConstant(project, getAccess(), field.getName(), value)
        : PhpPsiElementFactory.createClassField(project, modifier, field.getName(), value,
                                                PhpChangeFieldTypeToMatchSuperQuickFix.getDeclaredTypeString(field.getDeclaredType(), field));
      PhpCodeEditUtil.removeStatementWithDelivery(field, PhpTokenTypes.opCOMMA);
      declaration.getParent().addAfter(single, declaration);
      declaration.getParent().addAfter(PhpCodeEditUtil.createNewLine(project), declaration);
    });
  }

  /**
   * Writes the modifier in the modifier list of the member or declaration.
   */
  private static void setModifier(Project project, PsiElement owner, PhpModifier modifier) {
    PhpModifierList list = PhpPsiUtil.getChildByCondition(owner, PhpModifierList.INSTANCEOF);
    if (list == null) return;
    PsiElement added = list.replace(PhpPsiElementFactory.createModifierList(project, modifier));
    if (!(added.getNextSibling() instanceof PsiWhiteSpace)) owner.addAfter(PhpPsiElementFactory.createWhiteSpace(project), added);
  }
}
