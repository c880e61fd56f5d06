// Stand-in for the host IDE's plugin info detector: a class of a plugin loaded from a descriptor of this program counts as the maker's own.
package com.intellij.internal.statistic.utils;

import com.intellij.ide.plugins.PluginDescriptor;
import com.intellij.ide.plugins.PluginManagerCore;

public final class PluginInfoDetectorKt {
  private PluginInfoDetectorKt() {
  }

  public static PluginInfo getPluginInfo(Class<?> aClass) {
    for (PluginDescriptor plugin : PluginManagerCore.getPlugins()) {
      for (PluginDescriptor.Registration registration : plugin.getRegistrations()) {
        if (registration.className().equals(aClass.getName())) return new PluginInfo(true);
      }
    }
    return new PluginInfo(false);
  }
}
