// Stand-in for the host IDE's message bus connection: the subscribers one owner has on the bus, dropped when it is disposed.
package com.intellij.util.messages;

import com.intellij.openapi.Disposable;

import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;

public final class MessageBusConnection implements Disposable {
  private final List<MessageBusConnection> myBusConnections;
  private final Map<Topic<?>, List<Object>> myHandlers = new ConcurrentHashMap<>();

  MessageBusConnection(List<MessageBusConnection> busConnections) {
    myBusConnections = busConnections;
  }

  public <L> void subscribe(Topic<L> topic, L handler) {
    myHandlers.computeIfAbsent(topic, t -> new CopyOnWriteArrayList<>()).add(handler);
  }

  List<Object> getHandlers(Topic<?> topic) {
    return myHandlers.getOrDefault(topic, List.of());
  }

  @Override
  public void dispose() {
    myBusConnections.remove(this);
  }
}
