/*
 * A helper for the formatter that classifies token types.
 */
package com.jetbrains.php.lang.formatter;

import com.intellij.psi.tree.IElementType;
import com.jetbrains.php.lang.lexer.PhpTokenTypes;

/**
 * Helpers of the PHP formatter.
 */
public final class PhpFormatterUtil {
  private PhpFormatterUtil() {
  }

  public static boolean isModifier(IElementType type) {
    // The var keyword counts as a modifier along with the tokens in tsMODIFIERS.
    return PhpTokenTypes.tsMODIFIERS.contains(type) || type == PhpTokenTypes.kwVAR;
  }
}
