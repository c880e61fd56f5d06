// Stand-in for the host IDE's process listener base: text a process prints, of an output type, and its end; both ignored unless overridden.
package com.intellij.execution.process;

import com.intellij.openapi.util.Key;

public abstract class ProcessAdapter {
  public void onTextAvailable(ProcessEvent event, Key outputType) {
  }

  public void processTerminated(ProcessEvent event) {
  }
}
