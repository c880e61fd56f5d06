package com.jetbrains.php.lang.psi;

/** An expression made from text, read as if it stood at its context element. */
public interface PhpExpressionCodeFragment extends PhpFile {
}
