// Stand-in for the host IDE's disposable: something that frees what it holds when its owner goes.
package com.intellij.openapi;

public interface Disposable {
  void dispose();
}
