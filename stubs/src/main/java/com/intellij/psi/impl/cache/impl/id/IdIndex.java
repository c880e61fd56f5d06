// Stand-in for the host IDE's word index: whether a word stands in a file, found in the file's text when asked.
package com.intellij.psi.impl.cache.impl.id;

import com.intellij.psi.PsiFile;

import java.util.regex.Pattern;

public final class IdIndex {
  private IdIndex() {
  }

  /** Whether the identifier stands in the file as a whole word. */
  public static boolean hasIdentifierInFile(PsiFile file, String name) {
    return Pattern.compile("(?<![\\w$])" + Pattern.quote(name) + "(?!\\w)").matcher(file.getText()).find();
  }
}
