/*
 * Turns Composer update output into a map from each package being updated to its target version by
 * matching every line against the pattern "Updating X (a) to Y (b)".
 */
package com.jetbrains.php.composer.actions.update;

import com.intellij.openapi.util.text.StringUtil;

import java.util.HashMap;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.jetbrains.annotations.NotNull;

public class ComposerUpdateOutputParser {

  private static final Pattern UPDATE_REGEXP =
    Pattern.compile("Updating\\s(?<initialPackage>.+)\\s\\((?<initialVersion>.+)\\)\\sto\\s(?<targetPackage>.+)\\s\\((?<targetVersion>.+)\\)");

  @NotNull
  public static Map<String, String> parseReadyToUpdatePackages(@NotNull String text) {
    final String[] lines = StringUtil.splitByLines(text);
    Map<String, String> packageToAvailableUpdateVersion = new HashMap<>();
    for (String line : lines) {
      // The line is wrapped with 1000 passed as the time limit, so a slow match on one line is cut
      // off.
      Matcher matcher = UPDATE_REGEXP.matcher(StringUtil.newBombedCharSequence(line, 1000));
      if (matcher.find()) {
        String initialPackage = matcher.group("initialPackage");
        String targetVersion = matcher.group("targetVersion");
        // For example, "Updating a/b (1.0) to a/b (1.2)" maps "a/b" to "1.2"; if a package appears
        // on two lines, the later line wins.
        packageToAvailableUpdateVersion.put(initialPackage, targetVersion);
      }
    }
    return packageToAvailableUpdateVersion;
  }
}
