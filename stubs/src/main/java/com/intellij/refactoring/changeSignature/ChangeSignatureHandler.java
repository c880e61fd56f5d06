// Stand-in for the host IDE's change signature handler: finds the method to change at the caret or in the chosen elements.
package com.intellij.refactoring.changeSignature;

import com.intellij.openapi.editor.Editor;
import com.intellij.psi.PsiElement;
import com.intellij.psi.PsiFile;
import com.intellij.refactoring.RefactoringActionHandler;
import com.intellij.refactoring.RefactoringBundle;

public interface ChangeSignatureHandler extends RefactoringActionHandler {
  String REFACTORING_NAME = RefactoringBundle.message("changeSignature.refactoring.name");

  PsiElement findTargetMember(PsiElement element);

  /** The member at the editor's caret. */
  default PsiElement findTargetMember(PsiFile file, Editor editor) {
    PsiElement element = file.findElementAt(editor.getCaretModel().getOffset());
    return element == null ? null : findTargetMember(element);
  }

  String getTargetNotFoundMessage();
}
