package com.jetbrains.php.lang.psi.stubs;

import com.jetbrains.php.lang.psi.elements.PhpNamespace;

/**
 * The stub of a namespace; this host builds no stubs, so no element has one.
 */
public interface PhpNamespaceStub extends PhpNamedStub<PhpNamespace> {
}
