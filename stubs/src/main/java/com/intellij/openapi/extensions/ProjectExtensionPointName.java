// Stand-in for the host IDE's project extension point name: its extensions are the classes registered under it, created once for each project and given it.
package com.intellij.openapi.extensions;

import com.intellij.ide.plugins.PluginDescriptor;
import com.intellij.ide.plugins.PluginManagerCore;
import com.intellij.openapi.project.Project;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;

public final class ProjectExtensionPointName<T> {
  private static final Set<String> ourNames = ConcurrentHashMap.newKeySet();
  private static final Map<Project, Map<String, List<?>>> ourExtensions = new ConcurrentHashMap<>();
  private final String myName;

  public ProjectExtensionPointName(String name) {
    myName = name;
    ourNames.add(name);
  }

  /** Whether the extension point of this name is a project's: known once the class that declares it is loaded. */
  public static boolean isProjectExtensionPoint(String name) {
    return ourNames.contains(name);
  }

  @SuppressWarnings("unchecked")
  public List<T> getExtensions(Project project) {
    return (List<T>)ourExtensions.computeIfAbsent(project, p -> new ConcurrentHashMap<>()).computeIfAbsent(myName, name -> {
      List<Object> extensions = new ArrayList<>();
      for (PluginDescriptor.Registration registration : PluginManagerCore.getRegistrations(myName)) {
        try {
          extensions.add(PluginManagerCore.instantiate(PluginManagerCore.loadClass(registration.className()), project));
        }
        catch (ClassNotFoundException e) {
          throw new IllegalStateException(e);
        }
      }
      return List.copyOf(extensions);
    });
  }

  public <V extends T> V findExtension(Class<V> instanceOf, Project project) {
    for (T extension : getExtensions(project)) {
      if (instanceOf.isInstance(extension)) return instanceOf.cast(extension);
    }
    return null;
  }
}
