// Stand-in for the host IDE's service container: a registered service is created once from its registration, an unregistered class once as a light service (none for an unregistered interface or abstract class).
package com.intellij.openapi.components;

import com.intellij.ide.plugins.PluginDescriptor;
import com.intellij.ide.plugins.PluginManagerCore;

import java.lang.reflect.Modifier;
import java.util.concurrent.ConcurrentHashMap;
import java.util.Map;

public abstract class ComponentManagerImpl implements ComponentManager {
  private final String myLevel;
  private final Map<Class<?>, Object> myServices = new ConcurrentHashMap<>();

  protected ComponentManagerImpl(String level) {
    myLevel = level;
  }

  @Override
  public <T> T getService(Class<T> serviceClass, boolean createIfNeeded) {
    Object service = myServices.get(serviceClass);
    if (service == null && createIfNeeded) {
      synchronized (this) {
        service = myServices.get(serviceClass);
        if (service == null) {
          PluginDescriptor.Registration registration = PluginManagerCore.findService(myLevel, serviceClass);
          // An interface or abstract class that no plugin registers an implementation of is no service.
          if (registration == null && (serviceClass.isInterface() || Modifier.isAbstract(serviceClass.getModifiers()))) return null;
          try {
            Class<?> implementation = registration == null ? serviceClass : PluginManagerCore.loadClass(registration.className());
            service = PluginManagerCore.instantiate(implementation, this);
          }
          catch (ClassNotFoundException e) {
            throw new IllegalStateException(e);
          }
          myServices.put(serviceClass, service);
        }
      }
    }
    return serviceClass.cast(service);
  }
}
