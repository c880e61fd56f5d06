// Stand-in for the host IDE's disposable: something to release when its parent goes.
package com.intellij.openapi;

public interface Disposable {
  void dispose();
}
