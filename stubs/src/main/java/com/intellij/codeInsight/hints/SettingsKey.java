// Stand-in for the host IDE's key that the settings of inlay hints are stored under.
package com.intellij.codeInsight.hints;

public final class SettingsKey<T> {
  private final String myId;

  public SettingsKey(String id) {
    myId = id;
  }

  public String getId() {
    return myId;
  }
}
