// Stand-in for the PHP plug-in's parser: the doc comment token of PHP code, parsed into its tree by the PhpDoc lexer and parser.
package com.jetbrains.php.lang.documentation.phpdoc.parser;

import com.intellij.lang.ASTNode;
import com.intellij.lang.impl.PsiBuilderImpl;
import com.intellij.psi.stubs.IStubElementType;
import com.intellij.psi.tree.ILazyParseableElementTypeBase;
import com.jetbrains.php.lang.PhpLanguage;
import com.jetbrains.php.lang.documentation.phpdoc.lexer.PhpDocLexer;
import com.jetbrains.php.lang.documentation.phpdoc.psi.impl.PhpDocCommentImpl;
import com.jetbrains.php.lang.parser.PhpParserDefinition;

public class PhpDocCommentElementType extends IStubElementType implements ILazyParseableElementTypeBase {
  public PhpDocCommentElementType() {
    super("DOC_COMMENT", PhpLanguage.INSTANCE);
  }

  @Override
  public ASTNode parseContents(ASTNode chameleon) {
    CharSequence text = chameleon.getChars();
    PsiBuilderImpl builder = new PsiBuilderImpl(new PhpParserDefinition(), new PhpDocLexer(), text);
    ASTNode comment = new PhpDocParser(text).parse(this, builder);
    new PhpDocCommentImpl(comment);
    return comment;
  }
}
