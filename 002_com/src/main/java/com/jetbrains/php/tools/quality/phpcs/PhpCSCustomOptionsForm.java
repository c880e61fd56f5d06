/*
 * Settings form with one text field for the beautifier path, kept in step with a
 * PhpCSConfiguration through the reset, isModified and apply cycle.
 */
package com.jetbrains.php.tools.quality.phpcs;

import com.intellij.openapi.project.Project;
import com.intellij.util.ui.FormBuilder;
import com.jetbrains.php.PhpBundle;
import com.jetbrains.php.tools.quality.QualityToolCustomSettings;

import javax.swing.JComponent;
import javax.swing.JTextField;

import org.jetbrains.annotations.NotNull;

/**
 * The option a local PHP_CodeSniffer setup adds: the path of its beautifier, phpcbf, which fixes what phpcs can fix.
 */
public class PhpCSCustomOptionsForm implements QualityToolCustomSettings {
  private final PhpCSConfiguration myConfiguration;
  private final JTextField myBeautifierPath = new JTextField();

  public PhpCSCustomOptionsForm(@NotNull Project project, @NotNull PhpCSConfiguration configuration) {
    myConfiguration = configuration;
  }

  @Override
  public JComponent createComponent() {
    return FormBuilder.createFormBuilder().addLabeledComponent(PhpBundle.message("quality.tool.phpcs.beautifier.path"), myBeautifierPath).getPanel();
  }

  @Override
  public boolean isModified() {
    // A stored null path always counts as modified, because the field's text is never null.
    return !myBeautifierPath.getText().equals(myConfiguration.getPhpCodeBeautifierPath());
  }

  @Override
  public void apply() {
    // The path is copied exactly as typed, without trimming, so an empty field stores an empty
    // path.
    myConfiguration.setPhpCodeBeautifierPath(myBeautifierPath.getText());
  }

  @Override
  public void reset() {
    myBeautifierPath.setText(myConfiguration.getPhpCodeBeautifierPath());
  }
}
