/*
 * A quick fix that writes a PHP version requirement into the project's composer.json and then sets
 * the project's language level to match. getInstance offers it only in the editor and only where a
 * composer config file exists. applyFix reads the file as UTF-8, edits the text with regular
 * expressions instead of a JSON parser, and writes it back.
 */
package com.jetbrains.php.lang.inspections;

import com.intellij.codeInspection.ProblemDescriptor;
import com.intellij.openapi.project.Project;
import com.intellij.openapi.vfs.VirtualFile;
import com.jetbrains.php.composer.ComposerDataService;
import com.jetbrains.php.config.PhpLanguageLevel;
import com.jetbrains.php.config.PhpProjectConfigurationFacade;
import com.jetbrains.php.lang.inspections.quickfix.PhpQuickFixBase;

import java.io.IOException;
import java.io.UncheckedIOException;
import java.nio.charset.StandardCharsets;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**
 * For a project whose language level follows its composer.json: requires the PHP version there (">=7.4" in "require"),
 * and the project's level follows.
 */
public class PhpSwitchComposerLanguageLevelQuickFix extends PhpQuickFixBase {
  private static final Pattern REQUIRE = Pattern.compile("\"require\"\\s*:\\s*\\{");
  /**
   * Group 1 keeps the key and its opening quote, so only the version between the quotes is
   * swapped.
   */
  private static final Pattern PHP = Pattern.compile("(\"php\"\\s*:\\s*\")[^\"]*\"");
  private final PhpLanguageLevel myLevel;

  private PhpSwitchComposerLanguageLevelQuickFix(PhpLanguageLevel level) {
    myLevel = level;
  }

  /**
   * The fix where the project has a composer.json, in an editor; else null.
   */
  public static @Nullable PhpSwitchComposerLanguageLevelQuickFix getInstance(@NotNull Project project, @NotNull PhpLanguageLevel level,
                                                                          boolean isOnTheFly) {
    return isOnTheFly && ComposerDataService.getInstance(project).getCurrentConfigFile() != null
           ? new PhpSwitchComposerLanguageLevelQuickFix(level) : null;
  }

  @Override
  public @NotNull String getFamilyName() {
    return "Require PHP " + myLevel.getPresentableName() + " in composer.json";
  }

  @Override
  public void applyFix(@NotNull Project project, @NotNull ProblemDescriptor descriptor) {
    // Asked again because the config file may have gone since the fix was offered; in that case
    // nothing changes.
    VirtualFile config = ComposerDataService.getInstance(project).getCurrentConfigFile();
    if (config == null) {
      return;
    }
    try {
      String text = new String(config.contentsToByteArray(), StandardCharsets.UTF_8);
      String version = ">=" + myLevel.getVersionString();
      Matcher require = REQUIRE.matcher(text);
      if (!require.find()) {
        // With no require object, one is put after the first '{' in the file.
        text = text.replaceFirst("\\{", "{\n    \"require\": {\"php\": \"" + version + "\"},");
      }
      else {
        // The search runs from just inside require's '{' to the first '}' after it, so a php entry
        // elsewhere in the file is left alone.
        Matcher php = PHP.matcher(text).region(require.end(), text.indexOf('}', require.end()));
        text = php.find()
               ? text.substring(0, php.start()) + php.group(1) + version + "\"" + text.substring(php.end())
               : text.substring(0, require.end()) + "\n        \"php\": \"" + version + "\"" +
                 (text.substring(require.end()).stripLeading().startsWith("}") ? "" : ",") + text.substring(require.end());
      }
      config.setBinaryContent(text.getBytes(StandardCharsets.UTF_8));
    }
    catch (IOException e) {
      throw new UncheckedIOException(e);
    }
    // Reached only after the file was written, since a failed read or write throws first.
    PhpProjectConfigurationFacade.getInstance(project).setLanguageLevel(myLevel);
  }
}
