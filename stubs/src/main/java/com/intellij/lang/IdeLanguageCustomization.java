// Stand-in for the host IDE's language customization: tells which languages the IDE is mainly for.
package com.intellij.lang;

import java.util.List;

public abstract class IdeLanguageCustomization {
  public abstract List<Language> getPrimaryIdeLanguages();
}
