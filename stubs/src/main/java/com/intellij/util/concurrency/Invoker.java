// Stand-in for the host IDE's invoker: the thread that a tree model's calls run on.
package com.intellij.util.concurrency;

import com.intellij.openapi.Disposable;

public final class Invoker {
  private Invoker() {
  }

  public static Invoker forBackgroundThreadWithoutReadAction(Disposable parent) {
    return new Invoker();
  }
}
