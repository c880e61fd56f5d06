// Stand-in for the host IDE's action callback: the end of an action; this host's actions are done when they return.
package com.intellij.openapi.util;

public class ActionCallback {
  public ActionCallback doWhenDone(Runnable runnable) {
    runnable.run();
    return this;
  }
}
