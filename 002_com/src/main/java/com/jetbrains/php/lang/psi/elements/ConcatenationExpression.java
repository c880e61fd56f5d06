package com.jetbrains.php.lang.psi.elements;

/**
 * Strings joined with ".".
 */
public interface ConcatenationExpression extends BinaryExpression {
}
