// Stand-in for the host IDE's code style settings of a project: the languages' common and custom settings, each made once with its defaults.
package com.intellij.psi.codeStyle;

import com.intellij.lang.Language;
import com.intellij.openapi.fileTypes.FileType;
import com.intellij.openapi.fileTypes.LanguageFileType;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

public class CodeStyleSettings {
  private final Map<Class<?>, CustomCodeStyleSettings> myCustomSettings = new ConcurrentHashMap<>();
  private final Map<Language, CommonCodeStyleSettings> myCommonSettings = new ConcurrentHashMap<>();

  /** The language's common settings, with the defaults of the provider registered for it. */
  public CommonCodeStyleSettings getCommonSettings(Language language) {
    return myCommonSettings.computeIfAbsent(language, l -> {
      LanguageCodeStyleSettingsProvider provider = LanguageCodeStyleSettingsProvider.forLanguage(l);
      return provider != null ? provider.getDefaultCommonSettings() : new CommonCodeStyleSettings(l);
    });
  }

  /** The indent options of a language file type's language. */
  public CommonCodeStyleSettings.IndentOptions getIndentOptions(FileType fileType) {
    return getCommonSettings(((LanguageFileType)fileType).getLanguage()).getIndentOptions();
  }

  public <T extends CustomCodeStyleSettings> T getCustomSettings(Class<T> aClass) {
    return aClass.cast(myCustomSettings.computeIfAbsent(aClass, c -> {
      try {
        return aClass.getConstructor(CodeStyleSettings.class).newInstance(this);
      }
      catch (ReflectiveOperationException e) {
        throw new IllegalStateException("can't create " + aClass.getName(), e);
      }
    }));
  }
}
