package com.jetbrains.php.refactoring.importReferences;

import com.intellij.psi.PsiElement;
import com.intellij.psi.util.PsiTreeUtil;
import com.jetbrains.php.codeInsight.PhpCodeInsightUtil;
import com.jetbrains.php.lang.PhpLangUtil;
import com.jetbrains.php.lang.psi.PhpGroupUseElement;
import com.jetbrains.php.lang.psi.PhpPsiElementFactory;
import com.jetbrains.php.lang.psi.elements.ClassReference;
import com.jetbrains.php.lang.psi.elements.MemberReference;
import com.jetbrains.php.lang.psi.elements.PhpClass;
import com.jetbrains.php.lang.psi.elements.PhpPsiElement;
import com.jetbrains.php.refactoring.PhpAliasImporter;
import org.jetbrains.annotations.NotNull;

import java.util.Collection;
import java.util.HashMap;
import java.util.Map;

/**
 * Keeps the class names of code copied elsewhere naming the same classes: notes what they name, then imports it where they land.
 */
public class PhpClassReferenceResolver {
  private final Map<String, String> myFqns = new HashMap<>();

  /**
   * Notes the class each class reference of the elements names, by the name it is written with, or for self and parent by
   * the name of the class written in their place.
   */
  public void processElements(@NotNull Collection<? extends PsiElement> elements) {
    for (PsiElement element : elements) {
      for (ClassReference reference : PsiTreeUtil.findChildrenOfType(element, ClassReference.class)) {
        if (reference.getFQN() != null && !PhpLangUtil.isClassNameSpecial(reference.getName())) myFqns.put(reference.getText(), reference.getFQN());
        else if ("self".equalsIgnoreCase(reference.getName()) || "parent".equalsIgnoreCase(reference.getName())) {
          // A move writes the name of the class of the member reached through self or parent, or of the class they name, in their place.
          PsiElement member = reference.getParent() instanceof MemberReference ? ((MemberReference)reference.getParent()).resolve() : null;
          PhpClass named = PsiTreeUtil.getParentOfType(member != null ? member : reference.resolve(), PhpClass.class, false);
          if (named != null) myFqns.put(named.getName(), named.getFQN());
        }
      }
    }
  }

  /**
   * Where a copied class name names another class in the scope, imports the noted one, or writes its full name where it can't.
   */
  public void importReferences(PhpPsiElement scope, @NotNull Collection<? extends PsiElement> elements) {
    for (PsiElement element : elements) {
      for (ClassReference reference : PsiTreeUtil.findChildrenOfType(element, ClassReference.class)) {
        String fqn = myFqns.get(reference.getText());
        if (fqn == null || PhpLangUtil.equalsClassNames(fqn, reference.getFQN())) continue;
        if (reference.getText().indexOf('\\') < 0 && PhpCodeInsightUtil.canImport(scope, fqn, PhpGroupUseElement.PhpUseKeyword.CLASS)) {
          PhpAliasImporter.insertUseStatementWithKeyword(null, fqn, null, scope);
        }
        else {
          reference.replace(PhpPsiElementFactory.createClassReference(reference.getProject(), fqn));
        }
      }
    }
  }
}
