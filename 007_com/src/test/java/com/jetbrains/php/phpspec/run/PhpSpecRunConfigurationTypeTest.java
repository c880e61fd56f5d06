/*
 * Checks end to end that the PHPSpec run configuration type is registered. Its first factory must
 * make a configuration whose command runs the project's vendor/bin/phpspec script with the
 * project's interpreter in the project's directory. For a project with no interpreter, getState
 * must fail with the bundle's message.
 */
package com.jetbrains.php.phpspec.run;

import com.intellij.execution.ExecutionException;
import com.intellij.execution.configurations.ConfigurationFactory;
import com.intellij.execution.configurations.GeneralCommandLine;
import com.intellij.execution.configurations.RunConfiguration;
import com.intellij.execution.util.ExecUtil;
import com.intellij.ide.plugins.PluginManagerCore;
import com.intellij.openapi.project.Project;
import com.intellij.openapi.project.ProjectManager;
import com.jetbrains.php.config.interpreters.PhpTestInterpreters;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

import java.nio.file.Files;
import java.nio.file.Path;

import static org.junit.jupiter.api.Assertions.*;

class PhpSpecRunConfigurationTypeTest {
  @Test
  void theRegisteredTypesFactoryMakesAConfigurationThatRunsPhpSpecWithTheProjectsInterpreter(@TempDir Path dir) throws Exception {
    // Registering the plugin's classes registers exactly one class, which getInstance then finds.
    assertEquals(1, PluginManagerCore.getPlugin("com.jetbrains.php.phpspec").createRegisteredClasses());
    PhpSpecRunConfigurationType type = PhpSpecRunConfigurationType.getInstance();
    assertEquals("PHPSpec", type.getDisplayName());
    ConfigurationFactory factory = type.getConfigurationFactories()[0];

    Files.createDirectories(dir.resolve("vendor/bin"));
    Files.writeString(dir.resolve("vendor/bin/phpspec"), "<?php echo 'phpspec ', $argv[1], ' in ', getcwd();");
    Project project = PhpTestInterpreters.openWithInterpreter(dir, PhpTestInterpreters.PHP);
    RunConfiguration configuration = factory.createTemplateConfiguration(project);
    PhpSpecRunConfiguration.CommandLineState state = (PhpSpecRunConfiguration.CommandLineState)configuration.getState(null, null);
    GeneralCommandLine commandLine = state.getCommandLine();
    // The interpreter's path, then the relative script, then "run".
    assertEquals("/usr/bin/php vendor/bin/phpspec run", commandLine.getCommandLineString());
    // getcwd reports the resolved directory, so the expected text uses the temp directory's real
    // path.
    assertEquals("phpspec run in " + dir.toRealPath(), ExecUtil.execAndGetOutput(commandLine).getStdout());

    Project noInterpreter = ProjectManager.getInstance().openProject(dir.resolve("other"));
    // The failure comes from getState, not from creating the configuration.
    ExecutionException e = assertThrows(ExecutionException.class, () -> factory.createTemplateConfiguration(noInterpreter).getState(null, null));
    assertEquals("The project has no PHP interpreter: choose one in the PHP settings", e.getMessage());
  }
}
