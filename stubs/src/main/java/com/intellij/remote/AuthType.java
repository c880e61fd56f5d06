// Stand-in for the host IDE's SSH authentication kind.
package com.intellij.remote;

public enum AuthType {
  PASSWORD, KEY_PAIR, OPEN_SSH
}
