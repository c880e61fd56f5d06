// Stand-in for the host IDE's open settings dialog, as its data context hands it: finds and selects its pages.
package com.intellij.openapi.options.ex;

import com.intellij.openapi.actionSystem.DataKey;
import com.intellij.openapi.options.Configurable;
import com.intellij.openapi.util.ActionCallback;

public interface Settings {
  DataKey<Settings> KEY = DataKey.create("SettingsEditor");

  <T extends Configurable> T find(Class<T> type);

  ActionCallback select(Configurable configurable);
}
