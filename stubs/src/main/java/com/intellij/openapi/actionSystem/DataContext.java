// Stand-in for the host IDE's data context: answers a data id with the value its component or caller supplies.
package com.intellij.openapi.actionSystem;

public interface DataContext {
  Object getData(String dataId);

  default <T> T getData(DataKey<T> key) {
    return key.getData(this);
  }
}
