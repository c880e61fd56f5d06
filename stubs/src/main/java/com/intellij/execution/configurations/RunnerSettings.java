// Stand-in for the host IDE's runner settings: what a program runner keeps for a run configuration.
package com.intellij.execution.configurations;

public interface RunnerSettings {
}
