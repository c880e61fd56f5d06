// Stand-in for the host IDE's XML file PSI.
package com.intellij.psi.xml;

import com.intellij.psi.PsiFile;

public interface XmlFile extends PsiFile {
  XmlTag getRootTag();
}
