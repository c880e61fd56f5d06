// Stand-in for the PHP plug-in's import constant fix, until issue 20 builds part 002's own file (which then replaces this one): imports a constant where a reference names it.
package com.jetbrains.php.lang.inspections.quickfix;

import com.intellij.openapi.project.Project;
import com.jetbrains.php.lang.psi.PhpGroupUseElement;
import com.jetbrains.php.lang.psi.elements.Constant;
import com.jetbrains.php.lang.psi.elements.PhpReference;

public class PhpImportConstantQuickFix {
  public static final PhpImportConstantQuickFix INSTANCE = new PhpImportConstantQuickFix();

  public void applyFix(Project project, PhpReference reference, Constant constant) {
    PhpImportFunctionQuickFix.importIfNeeded(reference, constant, PhpGroupUseElement.PhpUseKeyword.CONST);
  }
}
