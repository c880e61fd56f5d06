// Stand-in for the host IDE's inspection profile: an instance of each registered local inspection, with its options, enabled and at the level its registration gives (enabledByDefault, level; else off, at warning level).
package com.intellij.codeInspection;

import com.intellij.codeHighlighting.HighlightDisplayLevel;
import com.intellij.codeInsight.daemon.HighlightDisplayKey;
import com.intellij.codeInspection.ex.LocalInspectionToolWrapper;
import com.intellij.ide.plugins.PluginDescriptor;
import com.intellij.ide.plugins.PluginManagerCore;
import com.intellij.openapi.application.ApplicationManager;
import com.intellij.psi.PsiElement;

import java.util.LinkedHashMap;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;

public class InspectionProfile {
  private static final String LOCAL_INSPECTION_EP = "com.intellij.localInspection";
  private final Map<String, LocalInspectionToolWrapper> myTools = new LinkedHashMap<>();
  private final Map<String, HighlightDisplayLevel> myLevels = new LinkedHashMap<>();
  private final Set<String> myEnabled = ConcurrentHashMap.newKeySet();

  public InspectionProfile() {
    for (PluginDescriptor.Registration registration : PluginManagerCore.getRegistrations(LOCAL_INSPECTION_EP)) {
      try {
        LocalInspectionTool tool = (LocalInspectionTool)PluginManagerCore.instantiate(PluginManagerCore.loadClass(registration.className()),
                                                                                      ApplicationManager.getApplication());
        String id = registration.attributes().getOrDefault("shortName", tool.getShortName());
        myTools.put(id, new LocalInspectionToolWrapper(tool));
        HighlightDisplayLevel level = HighlightDisplayLevel.find(registration.attributes().getOrDefault("level", "WARNING"));
        myLevels.put(id, level != null ? level : HighlightDisplayLevel.WARNING);
        if (Boolean.parseBoolean(registration.attributes().get("enabledByDefault"))) myEnabled.add(id);
      }
      catch (ClassNotFoundException e) {
        throw new IllegalStateException(e);
      }
    }
  }

  /** Whether a local inspection is registered under the short name. */
  public static boolean isRegistered(String shortName) {
    return PluginManagerCore.getRegistrations(LOCAL_INSPECTION_EP).stream()
      .anyMatch(registration -> shortName.equals(registration.attributes().get("shortName")));
  }

  /**
   * Here the element is ignored, so no scope can give a different tool, unlike the host IDE's
   * profile.
   */
  public LocalInspectionToolWrapper getInspectionTool(String shortName, PsiElement element) {
    return myTools.get(shortName);
  }

  public LocalInspectionTool getUnwrappedTool(String shortName, PsiElement element) {
    LocalInspectionToolWrapper wrapper = myTools.get(shortName);
    return wrapper == null ? null : wrapper.getTool();
  }

  /**
   * Here a tool's enabled state is one set for all elements, with no per-scope setting as the host
   * IDE keeps.
   */
  public boolean isToolEnabled(HighlightDisplayKey key, PsiElement element) {
    return key != null && myEnabled.contains(key.getID());
  }

  public void setToolEnabled(String shortName, boolean enabled) {
    if (enabled) myEnabled.add(shortName);
    else myEnabled.remove(shortName);
  }

  public HighlightDisplayLevel getErrorLevel(HighlightDisplayKey key, PsiElement element) {
    return key == null ? HighlightDisplayLevel.WARNING : myLevels.getOrDefault(key.getID(), HighlightDisplayLevel.WARNING);
  }
}
