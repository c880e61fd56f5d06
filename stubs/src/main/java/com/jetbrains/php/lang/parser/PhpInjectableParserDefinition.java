// Stand-in for the PHP plug-in's parser definition of PHP injected into other text: here only its lexer, of code that may start without an open tag.
package com.jetbrains.php.lang.parser;

import com.jetbrains.php.lang.lexer.PhpLexer;

public class PhpInjectableParserDefinition extends PhpParserDefinition {
  /** Lexes a text that has an open tag as a PHP file, what comes before the tag as HTML, and any other as PHP code from its first character. */
  public static class PhpWithOptionalOpenTagLexer extends PhpLexer {
    @Override
    protected boolean startsInPhp(CharSequence buffer) {
      return !buffer.toString().contains("<?");
    }
  }
}
