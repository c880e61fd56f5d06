// Stand-in for the PHP plug-in's parser: reads comma-separated lists of what a part parses.
package com.jetbrains.php.lang.parser;

import com.intellij.psi.tree.IElementType;
import com.jetbrains.php.lang.lexer.PhpTokenTypes;

public final class ListParsingHelper {
  private ListParsingHelper() {
  }

  public static int parseCommaDelimitedExpressionWithLeadExpr(PhpPsiBuilder builder, ParserPart part, boolean trailingCommaAllowed) {
    return parseCommaDelimitedExpressionWithLeadExpr(builder, part.parse(builder), part, trailingCommaAllowed);
  }

  /**
   * The rest of a list whose first item, of the given result, is parsed: the items after commas. Answers how many items
   * there are; an item missing after a comma is reported, unless a trailing comma is allowed.
   */
  public static int parseCommaDelimitedExpressionWithLeadExpr(PhpPsiBuilder builder, IElementType leadResult, ParserPart part,
                                                              boolean trailingCommaAllowed) {
    if (leadResult == PhpElementTypes.EMPTY_INPUT) return 0;
    int count = 1;
    while (builder.compareAndEat(PhpTokenTypes.opCOMMA)) {
      if (part.parse(builder) != PhpElementTypes.EMPTY_INPUT) count++;
      else if (!trailingCommaAllowed) builder.error(PhpParserErrors.expected("item"));
    }
    return count;
  }
}
