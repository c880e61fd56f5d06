// Stand-in for the host IDE's start: opens the project directory given as its argument, if any, loads every plugin descriptor and creates each class it registers.
package com.intellij.ide;

import com.intellij.ide.plugins.PluginDescriptor;
import com.intellij.ide.plugins.PluginManagerCore;
import com.intellij.openapi.project.ProjectManager;

import java.nio.file.Path;

public final class Start {
  public static void main(String[] args) {
    if (args.length > 0) System.out.println("project: " + ProjectManager.getInstance().openProject(Path.of(args[0])).getBasePath());
    int failed = 0;
    for (PluginDescriptor plugin : PluginManagerCore.getPlugins()) {
      try {
        int created = plugin.createRegisteredClasses();
        System.out.println(plugin.getPluginId() + ": " + created + " of " + plugin.getRegistrations().size() + " classes created");
      }
      catch (RuntimeException e) {
        failed++;
        System.out.println(plugin.getPluginId() + ": FAILED: " + e.getMessage() + (e.getCause() != null ? " (" + e.getCause() + ")" : ""));
      }
    }
    if (failed > 0) System.exit(1);
  }
}
