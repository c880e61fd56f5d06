package com.jetbrains.php.lang.documentation.phpdoc.parser;

import com.intellij.psi.stubs.IStubElementType;

/**
 * The doc comment's element types that have stubs.
 */
public interface PhpDocStubElementTypes {
  IStubElementType DOC_COMMENT = PhpDocElementTypes.DOC_COMMENT;
}
