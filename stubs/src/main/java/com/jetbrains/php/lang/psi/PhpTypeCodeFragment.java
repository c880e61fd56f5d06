// Stand-in for the PHP plug-in's PSI: a type typed on its own, as in a dialog; read as PHP code in this host.
package com.jetbrains.php.lang.psi;

import com.intellij.openapi.project.Project;
import com.intellij.psi.PsiElement;

public class PhpTypeCodeFragment extends PhpExpressionCodeFragmentImpl {
  public PhpTypeCodeFragment(Project project, String name, CharSequence text, PsiElement context, boolean isPhysical) {
    super(project, name, text, context, isPhysical);
  }
}
