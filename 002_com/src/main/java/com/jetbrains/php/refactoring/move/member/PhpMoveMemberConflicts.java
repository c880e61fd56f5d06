package com.jetbrains.php.refactoring.move.member;

import com.intellij.psi.PsiElement;
import com.intellij.psi.util.PsiTreeUtil;
import com.intellij.usageView.UsageInfo;
import com.intellij.util.containers.MultiMap;
import com.jetbrains.php.PhpBundle;
import com.jetbrains.php.PhpClassHierarchyUtils;
import com.jetbrains.php.lang.psi.elements.Field;
import com.jetbrains.php.lang.psi.elements.MemberReference;
import com.jetbrains.php.lang.psi.elements.Method;
import com.jetbrains.php.lang.psi.elements.PhpClass;
import com.jetbrains.php.lang.psi.elements.PhpClassMember;
import org.jetbrains.annotations.NotNull;

import java.util.Collection;

/**
 * What moving members from one class to another would break.
 */
public class PhpMoveMemberConflicts {
  private final Collection<PhpClassMember> myMembers;
  private final PhpClass myFromClass;
  private final PhpClass myTargetClass;
  private final MultiMap<PsiElement, String> myConflicts = new MultiMap<>();

  public PhpMoveMemberConflicts(Collection<PhpClassMember> members, PhpClass fromClass, PhpClass targetClass) {
    myMembers = members;
    myFromClass = fromClass;
    myTargetClass = targetClass;
  }

  /**
   * A member the target class already declares.
   */
  public void checkAlreadyDefinedMembers(PhpClass targetClass) {
    for (PhpClassMember member : myMembers) {
      PhpClassMember existing = member instanceof Method ? targetClass.findOwnMethodByName(member.getName())
                                                         : targetClass.findOwnFieldByName(member.getName(), ((Field)member).isConstant());
      if (existing != null) myConflicts.putValue(member, PhpBundle.message("refactoring.move.members.already.defined", member.getName(), targetClass.getName()));
    }
  }

  /**
   * A method that would override a final method of the target class's supertypes.
   */
  public void checkFinalMethods(PhpClass targetClass) {
    for (PhpClassMember member : myMembers) {
      if (!(member instanceof Method)) continue;
      PhpClassHierarchyUtils.processSuperClasses(targetClass, false, true, superClass -> {
        Method overridden = superClass.findOwnMethodByName(member.getName());
        if (overridden != null && overridden.isFinal()) {
          myConflicts.putValue(member, PhpBundle.message("refactoring.move.members.final.method", member.getName(), superClass.getName()));
        }
        return true;
      });
    }
  }

  /**
   * A use through static:: outside the target class, which would no longer reach the member from the subclasses of the source.
   */
  public void checkUsagesForConflicts(UsageInfo[] usages) {
    for (UsageInfo usage : usages) {
      if (!(usage.getElement() instanceof MemberReference)) continue;
      MemberReference reference = (MemberReference)usage.getElement();
      if (reference.getClassReference() != null &&
          "static".equalsIgnoreCase(reference.getClassReference().getText()) && PhpMoveMemberProcessor.getClass(reference) != myTargetClass) {
        myConflicts.putValue(reference, PhpBundle.message("refactoring.move.members.late.static.binding", reference.getText()));
      }
    }
  }

  /**
   * A member of the source class the method uses that stays there and that the target class can't reach: not public.
   */
  public void checkInternalReferences(Method method) {
    for (MemberReference reference : PsiTreeUtil.findChildrenOfType(method, MemberReference.class)) {
      PsiElement resolved = reference.resolve();
      if (!(resolved instanceof PhpClassMember)) continue;
      PhpClassMember used = (PhpClassMember)resolved;
      if (used.getContainingClass() == myFromClass && !myMembers.contains(used) && !used.getModifier().isPublic()) {
        myConflicts.putValue(reference, PhpBundle.message("refactoring.move.members.inaccessible", method.getName(), used.getName(), myTargetClass.getName()));
      }
    }
  }

  @NotNull
  public MultiMap<PsiElement, String> getConflicts() {
    return myConflicts;
  }
}
