// Stand-in for the host IDE's extension point name: its extensions are the classes registered under it, created once (or the static field a registration names).
package com.intellij.openapi.extensions;

import com.intellij.ide.plugins.PluginDescriptor;
import com.intellij.ide.plugins.PluginManagerCore;
import com.intellij.openapi.application.ApplicationManager;
import com.intellij.openapi.components.ComponentManager;

import java.lang.reflect.Array;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

public final class ExtensionPointName<T> {
  private static final Map<String, List<?>> ourExtensions = new ConcurrentHashMap<>();
  private final String myName;
  private final Class<T> myExtensionClass;

  public ExtensionPointName(String name) {
    this(name, null);
  }

  /** A point whose extensions are of the class, which getExtensions() makes its array of. */
  public ExtensionPointName(String name, Class<T> extensionClass) {
    myName = name;
    myExtensionClass = extensionClass;
  }

  public static <T> ExtensionPointName<T> create(String name) {
    return new ExtensionPointName<>(name);
  }

  public String getName() {
    return myName;
  }

  @SuppressWarnings("unchecked")
  public List<T> getExtensionList() {
    List<?> known = ourExtensions.get(myName);
    if (known == null) {
      List<Object> extensions = new ArrayList<>();
      ComponentManager application = ApplicationManager.getApplication();
      for (PluginDescriptor.Registration registration : PluginManagerCore.getRegistrations(myName)) {
        try {
          Class<?> aClass = PluginManagerCore.loadClass(registration.className());
          String field = registration.attributes().get("fieldName");
          extensions.add(field != null ? aClass.getField(field).get(null) : PluginManagerCore.instantiate(aClass, application));
        }
        catch (ReflectiveOperationException e) {
          throw new IllegalStateException(e);
        }
      }
      ourExtensions.putIfAbsent(myName, List.copyOf(extensions));
      known = ourExtensions.get(myName);
    }
    return (List<T>)known;
  }

  /**
   * The extensions in an array of the point's class: the one it was made with, else the interface that a descriptor
   * declares for it (an array of Object where neither is known).
   */
  @SuppressWarnings("unchecked")
  public T[] getExtensions() {
    Class<?> type = myExtensionClass;
    for (PluginDescriptor plugin : PluginManagerCore.getPlugins()) {
      String declared = plugin.getExtensionPointInterface(myName);
      if (type != null || declared == null) continue;
      try {
        type = PluginManagerCore.loadClass(declared);
      }
      catch (ClassNotFoundException e) {
        throw new IllegalStateException(e);
      }
    }
    return getExtensionList().toArray((T[])Array.newInstance(type != null ? type : Object.class, 0));
  }

  public <V extends T> V findExtension(Class<V> instanceOf) {
    for (T extension : getExtensionList()) {
      if (instanceOf.isInstance(extension)) return instanceOf.cast(extension);
    }
    return null;
  }

  /**
   * The extension whose registration gives the attribute this value (language="PHP", filetype="PHP"); null where none does.
   */
  @SuppressWarnings("unchecked")
  public T findByAttribute(String attribute, String value) {
    for (PluginDescriptor.Registration registration : PluginManagerCore.getRegistrations(myName)) {
      if (!value.equals(registration.attributes().get(attribute))) continue;
      try {
        return findExtension((Class<? extends T>)PluginManagerCore.loadClass(registration.className()));
      }
      catch (ClassNotFoundException e) {
        throw new IllegalStateException(e);
      }
    }
    return null;
  }

  public <V extends T> V findExtensionOrFail(Class<V> instanceOf) {
    V extension = findExtension(instanceOf);
    if (extension == null) throw new IllegalArgumentException("could not find extension implementation " + instanceOf + " of " + myName);
    return extension;
  }
}
