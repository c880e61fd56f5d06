// Stand-in for the host IDE's code style settings of a project: the languages' common and custom settings, each made once with its defaults.
package com.intellij.psi.codeStyle;

import com.intellij.lang.Language;
import com.intellij.openapi.fileTypes.FileType;
import com.intellij.openapi.fileTypes.LanguageFileType;

import java.lang.reflect.Field;
import java.lang.reflect.Modifier;
import java.util.HashSet;
import java.util.Map;
import java.util.Objects;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;

public class CodeStyleSettings {
  private static final CodeStyleSettings ourDefaults = new CodeStyleSettings();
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

  /** The settings as a new project has them. */
  public static CodeStyleSettings getDefaults() {
    return ourDefaults;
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

  /** Equal when each language's common settings, with its indent options, and custom settings hold the same field values in both. */
  @Override
  public boolean equals(Object o) {
    if (!(o instanceof CodeStyleSettings other)) return false;
    Set<Class<?>> classes = new HashSet<>(myCustomSettings.keySet());
    classes.addAll(other.myCustomSettings.keySet());
    for (Class<?> aClass : classes) {
      Class<? extends CustomCodeStyleSettings> settingsClass = aClass.asSubclass(CustomCodeStyleSettings.class);
      if (!sameFields(getCustomSettings(settingsClass), other.getCustomSettings(settingsClass))) return false;
    }
    Set<Language> languages = new HashSet<>(myCommonSettings.keySet());
    languages.addAll(other.myCommonSettings.keySet());
    for (Language language : languages) {
      CommonCodeStyleSettings mine = getCommonSettings(language);
      CommonCodeStyleSettings theirs = other.getCommonSettings(language);
      if (!sameFields(mine, theirs) || !sameFields(mine.getIndentOptions(), theirs.getIndentOptions())) return false;
    }
    return true;
  }

  private static boolean sameFields(Object mine, Object theirs) {
    for (Field field : mine.getClass().getFields()) {
      try {
        if (!Modifier.isStatic(field.getModifiers()) && !Objects.equals(field.get(mine), field.get(theirs))) return false;
      }
      catch (IllegalAccessException e) {
        throw new IllegalStateException(e);
      }
    }
    return true;
  }

  @Override
  public int hashCode() {
    return 0;
  }
}
