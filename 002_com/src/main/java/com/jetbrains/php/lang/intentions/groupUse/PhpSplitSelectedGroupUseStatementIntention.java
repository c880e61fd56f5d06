package com.jetbrains.php.lang.intentions.groupUse;

import com.intellij.openapi.project.Project;
import com.intellij.psi.PsiElement;
import com.jetbrains.php.lang.PhpLangUtil;
import com.jetbrains.php.lang.psi.PhpCodeEditUtil;
import com.jetbrains.php.lang.psi.PhpGroupUseElement;
import com.jetbrains.php.lang.psi.PhpPsiElementFactory;
import com.jetbrains.php.lang.psi.elements.PhpNamespaceReference;
import com.jetbrains.php.lang.psi.elements.PhpUse;
import com.jetbrains.php.lang.psi.elements.PhpUseList;
import com.jetbrains.php.lang.psi.elements.impl.PhpUseImpl;

/**
 * Splits a use statement of several declarations, a group one or a list of traits, into one statement each.
 */
public final class PhpSplitSelectedGroupUseStatementIntention {
  private PhpSplitSelectedGroupUseStatementIntention() {
  }

  /**
   * Puts a statement of its own for each declaration, in order, in place of the use statement.
   */
  public static void splitUseList(Project project, PhpUseList useList) {
    PhpNamespaceReference prefix = useList.getNamespaceReference();
    PsiElement parent = useList.getParent();
    for (PhpUse use : useList.getDeclarations()) {
      PhpUseList single;
      if (useList.isTraitImport()) {
        single = PhpPsiElementFactory.createTraitClassImport(project, PhpUseImpl.getReferenceText(use));
      }
      else {
        String name = PhpUseImpl.getReferenceText(use);
        String fqn = prefix != null ? PhpLangUtil.concat(PhpLangUtil.toFQN(prefix.getText()), name) : PhpLangUtil.toFQN(name);
        String alias = use.getAliasName().equals(PhpLangUtil.toShortName(fqn)) ? null : use.getAliasName();
        single = PhpPsiElementFactory.createUseStatementWithKeyword(project, PhpGroupUseElement.getKeyword(use, useList), fqn, alias);
      }
      parent.addBefore(single, useList);
      parent.addBefore(PhpCodeEditUtil.createNewLine(project), useList);
    }
    useList.delete();
  }
}
