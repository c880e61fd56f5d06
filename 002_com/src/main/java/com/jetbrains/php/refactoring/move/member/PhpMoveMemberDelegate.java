package com.jetbrains.php.refactoring.move.member;

import com.intellij.openapi.project.Project;
import com.intellij.openapi.ui.Messages;
import com.intellij.psi.PsiElement;
import com.intellij.refactoring.move.MoveHandlerDelegate;
import com.intellij.util.containers.ContainerUtil;
import com.jetbrains.php.PhpBundle;
import com.jetbrains.php.PhpIndex;
import com.jetbrains.php.lang.psi.elements.Field;
import com.jetbrains.php.lang.psi.elements.PhpClass;
import com.jetbrains.php.lang.psi.elements.PhpClassMember;
import org.jetbrains.annotations.NotNull;

import java.util.ArrayList;
import java.util.List;

/**
 * Moves static methods, static fields and constants of one class to another class.
 */
public class PhpMoveMemberDelegate extends MoveHandlerDelegate {
  @NotNull
  public static String getRefactoringName() {
    return PhpBundle.message("refactoring.move.members.name");
  }

  /**
   * Whether the elements are static members or constants of one class, and the target, if any, a class.
   */
  @Override
  public boolean canMove(PsiElement[] elements, PsiElement targetContainer) {
    PhpClass from = null;
    for (PsiElement element : elements) {
      if (!(element instanceof PhpClassMember) || !isStatic((PhpClassMember)element) ||
          from != null && ((PhpClassMember)element).getContainingClass() != from) {
        return false;
      }
      from = ((PhpClassMember)element).getContainingClass();
    }
    return from != null && (targetContainer == null || targetContainer instanceof PhpClass);
  }

  private static boolean isStatic(PhpClassMember member) {
    return member.getModifier().isStatic() || member instanceof Field && ((Field)member).isConstant();
  }

  /**
   * Moves the members to the target class; without one, asks for the target class's name.
   */
  @Override
  public void doMove(Project project, PsiElement[] elements, PsiElement targetContainer) {
    List<PhpClassMember> members = new ArrayList<>();
    for (PsiElement element : elements) members.add((PhpClassMember)element);
    PhpClass from = members.get(0).getContainingClass();
    PhpClass target = (PhpClass)targetContainer;
    if (target == null) {
      String fqn = Messages.showInputDialog(project, PhpBundle.message("refactoring.move.members.target"), getRefactoringName(), null);
      target = fqn == null ? null : ContainerUtil.getFirstItem(PhpIndex.getInstance(project).getAnyByFQN(fqn));
    }
    if (target != null && target != from) new PhpMoveMemberProcessor(project, from, target, members).run();
  }
}
