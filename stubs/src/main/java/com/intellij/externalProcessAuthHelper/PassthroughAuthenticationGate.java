// Stand-in for the host IDE's authentication gate that lets every prompt through at once.
package com.intellij.externalProcessAuthHelper;

public final class PassthroughAuthenticationGate {
  private static final PassthroughAuthenticationGate ourInstance = new PassthroughAuthenticationGate();

  private PassthroughAuthenticationGate() {
  }

  public static PassthroughAuthenticationGate getInstance() {
    return ourInstance;
  }
}
