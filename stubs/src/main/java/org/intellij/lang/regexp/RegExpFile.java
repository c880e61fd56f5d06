// Stand-in for the host IDE's RegExp plug-in: the PSI file of a regular expression of a dialect.
package org.intellij.lang.regexp;

import com.intellij.lang.Language;
import com.intellij.psi.FileViewProvider;
import com.intellij.psi.impl.PsiFileImpl;
import com.intellij.psi.tree.IFileElementType;

public class RegExpFile extends PsiFileImpl {
  public RegExpFile(FileViewProvider viewProvider, Language language) {
    super(new IFileElementType("REGEXP_FILE", language), viewProvider);
  }
}
