/*
 * Moves one name between a class's extends list and its implements list. Smart pointers hold the
 * class and the reference, so the fix still works after edits made once it was offered.
 * isAvailable and invoke both read through these pointers, and invoke does nothing once either
 * element is gone. invoke resolves the reference and removes it from the list it sits in. It then
 * rebuilds the other list from that list's current names plus the moved one, and puts the rebuilt
 * list in place of the old.
 */
package com.jetbrains.php.lang.inspections.quickfix;

import com.intellij.codeInsight.intention.IntentionAction;
import com.intellij.openapi.editor.Editor;
import com.intellij.openapi.project.Project;
import com.intellij.openapi.util.text.StringUtil;
import com.intellij.psi.PsiElement;
import com.intellij.psi.PsiFile;
import com.intellij.psi.PsiWhiteSpace;
import com.intellij.psi.SmartPointerManager;
import com.intellij.psi.SmartPsiElementPointer;
import com.jetbrains.php.lang.psi.PhpPsiElementFactory;
import com.jetbrains.php.lang.psi.elements.ClassReference;
import com.jetbrains.php.lang.psi.elements.ExtendsList;
import com.jetbrains.php.lang.psi.elements.PhpClass;
import com.jetbrains.php.refactoring.PhpRefactoringUtil;

import java.util.ArrayList;
import java.util.List;

import org.jetbrains.annotations.NotNull;

/**
 * Moves a name from a class's extends list to its implements list, or back: an interface named as its superclass, or a class as an interface.
 */
public class PhpExchangeExtendsImplementsQuickFix implements IntentionAction {
  private final SmartPsiElementPointer<PhpClass> myClass;
  private final SmartPsiElementPointer<ClassReference> myReference;

  public PhpExchangeExtendsImplementsQuickFix(@NotNull PhpClass phpClass, @NotNull ClassReference reference) {
    myClass = SmartPointerManager.createPointer(phpClass);
    myReference = SmartPointerManager.createPointer(reference);
  }

  @NotNull
  @Override
  public String getText() {
    ClassReference reference = myReference.getElement();
    if (reference == null) return getFamilyName();
    // The destination is the list the reference is not in: a reference in the extends list goes to
    // implements, and any other goes to extends.
    return "Move '" + reference.getText() + "' to the " + (reference.getParent() instanceof ExtendsList ? "implements" : "extends") + " list";
  }

  @NotNull
  @Override
  public String getFamilyName() {
    return "Exchange extends and implements";
  }

  @Override
  public boolean isAvailable(@NotNull Project project, Editor editor, PsiFile file) {
    return myClass.getElement() != null && myReference.getElement() != null;
  }

  @Override
  public void invoke(@NotNull Project project, Editor editor, PsiFile file) {
    PhpClass phpClass = myClass.getElement();
    ClassReference reference = myReference.getElement();
    PsiElement resolved = reference == null ? null : reference.resolve();
    // The reference must resolve to a class, because the removal helpers below take the resolved
    // class rather than the reference.
    if (phpClass == null || !(resolved instanceof PhpClass)) return;
    PhpClass target = (PhpClass)resolved;
    boolean fromExtends = reference.getParent() instanceof ExtendsList;
    // The name is taken exactly as written, before the reference is removed from its list.
    String name = reference.getText();
    if (fromExtends) PhpRefactoringUtil.removeReferenceFromExtendsList(phpClass.getExtendsList(), target);
    else PhpRefactoringUtil.removeReferenceFromImplementsList(phpClass.getImplementsList(), target);

    PsiElement list = fromExtends ? phpClass.getImplementsList() : phpClass.getExtendsList();
    List<String> names = new ArrayList<>();
    // Existing names keep their order and the moved name goes last. For example, implements A, B
    // plus a moved C gives the text "A, B, C".
    for (ClassReference each : fromExtends ? phpClass.getImplementsList().getReferenceElements() : phpClass.getExtendsList().getReferenceElements()) {
      names.add(each.getText());
    }
    names.add(name);
    String joined = StringUtil.join(names, ", ");
    PsiElement added = list.replace(fromExtends ? PhpPsiElementFactory.createImplementsList(project, joined)
                                                : PhpPsiElementFactory.createExtendsList(project, joined));
    // If no whitespace precedes the new list, one space is inserted so the keyword doesn't run
    // into the text before it.
    if (!(added.getPrevSibling() instanceof PsiWhiteSpace)) added.getParent().addBefore(PhpPsiElementFactory.createWhiteSpace(project), added);
  }

  @Override
  public boolean startInWriteAction() {
    // invoke changes PSI directly, so the platform must run it inside a write action.
    return true;
  }
}
