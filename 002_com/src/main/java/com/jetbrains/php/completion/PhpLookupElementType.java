package com.jetbrains.php.completion;

/**
 * What a PHP completion item stands for. The constants are sent to the ranking model by name.
 */
public enum PhpLookupElementType {
  CLASS, FUNCTION, METHOD, FIELD, CONSTANT, VARIABLE, OTHER
}
