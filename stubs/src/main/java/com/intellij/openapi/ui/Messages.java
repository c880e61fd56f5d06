// Stand-in for the host IDE's message dialogs: the answer codes.
package com.intellij.openapi.ui;

public final class Messages {
  public static final int OK = 0;

  private Messages() {
  }
}
