// Stand-in for the Python plug-in's program runner base: gets the run profile's state and runs it, then starts the notification of the run's process.
package com.jetbrains.python.run;

import com.intellij.execution.ExecutionException;
import com.intellij.execution.configurations.RunProfileState;
import com.intellij.execution.configurations.RunnerSettings;
import com.intellij.execution.process.OSProcessHandler;
import com.intellij.execution.runners.ExecutionEnvironment;
import com.intellij.execution.runners.ProgramRunner;
import com.intellij.execution.ui.RunContentDescriptor;

public abstract class PythonRunner implements ProgramRunner<RunnerSettings> {
  protected abstract RunContentDescriptor doExecute(RunProfileState state, ExecutionEnvironment environment) throws ExecutionException;

  /** The run's tab is made first, so that its console has all that the process prints. */
  @Override
  public RunContentDescriptor execute(ExecutionEnvironment environment) throws ExecutionException {
    RunContentDescriptor descriptor = doExecute(environment.getRunProfile().getState(environment.getExecutor(), environment), environment);
    if (descriptor != null && descriptor.getProcessHandler() instanceof OSProcessHandler handler) handler.startNotify();
    return descriptor;
  }
}
