/*
 * Parses Composer update output into a map from package name to target version; the Installing
 * line for acme/d gets no entry, and each Updating line contributes its second version.
 */
package com.jetbrains.php.composer.actions.update;

import org.junit.jupiter.api.Test;

import java.util.Map;

import static org.junit.jupiter.api.Assertions.*;

class ComposerUpdateOutputParserTest {
  @Test
  void eachUpdatedPackageMapsToTheVersionItWouldBeUpdatedTo() {
    String output = """
      Loading composer repositories with package information
      Updating dependencies (including require-dev)
        - Updating acme/b (1.0.0) to acme/b (1.1.0)
        - Installing acme/d (2.0.0)
        - Updating acme/c (1.0.0) to acme/c (1.2.0)
      Writing lock file
      """;
    assertEquals(Map.of("acme/b", "1.1.0", "acme/c", "1.2.0"), ComposerUpdateOutputParser.parseReadyToUpdatePackages(output));
  }
}
