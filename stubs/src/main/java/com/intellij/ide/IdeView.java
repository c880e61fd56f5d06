// Stand-in for the host IDE's view of the directories selected in a project tree.
package com.intellij.ide;

import com.intellij.psi.PsiDirectory;

public interface IdeView {
  PsiDirectory[] getDirectories();
}
