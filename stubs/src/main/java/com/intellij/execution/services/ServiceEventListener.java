// Stand-in for the host IDE's Services view listener: hears that a contributor's entries changed.
package com.intellij.execution.services;

import com.intellij.util.messages.Topic;

public interface ServiceEventListener {
  Topic<ServiceEventListener> TOPIC = new Topic<>("services topic", ServiceEventListener.class);

  void handle(ServiceEvent event);

  final class ServiceEvent {
    public final String type;
    public final Class<?> contributorClass;

    private ServiceEvent(String type, Class<?> contributorClass) {
      this.type = type;
      this.contributorClass = contributorClass;
    }

    public static ServiceEvent createResetEvent(Class<?> contributorClass) {
      return new ServiceEvent("reset", contributorClass);
    }
  }
}
