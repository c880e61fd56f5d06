// Stand-in for the PHP plug-in's annotator visitor, until issue 22 builds part 002's own file (which then replaces this one): the cast keyword's range, as its static helper gives it.
package com.jetbrains.php.lang.annotator;

import com.intellij.openapi.util.TextRange;
import com.intellij.psi.PsiElement;
import org.jetbrains.annotations.NotNull;

public final class PhpAnnotatorVisitor {
  private PhpAnnotatorVisitor() {
  }

  /** The range of the keyword inside a cast's "( type )", relative to the operation; null when it is empty. */
  public static TextRange getCastKeywordRange(@NotNull final PsiElement operation) {
    final String text = operation.getText();
    int leftIndex = 1;
    int rightIndex = text.length() - 1;
    while (leftIndex < text.length() - 1 && Character.isWhitespace(text.charAt(leftIndex))) leftIndex++;
    while (rightIndex > 1 && Character.isWhitespace(text.charAt(rightIndex - 1))) rightIndex--;
    return leftIndex >= rightIndex ? null : TextRange.create(leftIndex, rightIndex);
  }
}
