package com.jetbrains.php.lang.documentation.phpdoc.psi.stubs;

import com.intellij.psi.stubs.StubElement;
import com.jetbrains.php.lang.documentation.phpdoc.psi.PhpDocComment;

/**
 * The stub of a doc comment. No element has a stub.
 */
public interface PhpDocCommentStub extends StubElement<PhpDocComment> {
}
