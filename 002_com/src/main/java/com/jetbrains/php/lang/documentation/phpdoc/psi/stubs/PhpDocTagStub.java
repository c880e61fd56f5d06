package com.jetbrains.php.lang.documentation.phpdoc.psi.stubs;

import com.intellij.psi.stubs.StubElement;
import com.jetbrains.php.lang.documentation.phpdoc.psi.tags.PhpDocTag;

/**
 * The stub of a doc tag; this host builds no stubs, so no element has one.
 */
public interface PhpDocTagStub extends StubElement<PhpDocTag> {
  String getName();
}
