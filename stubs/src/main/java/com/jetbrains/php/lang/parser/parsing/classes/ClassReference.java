// Stand-in for the PHP plug-in's parser: a class name, qualified or not, or static, as a class reference.
package com.jetbrains.php.lang.parser.parsing.classes;

import com.intellij.lang.PsiBuilder;
import com.intellij.psi.tree.IElementType;
import com.jetbrains.php.lang.lexer.PhpTokenTypes;
import com.jetbrains.php.lang.parser.PhpElementTypes;
import com.jetbrains.php.lang.parser.PhpPsiBuilder;

public final class ClassReference {
  private ClassReference() {
  }

  /** CLASS_REFERENCE for a name or static, or EMPTY_INPUT with nothing read. */
  public static IElementType parse(PhpPsiBuilder builder) {
    PsiBuilder.Marker reference = builder.mark();
    if (!builder.compareAndEat(PhpTokenTypes.kwSTATIC) && !parseQualifiedName(builder)) {
      reference.drop();
      return PhpElementTypes.EMPTY_INPUT;
    }
    reference.done(PhpElementTypes.CLASS_REFERENCE);
    return PhpElementTypes.CLASS_REFERENCE;
  }

  /**
   * Reads a name and the namespace written before it, the namespace as a NAMESPACE_REFERENCE node, for the caller to
   * make the node of the name; answers whether there was a name, having read nothing when not.
   */
  public static boolean parseQualifiedName(PhpPsiBuilder builder) {
    if (!builder.compare(PhpTokenTypes.IDENTIFIER) && !builder.compare(PhpTokenTypes.BACKSLASH)) return false;
    PsiBuilder.Marker namespace = builder.mark();
    boolean qualified = builder.compareAndEat(PhpTokenTypes.BACKSLASH);
    while (builder.compare(PhpTokenTypes.IDENTIFIER) && builder.lookAhead(1) == PhpTokenTypes.BACKSLASH) {
      builder.advanceLexer();
      builder.advanceLexer();
      qualified = true;
    }
    if (qualified) namespace.done(PhpElementTypes.NAMESPACE_REFERENCE);
    else namespace.drop();
    return builder.match(PhpTokenTypes.IDENTIFIER) || qualified;
  }
}
