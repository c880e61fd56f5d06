package com.jetbrains.php.lang.intentions;

import com.intellij.codeInsight.intention.PsiElementBaseIntentionAction;
import com.intellij.openapi.editor.Editor;
import com.intellij.openapi.project.Project;
import com.intellij.psi.PsiElement;
import com.jetbrains.php.PhpWorkaroundUtil;
import com.jetbrains.php.lang.intentions.generators.PhpAccessorMethodData;
import com.jetbrains.php.lang.psi.PhpCodeEditUtil;
import com.jetbrains.php.lang.psi.elements.Field;

import org.jetbrains.annotations.NotNull;

/**
 * Adds accessor methods of the field whose name is at the caret to its class; offered while the field has none of them.
 */
public abstract class PhpAddFieldAccessorBase extends PsiElementBaseIntentionAction {
  /**
   * The methods to add for the field.
   */
  protected abstract PhpAccessorMethodData[] createAccessors(PsiElement parent);

  /**
   * Whether the field has the accessors already.
   */
  protected abstract boolean hasAccessors(Field field);

  @Override
  public boolean isAvailable(@NotNull Project project, Editor editor, @NotNull PsiElement element) {
    PsiElement field = element.getParent();
    return PhpWorkaroundUtil.isIntentionAvailable(element) && field instanceof Field && !((Field)field).isConstant() &&
           ((Field)field).getContainingClass() != null && !hasAccessors((Field)field);
  }

  @Override
  public void invoke(@NotNull Project project, Editor editor, @NotNull PsiElement element) {
    for (PhpAccessorMethodData accessor : createAccessors(element.getParent())) {
      PhpCodeEditUtil.insertClassMemberWithPhpDoc(accessor.getTargetClass(), accessor.getMethod(), accessor.getDocComment());
    }
  }
}
