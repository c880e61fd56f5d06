package com.jetbrains.php.lang.psi.stubs;

import com.jetbrains.php.lang.psi.elements.PhpNamespace;

/**
 * The stub of a namespace. No element has a stub.
 */
public interface PhpNamespaceStub extends PhpNamedStub<PhpNamespace> {
}
