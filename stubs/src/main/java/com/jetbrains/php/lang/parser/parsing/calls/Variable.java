// Stand-in for the PHP plug-in's parser: the tokens of a variable, $a or $$a, for the caller to make its node.
package com.jetbrains.php.lang.parser.parsing.calls;

import com.intellij.psi.tree.IElementType;
import com.jetbrains.php.lang.lexer.PhpTokenTypes;
import com.jetbrains.php.lang.parser.PhpElementTypes;
import com.jetbrains.php.lang.parser.PhpPsiBuilder;
import com.jetbrains.php.lang.parser.PhpStubElementTypes;

public final class Variable {
  private Variable() {
  }

  /** VARIABLE when a variable was read, else EMPTY_INPUT with nothing read. */
  public static IElementType parse(PhpPsiBuilder builder) {
    boolean dollars = false;
    while (builder.compare(PhpTokenTypes.DOLLAR)) {
      builder.advanceLexer();
      dollars = true;
    }
    if (builder.compareAndEat(PhpTokenTypes.VARIABLE)) return PhpStubElementTypes.VARIABLE;
    if (dollars) builder.error("variable expected");
    return dollars ? PhpStubElementTypes.VARIABLE : PhpElementTypes.EMPTY_INPUT;
  }
}
