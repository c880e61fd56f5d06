package com.jetbrains.php.lang.psi.elements;

/** What has a parameter or argument list: a function, a method, a closure, or a call of one. */
public interface ParameterListOwner extends PhpPsiElement {
}
