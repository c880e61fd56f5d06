/*
 * A quick fix that makes a function's declared return type nullable by putting a question mark
 * before its text. invoke walks up from the start element to the nearest enclosing Function. It
 * reads that function's return type element and replaces it with one built from the prefixed text.
 * Text and family name are the same bundled message.
 */
package com.jetbrains.php.lang.annotator;

import com.intellij.codeInspection.LocalQuickFixAndIntentionActionOnPsiElement;
import com.intellij.openapi.editor.Editor;
import com.intellij.openapi.project.Project;
import com.intellij.psi.PsiElement;
import com.intellij.psi.PsiFile;
import com.jetbrains.php.PhpBundle;
import com.jetbrains.php.lang.psi.PhpPsiElementFactory;
import com.jetbrains.php.lang.psi.PhpPsiUtil;
import com.jetbrains.php.lang.psi.elements.Function;
import com.jetbrains.php.lang.psi.elements.PhpReturnType;

import org.jetbrains.annotations.Nls;
import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public class PhpMakeReturnTypeNullableFix extends LocalQuickFixAndIntentionActionOnPsiElement {

  public PhpMakeReturnTypeNullableFix(@Nullable PsiElement element) {
    super(element);
  }

  @Override
  public void invoke(@NotNull Project project,
                     @NotNull PsiFile file,
                     @Nullable Editor editor,
                     @NotNull PsiElement startElement,
                     @NotNull PsiElement endElement) {
    // The start element may sit anywhere inside the function, so the nearest enclosing Function is
    // found by walking up the tree.
    Function function = PhpPsiUtil.getParentByCondition(startElement, true, Function.INSTANCEOF);
    if (function == null) return;

    PhpReturnType returnTypeElement = function.getReturnType();
    // A function without a declared return type has nothing to make nullable, so the fix does
    // nothing.
    if (returnTypeElement == null) return;

    // The new element is parsed from text, so a declared type int becomes ?int and \Foo becomes
    // ?\Foo.
    returnTypeElement.replace(PhpPsiElementFactory.createReturnType(project, "?" + returnTypeElement.getText()));
  }

  @NotNull
  @Nls(capitalization = Nls.Capitalization.Sentence)
  @Override
  public String getText() {
    // The same bundled message serves as both the display text and the family name.
    return PhpBundle.message("php.annotator.return.type.make.nullable.fix");
  }

  @NotNull
  @Nls(capitalization = Nls.Capitalization.Sentence)
  @Override
  public String getFamilyName() {
    return PhpBundle.message("php.annotator.return.type.make.nullable.fix");
  }
}
