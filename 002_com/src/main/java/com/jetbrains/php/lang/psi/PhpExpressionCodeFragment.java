package com.jetbrains.php.lang.psi;

import com.intellij.psi.PsiCodeFragment;

/**
 * An expression made from text, read as if it stood at its context element.
 */
public interface PhpExpressionCodeFragment extends PhpFile, PsiCodeFragment {
}
