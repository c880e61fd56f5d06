/*
 * Checks how the PHPCS settings form validates a tool path. The installed phpcs passes with an
 * "OK, PHP_CodeSniffer version 3." message. /usr/bin/php is refused, and its own version output
 * becomes the message. A version line below 1.5.0 is refused with a required-version message, and
 * a path to a file that does not exist is refused.
 */
package com.jetbrains.php.tools.quality.phpcs;

import com.intellij.openapi.project.Project;
import com.intellij.openapi.util.Pair;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

import java.nio.file.Path;

import static com.jetbrains.php.tools.quality.QualityToolTestProject.open;
import static org.junit.jupiter.api.Assertions.*;

class PhpCSConfigurableFormTest {
  @Test
  void theFormAcceptsTheInstalledPhpcsAndRefusesAnotherProgramAnOldVersionAndAMissingFile(@TempDir Path dir) throws Exception {
    // With no names and texts given, open writes nothing and just opens the empty directory.
    Project project = open(dir);
    PhpCSConfigurableForm<PhpCSConfiguration> form = new PhpCSConfigurableForm<>(project, new PhpCSConfiguration());

    Pair<Boolean, String> installed = form.validateToolPath("/usr/bin/phpcs");
    assertTrue(installed.first, installed.second);
    assertTrue(installed.second.startsWith("OK, PHP_CodeSniffer version 3."), installed.second);
    Pair<Boolean, String> php = form.validateToolPath("/usr/bin/php");
    assertFalse(php.first);
    // The refusal shows what the program printed, here PHP's version banner.
    assertTrue(php.second.startsWith("PHP 8."), php.second);
    // validateMessage judges a version line directly, without running any program.
    Pair<Boolean, String> old = form.validateMessage("PHP_CodeSniffer version 1.4.9 (stable) by Squiz");
    assertFalse(old.first);
    assertEquals("PHP_CodeSniffer 1.5.0 or newer is required, found 1.4.9", old.second);
    // Nothing was ever written at dir/phpcs.
    assertFalse(form.validateToolPath(dir.resolve("phpcs").toString()).first);
  }
}
