// Stand-in for the host IDE's XML tag PSI.
package com.intellij.psi.xml;

import com.intellij.psi.PsiElement;

public interface XmlTag extends PsiElement {
  String getName();
}
