// Stand-in for the host IDE's message bus: a publisher for a topic calls the subscribers that connections have for it, in the calling thread.
package com.intellij.util.messages;

import com.intellij.openapi.Disposable;
import com.intellij.openapi.util.Disposer;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Proxy;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

public final class MessageBus {
  private final List<MessageBusConnection> myConnections = new CopyOnWriteArrayList<>();

  public <L> L syncPublisher(Topic<L> topic) {
    Class<L> listenerClass = topic.getListenerClass();
    return listenerClass.cast(Proxy.newProxyInstance(listenerClass.getClassLoader(), new Class<?>[]{listenerClass}, (proxy, method, args) -> {
      if (method.getDeclaringClass() == Object.class) return method.getName().equals("toString") ? topic.toString() : null;
      for (MessageBusConnection connection : myConnections) {
        for (Object handler : connection.getHandlers(topic)) {
          try {
            method.invoke(handler, args);
          }
          catch (InvocationTargetException e) {
            throw e.getCause();
          }
        }
      }
      return null;
    }));
  }

  /** A connection whose subscriptions last until the parent is disposed. */
  public MessageBusConnection connect(Disposable parentDisposable) {
    MessageBusConnection connection = new MessageBusConnection(myConnections);
    myConnections.add(connection);
    Disposer.register(parentDisposable, connection);
    return connection;
  }
}
