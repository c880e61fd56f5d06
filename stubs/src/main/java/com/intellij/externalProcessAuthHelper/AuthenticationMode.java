// Stand-in for the host IDE's authentication mode of external processes: how far a prompt may go.
package com.intellij.externalProcessAuthHelper;

public enum AuthenticationMode {
  FULL
}
