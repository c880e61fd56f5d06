// Stand-in for the PHP plug-in's annotator visitor, until issue 22 builds part 002's own file (which then replaces this one): the cast keyword's range and whether a property's default value fits its type, as its static helpers give them.
package com.jetbrains.php.lang.annotator;

import com.intellij.openapi.util.TextRange;
import com.intellij.psi.PsiElement;
import com.jetbrains.php.lang.psi.resolve.types.PhpType;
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

  /** Whether a property of the declared type may default to a value of the type: none, one of its types, an array where arrays or iterables go, an int for a float. */
  public static boolean isPropertyDefaultValueTypeCompatible(@NotNull PhpType fieldDeclaredType, @NotNull PhpType defaultValueType) {
    return defaultValueType.isEmpty() || PhpType.intersects(fieldDeclaredType, defaultValueType) ||
           PhpType.isArray(defaultValueType) && (PhpType.intersects(fieldDeclaredType, PhpType.ITERABLE) || PhpType.isArray(fieldDeclaredType.filterNull())) ||
           PhpType.intersects(fieldDeclaredType, PhpType.FLOAT) && PhpType.intersects(defaultValueType, PhpType.INT);
  }
}
