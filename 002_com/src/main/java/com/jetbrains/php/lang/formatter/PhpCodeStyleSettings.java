package com.jetbrains.php.lang.formatter;

import com.intellij.psi.codeStyle.CodeStyleSettings;
import com.intellij.psi.codeStyle.CustomCodeStyleSettings;

/** The PHP code style of a project. */
public class PhpCodeStyleSettings extends CustomCodeStyleSettings {
  /** Whether doc comments name classes by their fully qualified names. */
  public boolean PHPDOC_USE_FQCN = false;
  /** Where null goes in a union type of a doc comment. */
  public PhpDocNullPosition NULL_TYPE_POSITION = PhpDocNullPosition.DONT_FORCE;

  public PhpCodeStyleSettings(CodeStyleSettings container) {
    super("PhpCodeStyleSettings", container);
  }

  public enum PhpDocNullPosition {
    DONT_FORCE, IN_THE_BEGINNING, IN_THE_END
  }
}
