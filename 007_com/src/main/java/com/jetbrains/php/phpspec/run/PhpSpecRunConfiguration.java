/*
 * Builds the PHP command that runs PHPSpec for a project. It asks the project's configuration for
 * its interpreter and builds a command for it, using the remote manager for a remote interpreter
 * when a manager exists and the local builder otherwise. It then sets the project's base path as
 * the working directory, the phpspec script, and the run argument. getState builds the command at
 * once, so a missing interpreter fails there with an ExecutionException.
 */
package com.jetbrains.php.phpspec.run;

import com.intellij.execution.ExecutionException;
import com.intellij.execution.Executor;
import com.intellij.execution.configurations.ConfigurationFactory;
import com.intellij.execution.configurations.GeneralCommandLine;
import com.intellij.execution.configurations.RunConfiguration;
import com.intellij.execution.configurations.RunProfileState;
import com.intellij.execution.runners.ExecutionEnvironment;
import com.intellij.openapi.project.Project;
import com.jetbrains.php.config.PhpProjectConfigurationFacade;
import com.jetbrains.php.config.commandLine.PhpCommandLinePathProcessor;
import com.jetbrains.php.config.commandLine.PhpCommandSettings;
import com.jetbrains.php.config.commandLine.PhpCommandSettingsBuilder;
import com.jetbrains.php.config.interpreters.PhpInterpreter;
import com.jetbrains.php.phpspec.PhpSpecBundle;
import com.jetbrains.php.run.remote.PhpRemoteInterpreterManager;

import org.jetbrains.annotations.NotNull;

/**
 * Runs a project's PHPSpec specifications with its PHP interpreter: php, the phpspec script that Composer installs
 * and "run", in the project's directory.
 */
public class PhpSpecRunConfiguration implements RunConfiguration {
  /**
   * Where Composer installs the phpspec script, relative to the project's directory.
   */
  public static final String PHPSPEC_PATH = "vendor/bin/phpspec";

  /**
   * The project whose interpreter and base directory the command uses.
   */
  private final Project myProject;
  /**
   * The display name, which setName can change after construction.
   */
  private String myName;

  public PhpSpecRunConfiguration(@NotNull Project project, @NotNull ConfigurationFactory factory, @NotNull String name) {
    myProject = project;
    myName = name;
  }

  @Override
  public String getName() {
    return myName;
  }

  @Override
  public void setName(String name) {
    myName = name;
  }

  @Override
  public RunProfileState getState(Executor executor, ExecutionEnvironment environment) throws ExecutionException {
    // The command is built now, so configuration errors are thrown from getState rather than
    // later.
    GeneralCommandLine commandLine = createCommand().createGeneralCommandLine();
    // The returned state hands back the command line built here each time it is asked.
    return (CommandLineState)() -> commandLine;
  }

  /**
   * The command of the project's interpreter, a local or a remote one, that runs the specifications.
   */
  @NotNull
  public PhpCommandSettings createCommand() throws ExecutionException {
    PhpInterpreter interpreter = PhpProjectConfigurationFacade.getInstance(myProject).getInterpreter();
    // With no interpreter configured, the bundle's no-interpreter message is thrown instead of
    // building a command.
    if (interpreter == null) throw new ExecutionException(PhpSpecBundle.message("php.phpspec.run.no.interpreter"));
    PhpRemoteInterpreterManager manager = PhpRemoteInterpreterManager.getInstance();
    // A remote interpreter goes through the remote manager only when getInstance returned one. A
    // local interpreter, or a remote one with no manager, gets a command built from the
    // interpreter's home path with the local path processor.
    PhpCommandSettings command = interpreter.isRemote() && manager != null
                                 ? manager.createPhpCommand(myProject, interpreter.getPhpSdkAdditionalData())
                                 : PhpCommandSettingsBuilder.create(interpreter.getHomePath(), PhpCommandLinePathProcessor.LOCAL,
                                                                    interpreter.getPhpSdkAdditionalData());
    // The script path is relative, so the working directory must be the project's base path for
    // vendor/bin/phpspec to resolve.
    command.setWorkingDir(myProject.getBasePath());
    command.setScript(PHPSPEC_PATH, false);
    // The argument follows the script, giving for example "/usr/bin/php vendor/bin/phpspec run".
    command.addArgument("run");
    return command;
  }

  /**
   * What the configuration runs: its command line.
   */
  public interface CommandLineState extends RunProfileState {
    @NotNull
    GeneralCommandLine getCommandLine();
  }
}
