/*
 * Validates a chosen PHP_CodeSniffer executable and describes its settings form. Tool output goes
 * through doValidation, which requires the PHP_CodeSniffer marker and a parsable version of at
 * least 1.5.0. File choice is limited to names starting with phpcs, and the extra options form is
 * offered only for local configurations.
 */
package com.jetbrains.php.tools.quality.phpcs;

import com.intellij.openapi.project.Project;
import com.intellij.openapi.util.Pair;
import com.intellij.openapi.util.Version;
import com.intellij.openapi.vfs.VirtualFile;
import com.jetbrains.php.PhpBundle;
import com.jetbrains.php.tools.quality.QualityToolConfigurableForm;
import com.jetbrains.php.tools.quality.QualityToolCustomSettings;

import org.jetbrains.annotations.Nls;
import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public class PhpCSConfigurableForm<C extends PhpCSConfiguration> extends QualityToolConfigurableForm<C> {
  /**
   * Together these three give the lowest accepted version, 1.5.0, which doValidation compares
   * against.
   */
  private static final int REQUIRED_PHPCS_VERSION_MAJOR = 1;
  private static final int REQUIRED_PHPCS_VERSION_MINOR = 5;
  private static final int REQUIRED_PHPCS_VERSION_PATCH = 0;

  public PhpCSConfigurableForm(@NotNull final Project project,
                               @NotNull final C configuration) {
    super(project, configuration, PhpCSConfigurationBaseManager.CODE_SNIFFER, "phpcs");
  }

  @Override
  @Nls
  public String getDisplayName() {
    return PhpCSConfigurationBaseManager.CODE_SNIFFER;
  }

  @Override
  public String getHelpTopic() {
    return "reference.settings.php.codesniffer";
  }

  @NotNull
  public String getId() {
    return PhpCSConfigurableForm.class.getName();
  }

  @NotNull
  @Override
  public Pair<Boolean, String> validateMessage(final String output) {
    return doValidation(output);
  }

  @Override
  @Nullable
  public QualityToolCustomSettings getCustomConfigurable(@NotNull final Project project,
                                                         @NotNull final C configuration) {
    // Only local configurations get the custom options form; any other configuration yields null.
    return configuration.isLocal() ? new PhpCSCustomOptionsForm(project, configuration) : null;
  }

  @Override
  public boolean isValidToolFile(final VirtualFile virtualFile) {
    // This is a prefix check, so names such as phpcs.bat or phpcs.phar pass as well as plain
    // phpcs.
    return virtualFile.getName().startsWith("phpcs");
  }

  @NotNull
  static Pair<Boolean, String> doValidation(final String output) {
    if (output.contains("PHP_CodeSniffer")) {
      // Keeps the digits and dots after "version ": for "PHP_CodeSniffer version 3.5.8 (stable)"
      // the result is "3.5.8". With no match the whole output is left unchanged and passed on to
      // version parsing.
      final String versionString = output.replaceFirst(".*version ([\\d.]*).*", "$1").trim();
      final Version version = extractVersion(versionString);
      // An unparsable version fails with a message that quotes the full output.
      if (version == null) {
        return Pair.create(false, PhpBundle.message("quality.tool.can.not.determine.version", output));
      }
      else if (version.compareTo(REQUIRED_PHPCS_VERSION_MAJOR, REQUIRED_PHPCS_VERSION_MINOR, REQUIRED_PHPCS_VERSION_PATCH) < 0) {
        return Pair.create(false, PhpBundle.message("quality.tool.phpcs.required.phpcs.version", version.toString()));
      }
      return Pair.create(true, "OK, " + output);
    }
    // Output without the PHP_CodeSniffer marker fails and is shown as it is.
    return Pair.create(false, output);
  }

}
