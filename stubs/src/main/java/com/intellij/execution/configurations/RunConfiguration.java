// Stand-in for the host IDE's run configuration: a named run profile of a project.
package com.intellij.execution.configurations;

public interface RunConfiguration extends RunProfile {
  void setName(String name);
}
