package com.jetbrains.php.refactoring.move.constant;

import com.intellij.openapi.project.Project;
import com.intellij.psi.PsiElement;
import com.intellij.psi.PsiReference;
import com.intellij.psi.search.searches.ReferencesSearch;
import com.intellij.usageView.UsageInfo;
import com.jetbrains.php.lang.lexer.PhpTokenTypes;
import com.jetbrains.php.lang.psi.PhpCodeEditUtil;
import com.jetbrains.php.lang.psi.PhpGroupUseElement;
import com.jetbrains.php.lang.psi.PhpPsiElementFactory;
import com.jetbrains.php.lang.psi.PhpPsiUtil;
import com.jetbrains.php.lang.psi.elements.ClassConstantReference;
import com.jetbrains.php.lang.psi.elements.Constant;
import com.jetbrains.php.lang.psi.elements.ConstantReference;
import com.jetbrains.php.lang.psi.elements.PhpClass;
import com.jetbrains.php.lang.psi.elements.PhpPsiElement;
import com.jetbrains.php.lang.psi.elements.PhpUse;
import com.jetbrains.php.refactoring.move.member.PhpMoveMemberProcessor;
import org.jetbrains.annotations.NotNull;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

/**
 * Moves a constant of a file or namespace, const A = 1, into a class: its declaration and its references.
 */
public final class PhpMoveFileConstantProcessor {
  private PhpMoveFileConstantProcessor() {
  }

  @NotNull
  public static Collection<UsageInfo> findUsages(@NotNull Constant constant) {
    List<UsageInfo> usages = new ArrayList<>();
    for (PsiReference reference : ReferencesSearch.search(constant).findAll()) usages.add(new UsageInfo(reference.getElement()));
    return usages;
  }

  /**
   * Declares the constant, with its value, in the class.
   */
  public static void copyConstantToClass(Project project, Constant constant, PhpClass targetClass) {
    PhpCodeEditUtil.insertClassMember(targetClass, PhpPsiElementFactory.createClassConstant(project, null, constant.getName(), constant.getValue().getText()));
  }

  /**
   * Makes the references name the constant of the class, through self inside it and an import of the class elsewhere.
   */
  public static void replaceUsages(Collection<UsageInfo> usages, Constant constant, PhpClass targetClass) {
    for (UsageInfo usage : usages) {
      PsiElement element = usage.getElement();
      if (!(element instanceof ConstantReference) || element.getParent() instanceof PhpUse) continue;
      String className = PhpMoveMemberProcessor.getClass(element) == targetClass
                         ? "self" : PhpMoveMemberProcessor.addImportStatementAndGetName((PhpPsiElement)element, targetClass, PhpGroupUseElement.PhpUseKeyword.CLASS);
      element.replace(PhpPsiElementFactory.createFirstFromText(element.getProject(), ClassConstantReference.class,
                                                               className + "::" + constant.getName() + ";"));
    }
  }

  /**
   * Removes the declaration: the statement, or the constant and its comma where the statement declares others too.
   */
  public static void deleteOriginalConstantDeclaration(Constant constant) {
    PsiElement statement = constant.getParent();
    if (PhpPsiUtil.getChildren(statement, Constant.INSTANCEOF).size() > 1) PhpCodeEditUtil.removeStatementWithDelivery(constant, PhpTokenTypes.opCOMMA);
    else statement.delete();
  }
}
