// Stand-in for the PHP plug-in's import function fix, until issue 20 builds part 002's own file (which then replaces this one): imports a function where a reference names it.
package com.jetbrains.php.lang.inspections.quickfix;

import com.intellij.openapi.project.Project;
import com.jetbrains.php.codeInsight.PhpCodeInsightUtil;
import com.jetbrains.php.lang.PhpLangUtil;
import com.jetbrains.php.lang.psi.PhpGroupUseElement;
import com.jetbrains.php.lang.psi.elements.Function;
import com.jetbrains.php.lang.psi.elements.PhpNamedElement;
import com.jetbrains.php.lang.psi.elements.PhpPsiElement;
import com.jetbrains.php.lang.psi.elements.PhpReference;
import com.jetbrains.php.refactoring.PhpAliasImporter;

public class PhpImportFunctionQuickFix {
  public static final PhpImportFunctionQuickFix INSTANCE = new PhpImportFunctionQuickFix();

  public void applyFix(Project project, PhpReference reference, Function function) {
    importIfNeeded(reference, function, PhpGroupUseElement.PhpUseKeyword.FUNCTION);
  }

  /** Where the reference's name names another element, or none, imports the element by its name where it can. */
  static void importIfNeeded(PhpReference reference, PhpNamedElement element, PhpGroupUseElement.PhpUseKeyword keyword) {
    PhpPsiElement scope = PhpCodeInsightUtil.findScopeForUseOperator(reference);
    if (scope == null || reference.isAbsolute() || PhpLangUtil.equalsClassNames(reference.getFQN(), element.getFQN())) return;
    if (PhpCodeInsightUtil.canImport(scope, element.getFQN(), keyword)) {
      PhpAliasImporter.insertUseStatementWithKeyword(keyword.getValue(), element.getFQN(), null, scope);
    }
  }
}
