package com.jetbrains.php.lang.findUsages;

import com.intellij.lang.cacheBuilder.DefaultWordsScanner;
import com.intellij.psi.tree.TokenSet;
import com.jetbrains.php.lang.lexer.PhpLexer;
import com.jetbrains.php.lang.lexer.PhpTokenTypes;

/**
 * The words of PHP code: of names and variables (without their $), comments and string literals.
 */
public class PhpWordsScanner extends DefaultWordsScanner {
  public PhpWordsScanner() {
    super(new PhpLexer(), TokenSet.create(PhpTokenTypes.IDENTIFIER, PhpTokenTypes.VARIABLE), PhpTokenTypes.tsCOMMENTS,
          TokenSet.create(PhpTokenTypes.STRING_LITERAL, PhpTokenTypes.STRING_LITERAL_SINGLE_QUOTE));
  }
}
