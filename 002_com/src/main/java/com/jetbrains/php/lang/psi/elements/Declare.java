package com.jetbrains.php.lang.psi.elements;

/**
 * A declare statement: declare(strict_types=1).
 */
public interface Declare extends Statement {
}
