// Stand-in for the host IDE's message bus: a publisher for a topic calls the topic's subscribers; this host has none.
package com.intellij.util.messages;

import java.lang.reflect.Proxy;

public final class MessageBus {
  public <L> L syncPublisher(Topic<L> topic) {
    Class<L> listenerClass = topic.getListenerClass();
    return listenerClass.cast(Proxy.newProxyInstance(listenerClass.getClassLoader(), new Class<?>[]{listenerClass}, (proxy, method, args) -> {
      if (method.getDeclaringClass() == Object.class) return method.getName().equals("toString") ? topic.toString() : null;
      return null;
    }));
  }
}
