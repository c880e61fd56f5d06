// Stand-in for the host IDE's run profile state: what a run profile has prepared to start.
package com.intellij.execution.configurations;

public interface RunProfileState {
}
