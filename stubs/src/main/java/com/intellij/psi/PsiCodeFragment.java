// Stand-in for the host IDE's code fragment: code typed on its own, as in a dialog's field, read as if it stood at a context element.
package com.intellij.psi;

public interface PsiCodeFragment extends PsiFile {
}
