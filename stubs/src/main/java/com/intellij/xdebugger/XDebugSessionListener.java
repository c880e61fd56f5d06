// Stand-in for the host IDE's debug session listener: told when the session's view settings change.
package com.intellij.xdebugger;

public interface XDebugSessionListener {
  void settingsChanged();
}
