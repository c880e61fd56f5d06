/*
 * Builds the App Engine development server command from the module's App Engine facet: the
 * dev_appserver.py script inside the configured SDK folder, followed by the configured project
 * root as its argument.
 */
package com.jetbrains.appengine.run;

import com.intellij.execution.ExecutionException;
import com.intellij.execution.Executor;
import com.intellij.execution.configurations.RunProfileState;
import com.intellij.execution.runners.ExecutionEnvironment;
import com.jetbrains.appengine.facet.AppEngineFacet;
import com.jetbrains.appengine.facet.AppEngineFacetConfiguration;
import com.jetbrains.python.run.AbstractPythonRunConfiguration;
import com.jetbrains.python.run.PythonCommandLineState;

import java.nio.file.Path;
import java.util.Arrays;

/**
 * Runs the App Engine SDK's development server (dev_appserver.py) on the module's application.
 */
public class AppEngineServerRunConfiguration extends AbstractPythonRunConfiguration {
  @Override
  public RunProfileState getState(Executor executor, ExecutionEnvironment environment) throws ExecutionException {
    // With no module, or a module without the facet, there is no SDK folder to use, so the run
    // fails with an ExecutionException.
    AppEngineFacet facet = getModule() == null ? null : AppEngineFacet.getInstance(getModule());
    if (facet == null) throw new ExecutionException("The module has no App Engine facet");
    AppEngineFacetConfiguration configuration = facet.getConfiguration();
    // e.g. SDK folder /opt/sdk gives /opt/sdk/dev_appserver.py as the script path.
    return new PythonCommandLineState(this, Arrays.asList(Path.of(configuration.getSdkFolder(), "dev_appserver.py").toString(),
                                                         configuration.getProjectRoot()));
  }
}
