// Stand-in for the Python plug-in's command line patcher: changes a command line before its process starts.
package com.jetbrains.python.run;

import com.intellij.execution.configurations.GeneralCommandLine;

public interface CommandLinePatcher {
  void patchCommandLine(GeneralCommandLine commandLine);
}
