/*
 * A quick fix that sets the declared type of a property to a PhpType fixed at construction. invoke
 * finds the Field that is the parent of the start element and hands it, with the type, to a shared
 * field-type helper. The label has two forms: a nullable type gets a dedicated message, and any
 * other type gets a message naming the resolved type.
 */
package com.jetbrains.php.lang.annotator;

import com.intellij.codeInspection.LocalQuickFixAndIntentionActionOnPsiElement;
import com.intellij.openapi.editor.Editor;
import com.intellij.openapi.project.Project;
import com.intellij.psi.PsiElement;
import com.intellij.psi.PsiFile;
import com.intellij.util.ObjectUtils;
import com.jetbrains.php.PhpBundle;
import com.jetbrains.php.lang.inspections.quickfix.type.PhpChangeFieldTypeToMatchSuperQuickFix;
import com.jetbrains.php.lang.psi.elements.Field;
import com.jetbrains.php.lang.psi.resolve.types.PhpType;

import org.jetbrains.annotations.Nls;
import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public class PhpChangeFieldTypeToMatchDefaultValueFix extends LocalQuickFixAndIntentionActionOnPsiElement {
  /**
   * The type written onto the property, chosen when the fix is created.
   */
  private final PhpType myType;

  protected PhpChangeFieldTypeToMatchDefaultValueFix(@Nullable PsiElement element, @NotNull PhpType type) {
    super(element);
    myType = type;
  }

  @NotNull
  @Nls(capitalization = Nls.Capitalization.Sentence)
  @Override
  public String getText() {
    // The nullable message takes no argument. The other message embeds toStringResolved, so the
    // label shows resolved names rather than the raw type text.
    return myType.isNullable() ? PhpBundle.message("php.annotator.typed.property.type.mismatch.fix.nullable")
                               : PhpBundle.message("php.annotator.typed.property.type.mismatch.fix.change", myType.toStringResolved());
  }

  @NotNull
  @Nls(capitalization = Nls.Capitalization.Sentence)
  @Override
  public String getFamilyName() {
    return PhpBundle.message("php.annotator.typed.property.type.mismatch.fix.family");
  }

  @Override
  public void invoke(@NotNull Project project,
                     @NotNull PsiFile file,
                     @Nullable Editor editor,
                     @NotNull PsiElement startElement,
                     @NotNull PsiElement endElement) {
    // The start element must be a direct child of the Field, not the field itself. If its parent
    // is not a Field, the fix does nothing.
    final Field field = ObjectUtils.tryCast(startElement.getParent(), Field.class);
    if (field == null) return;

    PhpChangeFieldTypeToMatchSuperQuickFix.changeFieldType(project, field, myType);
  }
}
