// Stand-in for the host IDE's plugin manager: loads every META-INF/plugin.xml on the class path and answers lookups from their registrations.
package com.intellij.ide.plugins;

import com.intellij.openapi.components.ComponentManager;
import com.intellij.openapi.project.Project;

import java.lang.reflect.Constructor;
import java.net.URL;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public final class PluginManagerCore {
  private static List<PluginDescriptor> ourPlugins;

  private PluginManagerCore() {
  }

  public static ClassLoader getClassLoader() {
    ClassLoader loader = Thread.currentThread().getContextClassLoader();
    return loader != null ? loader : PluginManagerCore.class.getClassLoader();
  }

  public static synchronized List<PluginDescriptor> getPlugins() {
    if (ourPlugins == null) {
      List<PluginDescriptor> plugins = new ArrayList<>();
      try {
        for (URL url : Collections.list(getClassLoader().getResources("META-INF/plugin.xml"))) {
          PluginDescriptor plugin = new PluginDescriptor(url);
          // A part's descriptor is on the class path twice (in its resources and in the build's output): read once.
          if (plugins.stream().noneMatch(known -> known.getPluginId().equals(plugin.getPluginId()))) plugins.add(plugin);
        }
      }
      catch (Exception e) {
        throw new IllegalStateException("can't read plugin descriptors", e);
      }
      ourPlugins = plugins;
    }
    return ourPlugins;
  }

  public static PluginDescriptor getPlugin(String id) {
    for (PluginDescriptor plugin : getPlugins()) {
      if (id.equals(plugin.getPluginId())) return plugin;
    }
    return null;
  }

  public static List<PluginDescriptor.Registration> getRegistrations(String extensionPoint) {
    List<PluginDescriptor.Registration> result = new ArrayList<>();
    for (PluginDescriptor plugin : getPlugins()) {
      for (PluginDescriptor.Registration registration : plugin.getRegistrations()) {
        if (extensionPoint.equals(registration.extensionPoint())) result.add(registration);
      }
    }
    return result;
  }

  public static PluginDescriptor.Registration findAction(String id) {
    for (PluginDescriptor plugin : getPlugins()) {
      for (PluginDescriptor.Registration registration : plugin.getRegistrations()) {
        if (registration.isAction() && id.equals(registration.id())) return registration;
      }
    }
    return null;
  }

  /** The registration of a service of the given level ("application", "project") for the class, or null. */
  public static PluginDescriptor.Registration findService(String level, Class<?> serviceClass) {
    for (PluginDescriptor.Registration registration : getRegistrations("com.intellij." + level + "Service")) {
      if (registration.serviceKey().equals(serviceClass.getName())) return registration;
    }
    return null;
  }

  public static Class<?> loadClass(String name) throws ClassNotFoundException {
    return Class.forName(name, true, getClassLoader());
  }

  /** Creates a registered class: with the project as its argument where it takes one, else with no arguments. */
  public static <T> T instantiate(Class<T> aClass, ComponentManager owner) {
    try {
      if (owner instanceof Project) {
        for (Constructor<?> constructor : aClass.getDeclaredConstructors()) {
          if (constructor.getParameterCount() == 1 && constructor.getParameterTypes()[0] == Project.class) {
            constructor.setAccessible(true);
            return aClass.cast(constructor.newInstance(owner));
          }
        }
      }
      Constructor<T> constructor = aClass.getDeclaredConstructor();
      constructor.setAccessible(true);
      return constructor.newInstance();
    }
    catch (ReflectiveOperationException e) {
      throw new IllegalStateException("can't create " + aClass.getName(), e);
    }
  }
}
