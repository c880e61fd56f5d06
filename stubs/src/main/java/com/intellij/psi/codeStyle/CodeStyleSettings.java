// Stand-in for the host IDE's code style settings of a project: the languages' custom settings, each made once with its defaults.
package com.intellij.psi.codeStyle;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

public class CodeStyleSettings {
  private final Map<Class<?>, CustomCodeStyleSettings> myCustomSettings = new ConcurrentHashMap<>();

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
