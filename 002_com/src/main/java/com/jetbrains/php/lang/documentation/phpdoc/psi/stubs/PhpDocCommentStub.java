package com.jetbrains.php.lang.documentation.phpdoc.psi.stubs;

import com.intellij.psi.stubs.StubElement;
import com.jetbrains.php.lang.documentation.phpdoc.psi.PhpDocComment;

/**
 * The stub of a doc comment; this host builds no stubs, so no element has one.
 */
public interface PhpDocCommentStub extends StubElement<PhpDocComment> {
}
