// Stand-in for the host IDE's persistent component: hands its state to the host and takes a loaded one back.
package com.intellij.openapi.components;

public interface PersistentStateComponent<T> {
  T getState();

  void loadState(T state);
}
