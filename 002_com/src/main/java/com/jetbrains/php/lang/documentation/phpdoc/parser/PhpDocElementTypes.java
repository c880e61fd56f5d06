package com.jetbrains.php.lang.documentation.phpdoc.parser;

import com.intellij.psi.stubs.IStubElementType;
import com.intellij.psi.tree.IElementType;
import com.jetbrains.php.lang.PhpLanguage;

/**
 * The tree nodes of a doc comment; the comment itself is a token of PHP code parsed into them.
 */
public interface PhpDocElementTypes {
  IStubElementType DOC_COMMENT = new PhpDocCommentElementType();
  IElementType phpDocTag = element("tag");
  IElementType phpDocParamTag = element("param tag");
  IElementType phpDocReturnTag = element("return tag");
  IElementType phpDocCoversTag = element("covers tag");
  IElementType phpDocThrowsTag = element("throws tag");
  IElementType phpDocPropertyTag = element("property tag");
  IElementType phpDocMethodTag = element("method tag");
  /**
   * @lang: the language of the string after the comment.
   */
  IElementType phpDocLangTag = element("lang tag");
  IElementType phpDocLinkTag = element("link tag");
  /**
   * A tag whose text is no description, such as an inline one.
   */
  IElementType phpDocSpecialTag = element("special tag");
  IElementType phpDocType = element("type");
  IElementType phpDocVariable = element("variable");
  IElementType phpDocRef = element("ref");
  IElementType phpDocTagValue = element("tag value");
  IStubElementType phpDocMethod = new IStubElementType("DOC method", PhpLanguage.INSTANCE);
  IElementType phpDocMethodType = element("method type");
  IElementType phpDocProperty = element("property");
  IElementType phpDocAttributeList = element("attribute list");

  private static IElementType element(String debugName) {
    return new IElementType("DOC " + debugName, PhpLanguage.INSTANCE);
  }
}
