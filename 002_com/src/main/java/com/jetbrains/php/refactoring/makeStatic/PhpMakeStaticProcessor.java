package com.jetbrains.php.refactoring.makeStatic;

import com.intellij.openapi.project.Project;
import com.intellij.psi.PsiElement;
import com.intellij.psi.PsiReference;
import com.intellij.psi.search.searches.ReferencesSearch;
import com.jetbrains.php.lang.psi.PhpPsiElementFactory;
import com.jetbrains.php.lang.psi.PhpPsiUtil;
import com.jetbrains.php.lang.psi.elements.Method;
import com.jetbrains.php.lang.psi.elements.MethodReference;
import com.jetbrains.php.lang.psi.elements.ParameterList;
import com.jetbrains.php.lang.psi.elements.PhpClass;
import com.jetbrains.php.lang.psi.elements.PhpModifier;
import com.jetbrains.php.lang.psi.elements.PhpModifierList;
import org.jetbrains.annotations.NotNull;

import java.util.Collection;

/**
 * Makes a method static: the method gets the static modifier and its calls are made through its class.
 */
public final class PhpMakeStaticProcessor {
  private PhpMakeStaticProcessor() {
  }

  /**
   * The references to the method in the project.
   */
  @NotNull
  public static Collection<PsiReference> findReferences(@NotNull Method method) {
    return ReferencesSearch.search(method).findAll();
  }

  /**
   * Puts a call through the class in place of the call: self:: within the method's class, else the class's name.
   */
  public static void makeStaticCall(@NotNull Project project, @NotNull MethodReference reference) {
    PsiElement target = reference.resolve();
    PhpClass targetClass = target instanceof Method ? ((Method)target).getContainingClass() : null;
    if (targetClass == null) return;
    PhpClass callingClass = PhpPsiUtil.getParentByCondition(reference, PhpClass.INSTANCEOF);
    String qualifier = callingClass == targetClass ? "self" : targetClass.getFQN();
    ParameterList arguments = reference.getParameterList();
    String text = qualifier + "::" + reference.getName() + "(" + (arguments != null ? arguments.getText() : "") + ")";
    reference.replace(PhpPsiElementFactory.createMethodReference(project, text));
  }

  /**
   * A copy of the method with the static modifier.
   */
  public static Method makeStaticMethod(Project project, Method method) {
    Method copy = (Method)method.copy();
    PhpModifierList modifierList = PhpPsiUtil.getChildByCondition(copy, PhpModifierList.INSTANCEOF);
    PhpModifierList staticList = PhpPsiElementFactory.createModifierList(project, method.getModifier().copy(PhpModifier.State.STATIC));
    if (modifierList != null) {
      modifierList.replace(staticList);
    }
    else {
      copy.addBefore(staticList, copy.getFirstChild());
    }
    return copy;
  }
}
