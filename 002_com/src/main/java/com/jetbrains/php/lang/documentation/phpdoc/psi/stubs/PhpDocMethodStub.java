package com.jetbrains.php.lang.documentation.phpdoc.psi.stubs;

import com.jetbrains.php.lang.documentation.phpdoc.psi.PhpDocMethod;
import com.jetbrains.php.lang.psi.stubs.PhpNamedStub;

/**
 * The stub of a method of a @method tag; this host builds no stubs, so no element has one.
 */
public interface PhpDocMethodStub extends PhpNamedStub<PhpDocMethod> {
  boolean isStatic();
}
