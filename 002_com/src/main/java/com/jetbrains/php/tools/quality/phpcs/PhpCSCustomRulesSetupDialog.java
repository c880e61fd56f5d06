package com.jetbrains.php.tools.quality.phpcs;

import com.intellij.openapi.project.Project;
import com.intellij.openapi.ui.DialogWrapper;
import com.intellij.util.ui.FormBuilder;
import com.jetbrains.php.PhpBundle;

import java.nio.file.Files;
import java.nio.file.Path;

import javax.swing.JComponent;
import javax.swing.JTextField;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**
 * Asks for the custom coding standard of PHP_CodeSniffer: a rule set file, or the folder of a standard.
 */
public class PhpCSCustomRulesSetupDialog extends DialogWrapper {
  private final JTextField myPath = new JTextField(40);

  public PhpCSCustomRulesSetupDialog(@Nullable Project project, @NotNull String path) {
    super(project);
    myPath.setText(path);
    setTitle(PhpBundle.message("quality.tool.phpcs.custom.standard"));
    init();
  }

  @Override
  protected JComponent createCenterPanel() {
    return FormBuilder.createFormBuilder().addLabeledComponent(PhpBundle.message("quality.tool.phpcs.custom.standard.path"), myPath).getPanel();
  }

  @NotNull
  public String getPath() {
    return myPath.getText().trim();
  }

  /**
   * Whether the custom standard at the path is a rule set file rather than the folder of a standard.
   */
  public static boolean isCodingStandardFile(@NotNull String path) {
    return Files.isRegularFile(Path.of(path));
  }
}
