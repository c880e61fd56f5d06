package com.jetbrains.php.completion;

/**
 * The class names and the variable that PHP gives a meaning of its own. The constants are sent to the ranking model by name.
 */
public enum PhpSpecialClassName {
  PARENT, STATIC, SELF, THIS, UNDEFINED
}
