/*
 * Changes a method's modifiers in one of two modes, chosen by whether a modifier was given. With
 * one, the method's whole modifier list is replaced by a list of that modifier, or added if the
 * method has none. Without one, only the static keyword is deleted, together with one blank
 * neighbour.
 */
package com.jetbrains.php.lang.inspections.quickfix;

import com.intellij.codeInspection.ProblemDescriptor;
import com.intellij.openapi.project.Project;
import com.intellij.psi.PsiElement;
import com.jetbrains.php.lang.lexer.PhpTokenTypes;
import com.jetbrains.php.lang.psi.PhpPsiElementFactory;
import com.jetbrains.php.lang.psi.PhpPsiUtil;
import com.jetbrains.php.lang.psi.elements.Method;
import com.jetbrains.php.lang.psi.elements.PhpModifier;
import com.jetbrains.php.lang.psi.elements.PhpModifierList;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**
 * Gives the method the modifiers; with none given (an interface's method), only takes its static away.
 */
public class PhpChangeMethodModifiersQuickFix extends PhpQuickFixBase {
  /**
   * Null selects the mode that only removes static.
   */
  private final @Nullable PhpModifier myModifier;

  public PhpChangeMethodModifiersQuickFix(@Nullable PhpModifier modifier) {
    myModifier = modifier;
  }

  @Override
  public @NotNull String getFamilyName() {
    // The name shows the modifier's string form.
    return myModifier != null ? "Change modifiers to '" + myModifier + "'" : "Make method non-static";
  }

  @Override
  public void applyFix(@NotNull Project project, @NotNull ProblemDescriptor descriptor) {
    // Nothing is done when the problem is not inside a method.
    Method method = PhpPsiUtil.getParentByCondition(descriptor.getPsiElement(), false, Method.INSTANCEOF);
    if (method == null) {
      return;
    }
    if (myModifier != null) {
      changeMethodModifier(method, myModifier);
      return;
    }
    PhpModifierList modifierList = PhpPsiUtil.getChildByCondition(method, PhpModifierList.INSTANCEOF);
    PsiElement staticKeyword = modifierList != null ? PhpPsiUtil.getChildOfType(modifierList, PhpTokenTypes.kwSTATIC) : null;
    if (staticKeyword != null) {
      // The whitespace after static is preferred; when static is the last token in the list, the
      // whitespace before it is taken instead. For example, "public static function" becomes
      // "public function".
      PsiElement space = staticKeyword.getNextSibling() != null ? staticKeyword.getNextSibling() : staticKeyword.getPrevSibling();
      staticKeyword.delete();
      // The neighbour is deleted only if it is blank, so an adjacent keyword is never removed.
      if (space != null && space.getText().isBlank()) space.delete();
    }
  }

  /**
   * Puts a modifier list of the modifier in place of the method's one.
   */
  public static void changeMethodModifier(@NotNull Method method, @NotNull PhpModifier modifier) {
    // The whole list is replaced, so any modifier in the old list that the new one lacks is lost.
    PhpModifierList modifierList = PhpPsiUtil.getChildByCondition(method, PhpModifierList.INSTANCEOF);
    PhpModifierList newList = PhpPsiElementFactory.createModifierList(method.getProject(), modifier);
    if (modifierList != null) {
      modifierList.replace(newList);
    }
    else {
      // With no modifier list, the new one goes in front of the method's first child.
      method.addBefore(newList, method.getFirstChild());
    }
  }
}
