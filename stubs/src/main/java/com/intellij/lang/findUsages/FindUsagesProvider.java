// Stand-in for the host IDE's find usages provider: says which elements of a language have usages and how to name them.
package com.intellij.lang.findUsages;

import com.intellij.lang.cacheBuilder.WordsScanner;
import com.intellij.psi.PsiElement;

public interface FindUsagesProvider {
  /** The scanner of the words that a word index keeps of the language's files, or null for the host's own. */
  default WordsScanner getWordsScanner() {
    return null;
  }

  boolean canFindUsagesFor(PsiElement psiElement);

  String getHelpId(PsiElement psiElement);

  String getType(PsiElement element);

  String getDescriptiveName(PsiElement element);

  String getNodeText(PsiElement element, boolean useFullName);
}
