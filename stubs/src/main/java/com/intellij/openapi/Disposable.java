// Stand-in for the host IDE's disposable: something released when its owner goes.
package com.intellij.openapi;

public interface Disposable {
  void dispose();
}
