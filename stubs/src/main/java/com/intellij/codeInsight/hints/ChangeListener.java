// Stand-in for the host IDE's listener to changes of inlay hints settings.
package com.intellij.codeInsight.hints;

public interface ChangeListener {
  void settingsChanged();
}
