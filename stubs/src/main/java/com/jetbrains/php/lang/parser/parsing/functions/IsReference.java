// Stand-in for the PHP plug-in's parser: the & of a function that returns by reference.
package com.jetbrains.php.lang.parser.parsing.functions;

import com.jetbrains.php.lang.lexer.PhpTokenTypes;
import com.jetbrains.php.lang.parser.PhpPsiBuilder;

public final class IsReference {
  private IsReference() {
  }

  /** Reads an & if there is one; answers whether there was. */
  public static boolean parse(PhpPsiBuilder builder) {
    return builder.compareAndEat(PhpTokenTypes.opBIT_AND);
  }
}
