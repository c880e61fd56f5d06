package com.jetbrains.php.lang.formatter;

import com.intellij.psi.codeStyle.CodeStyleSettings;
import com.intellij.psi.codeStyle.PredefinedCodeStyle;
import com.jetbrains.php.lang.PhpLanguage;

/**
 * A predefined code style of PHP; a subclass sets its options on the settings as they are.
 */
public abstract class PhpPredefinedCodeStyleBase extends PredefinedCodeStyle {
  protected PhpPredefinedCodeStyleBase(String name) {
    super(name, PhpLanguage.INSTANCE);
  }

  @Override
  public void apply(CodeStyleSettings settings) {
  }
}
