// Stand-in for the Python plug-in's debug runner helpers.
package com.jetbrains.python.debugger;

import com.intellij.openapi.projectRoots.Sdk;

import java.util.Map;

public final class PyDebugRunner {
  private PyDebugRunner() {
  }

  /** Makes the interpreter's built-in breakpoint() do nothing in the process. */
  public static void disableBuiltinBreakpoint(Sdk sdk, Map<String, String> env) {
    env.put("PYTHONBREAKPOINT", "0");
  }
}
