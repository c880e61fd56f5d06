// Stand-in for the PHP plug-in's parser: a part that parses one kind of construct.
package com.jetbrains.php.lang.parser;

import com.intellij.psi.tree.IElementType;

@FunctionalInterface
public interface ParserPart {
  /** The type of what was parsed, or EMPTY_INPUT when nothing of its kind stands at the current token. */
  IElementType parse(PhpPsiBuilder builder);
}
