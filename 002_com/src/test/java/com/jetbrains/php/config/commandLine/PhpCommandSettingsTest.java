/*
 * Checks how PhpCommandSettings assembles a PHP command. The first test runs a real script through
 * the project's interpreter and compares both the argument list and what the script prints. The
 * second test traces how path arguments are made relative to a base.
 */
package com.jetbrains.php.config.commandLine;

import com.intellij.execution.configurations.GeneralCommandLine;
import com.intellij.execution.process.ProcessOutput;
import com.intellij.execution.util.ExecUtil;
import com.intellij.openapi.project.Project;
import com.jetbrains.php.config.PhpProjectConfigurationFacade;
import com.jetbrains.php.config.interpreters.PhpInterpreter;
import com.jetbrains.php.config.interpreters.PhpTestInterpreters;
import com.jetbrains.php.run.PhpConfigurationOption;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

import java.nio.file.Files;
import java.nio.file.Path;
import java.util.List;

import static org.junit.jupiter.api.Assertions.*;

class PhpCommandSettingsTest {
  @Test
  void theProjectInterpretersHelperCommandRunsAScriptWithItsOptionsAndArgumentsInTheProjectDirectory(@TempDir Path dir) throws Exception {
    // The script prints its working directory, two ini values and its arguments joined by commas,
    // separated by '|'. One line of output therefore shows every part of the command.
    Path script = Files.writeString(dir.resolve("args.php"),
                                    "<?php echo getcwd(), '|', ini_get('precision'), '|', ini_get('xdebug.remote_enable'), '|', implode(',', array_slice($argv, 1));");
    Project project = PhpTestInterpreters.openWithInterpreter(dir, PhpTestInterpreters.PHP);
    PhpInterpreter interpreter = PhpProjectConfigurationFacade.getInstance(project).getInterpreter();

    PhpCommandSettings command = PhpCommandSettings.createHelperCommand(project, interpreter.getHomePath(), false);
    command.addConfigurationOptions(List.of(new PhpConfigurationOption("precision", 5)));
    command.setScript(script.toString());
    command.addArguments(List.of("one", "two words"));
    GeneralCommandLine commandLine = command.createGeneralCommandLine();

    // The expected order is the interpreter path, then the -dxdebug.remote_enable=0 option that
    // the helper command adds on its own, then the option added here, the script, and the
    // arguments. "two words" stays a single element.
    assertEquals(List.of(PhpTestInterpreters.PHP, "-dxdebug.remote_enable=0", "-dprecision=5", script.toString(), "one", "two words"),
                 commandLine.getCommandLineList());
    ProcessOutput output = ExecUtil.execAndGetOutput(commandLine);
    // toRealPath is used because PHP's getcwd reports the resolved directory. The expected output
    // is "<dir>|5|0|one,two words", and stderr serves as the failure message.
    assertEquals(dir.toRealPath() + "|5|0|one,two words", output.getStdout(), output.getStderr());
  }

  @Test
  void aRelativePathArgumentIsAddedOnlyUnderItsBaseAndAnUnmappablePathIsReportedOnlyForARemoteInterpreter() {
    // A path processor that maps no path, so every path argument is kept as given.
    PhpCommandLinePathProcessor noneMapped = new PhpCommandLinePathProcessor() {
      @Override
      public boolean canProcess(String path) {
        return false;
      }

      @Override
      public String process(String path) {
        return path;
      }
    };
    PhpCommandSettings command = new PhpCommandSettings("php", noneMapped, null);
    // Traced against the expected list: "/app/tests/UserTest.php" under "/app" becomes
    // "tests/UserTest.php" with "::testName" appended. "/app", equal to its base, stays "/app".
    // "/other/Test.php", outside its base, adds nothing. The Windows path under "C:\app" becomes
    // "tests\A.php" and keeps its backslash.
    command.addRelativePathArgument("/app/tests/UserTest.php", "/app", "::testName");
    command.addRelativePathArgument("/app", "/app");
    command.addRelativePathArgument("/other/Test.php", "/app");
    command.addRelativePathArgument("C:\\app\\tests\\A.php", "C:\\app");

    assertEquals(List.of("tests/UserTest.php::testName", "/app", "tests\\A.php"), command.getArguments());
    // Although one path lay outside its base, this command is expected to report no invalid path
    // arguments.
    assertFalse(command.hasInvalidPathArguments());
  }
}
