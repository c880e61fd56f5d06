// Stand-in for the host IDE's PSI modification tracker: counts every change of any PSI tree.
package com.intellij.psi.util;

import com.intellij.openapi.util.SimpleModificationTracker;

public interface PsiModificationTracker {
  SimpleModificationTracker MODIFICATION_COUNT = new SimpleModificationTracker();
}
