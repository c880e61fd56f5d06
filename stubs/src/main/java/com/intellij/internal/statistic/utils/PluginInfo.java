// Stand-in for the host IDE's plugin info of a class: whether the plugin that holds it is one of the IDE maker's own.
package com.intellij.internal.statistic.utils;

public final class PluginInfo {
  private final boolean myDevelopedByJetBrains;

  PluginInfo(boolean developedByJetBrains) {
    myDevelopedByJetBrains = developedByJetBrains;
  }

  public boolean isDevelopedByJetBrains() {
    return myDevelopedByJetBrains;
  }
}
