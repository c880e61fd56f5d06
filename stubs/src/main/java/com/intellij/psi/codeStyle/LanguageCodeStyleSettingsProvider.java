// Stand-in for the host IDE's language code style settings provider: a language's code samples, the options its settings pages show, and its defaults.
package com.intellij.psi.codeStyle;

import com.intellij.application.options.IndentOptionsEditor;
import com.intellij.lang.Language;
import com.intellij.openapi.extensions.ExtensionPointName;

public abstract class LanguageCodeStyleSettingsProvider {
  private static final ExtensionPointName<LanguageCodeStyleSettingsProvider> EP_NAME =
    ExtensionPointName.create("com.intellij.langCodeStyleSettingsProvider");

  public abstract Language getLanguage();

  public abstract String getCodeSample(SettingsType settingsType);

  /** Names to the consumer the options that the settings page of the type shows. */
  public void customizeSettings(CodeStyleSettingsCustomizable consumer, SettingsType settingsType) {
  }

  protected void customizeDefaults(CommonCodeStyleSettings commonSettings, CommonCodeStyleSettings.IndentOptions indentOptions) {
  }

  public IndentOptionsEditor getIndentOptionsEditor() {
    return null;
  }

  /** The right margin of the page's preview; -1 for the settings' own. */
  public int getRightMargin(SettingsType settingsType) {
    return -1;
  }

  /** New common settings of the language, with the provider's defaults. */
  public CommonCodeStyleSettings getDefaultCommonSettings() {
    CommonCodeStyleSettings settings = new CommonCodeStyleSettings(getLanguage());
    customizeDefaults(settings, settings.getIndentOptions());
    return settings;
  }

  /** The provider registered for the language, or null. */
  public static LanguageCodeStyleSettingsProvider forLanguage(Language language) {
    for (LanguageCodeStyleSettingsProvider provider : EP_NAME.getExtensionList()) {
      if (provider.getLanguage() == language) return provider;
    }
    return null;
  }

  public enum SettingsType {
    BLANK_LINES_SETTINGS, SPACING_SETTINGS, WRAPPING_AND_BRACES_SETTINGS, INDENT_SETTINGS, COMMENTER_SETTINGS, LANGUAGE_SPECIFIC
  }
}
