// Stand-in for part 002's PhpDuplicateSwitchCaseBodyInspection (inspections/probablyBug/), until issue 21 builds that file, which
// then replaces this one: its helper that the copy-switch-branch intention calls, as it stands there.
package com.jetbrains.php.lang.inspections.probablyBug;

import com.intellij.psi.PsiElement;
import com.intellij.psi.util.PsiTreeUtil;
import com.jetbrains.php.lang.psi.elements.PhpBreak;
import com.jetbrains.php.lang.psi.elements.PhpReturn;

import org.jetbrains.annotations.Nullable;

public class PhpDuplicateSwitchCaseBodyInspection {
  /** Does the body contain a break or return? */
  public static boolean explicitlyBreaks(@Nullable PsiElement caseBody) {
    return PsiTreeUtil.findChildOfAnyType(caseBody, PhpBreak.class, PhpReturn.class) != null;
  }
}
