package com.jetbrains.php.refactoring.introduce.introduceVariable;

/**
 * What a variable is introduced with: its name without "$", and whether every occurrence is replaced.
 */
public interface PhpIntroduceVariableSettings {
  String getName();

  boolean isReplaceAllOccurrences();

  /**
   * Whether, in a string, the variable is put into it rather than concatenated with it.
   */
  boolean isEmbedVariable();
}
