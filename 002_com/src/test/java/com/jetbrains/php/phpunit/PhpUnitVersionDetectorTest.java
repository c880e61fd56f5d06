/*
 * Checks that PhpUnitVersionDetector runs a script through a PHP helper command, reads the version
 * from what the script prints, and refuses output that is not a PHPUnit version line. Two small
 * PHP scripts written to the temporary directory supply that output.
 */
package com.jetbrains.php.phpunit;

import com.intellij.execution.ExecutionException;
import com.intellij.openapi.project.Project;
import com.intellij.openapi.project.ProjectManager;
import com.jetbrains.php.config.commandLine.PhpCommandSettings;
import com.jetbrains.php.config.interpreters.PhpTestInterpreters;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

import java.nio.file.Files;
import java.nio.file.Path;

import static org.junit.jupiter.api.Assertions.*;

class PhpUnitVersionDetectorTest {
  /**
   * The command only names the interpreter and the script; the phpunit script prints only when
   * argv[1] is "--version", so the version is found only if the detector passes that flag.
   */
  private static PhpCommandSettings run(Project project, Path script) {
    PhpCommandSettings command = PhpCommandSettings.createHelperCommand(project, PhpTestInterpreters.PHP, false);
    command.setScript(script.toString());
    return command;
  }

  @Test
  void theVersionIsReadFromWhatPhpUnitPrintsForVersionAndOtherOutputIsRefused(@TempDir Path dir) throws Exception {
    Project project = ProjectManager.getInstance().openProject(dir);
    Path phpunit = Files.writeString(dir.resolve("phpunit"),
                                     "<?php if ($argv[1] === '--version') echo \"PHPUnit 9.6.3 by Sebastian Bergmann and contributors.\\n\";");
    // From "PHPUnit 9.6.3 by …" the detector keeps "9.6.3".
    assertEquals("9.6.3", PhpUnitVersionDetector.getInstance().getVersion(project, run(project, phpunit)).getVersion());

    Path composer = Files.writeString(dir.resolve("composer"), "<?php echo \"Composer version 2.5.5\\n\";");
    ExecutionException e = assertThrows(ExecutionException.class,
                                        () -> PhpUnitVersionDetector.getInstance().getVersion(project, run(project, composer)));
    // The message quotes the whole output, trailing newline included.
    assertEquals("Can not parse PHPUnit version output: Composer version 2.5.5\n", e.getMessage());
    // parse refuses a bare name, and a version that is not numeric.
    assertThrows(ExecutionException.class, () -> PhpUnitVersionDetector.getInstance().parse("PHPUnit"));
    assertThrows(ExecutionException.class, () -> PhpUnitVersionDetector.getInstance().parse("PHPUnit x.y"));
  }
}
