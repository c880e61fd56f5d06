/*
 * Offered on a returned value, this quick fix keeps the function and the type to declare. Its text
 * names the resolved type, and invoking it replaces the function's declared return type with one
 * built from that type.
 */
package com.jetbrains.php.lang.annotator;

import com.intellij.codeInspection.LocalQuickFixAndIntentionActionOnPsiElement;
import com.intellij.openapi.editor.Editor;
import com.intellij.openapi.project.Project;
import com.intellij.psi.PsiElement;
import com.intellij.psi.PsiFile;
import com.intellij.psi.SmartPointerManager;
import com.intellij.psi.SmartPsiElementPointer;
import com.jetbrains.php.lang.inspections.quickfix.type.PhpChangeFieldTypeToMatchSuperQuickFix;
import com.jetbrains.php.lang.psi.PhpPsiElementFactory;
import com.jetbrains.php.lang.psi.elements.Function;
import com.jetbrains.php.lang.psi.elements.PhpReturnType;
import com.jetbrains.php.lang.psi.resolve.types.PhpType;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**
 * Declares the type of what a function returns as its return type, in place of the one it declares.
 */
public class PhpChangeReturnTypeFix extends LocalQuickFixAndIntentionActionOnPsiElement {
  /**
   * A smart pointer lets the function be found again after edits reparse the file, and it yields
   * null once the function is gone.
   */
  private final SmartPsiElementPointer<Function> myFunction;
  private final PhpType myType;

  public PhpChangeReturnTypeFix(@NotNull PsiElement returnArgument, @NotNull Function function, @NotNull PhpType type) {
    super(returnArgument);
    myFunction = SmartPointerManager.createPointer(function);
    myType = type;
  }

  @NotNull
  @Override
  public String getText() {
    return "Change return type to '" + myType.toStringResolved() + "'";
  }

  @NotNull
  @Override
  public String getFamilyName() {
    return "Change return type";
  }

  @Override
  public void invoke(@NotNull Project project, @NotNull PsiFile file, @Nullable Editor editor,
                     @NotNull PsiElement startElement, @NotNull PsiElement endElement) {
    Function function = myFunction.getElement();
    // Any step here can end in null, and the check below then leaves the code unchanged: the
    // function may be gone, may declare no return type, or may get no type text.
    PhpReturnType returnType = function != null ? function.getReturnType() : null;
    String typeText = returnType != null ? PhpChangeFieldTypeToMatchSuperQuickFix.getDeclaredTypeString(myType, function) : null;
    if (typeText == null) return;
    returnType.replace(PhpPsiElementFactory.createReturnType(project, typeText));
  }
}
