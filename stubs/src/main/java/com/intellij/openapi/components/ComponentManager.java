// Stand-in for the host IDE's component manager: the application or a project, answering services from registrations.
package com.intellij.openapi.components;

public interface ComponentManager {
  <T> T getService(Class<T> serviceClass, boolean createIfNeeded);

  default <T> T getService(Class<T> serviceClass) {
    return getService(serviceClass, true);
  }
}
