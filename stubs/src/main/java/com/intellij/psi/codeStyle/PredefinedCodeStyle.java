// Stand-in for the host IDE's predefined code style: a named set of settings for a language that a user may apply.
package com.intellij.psi.codeStyle;

import com.intellij.lang.Language;
import com.intellij.openapi.extensions.ExtensionPointName;

public abstract class PredefinedCodeStyle {
  public static final ExtensionPointName<PredefinedCodeStyle> EP_NAME = new ExtensionPointName<>("com.intellij.predefinedCodeStyle", PredefinedCodeStyle.class);

  private final String myName;
  private final Language myLanguage;

  public PredefinedCodeStyle(String name, Language language) {
    myName = name;
    myLanguage = language;
  }

  public String getName() {
    return myName;
  }

  public Language getLanguage() {
    return myLanguage;
  }

  public abstract void apply(CodeStyleSettings settings);
}
