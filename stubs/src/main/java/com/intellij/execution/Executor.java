// Stand-in for the host IDE's executor: a way to run a configuration (run, debug, profile …), known by its id.
package com.intellij.execution;

public interface Executor {
  String getId();
}
