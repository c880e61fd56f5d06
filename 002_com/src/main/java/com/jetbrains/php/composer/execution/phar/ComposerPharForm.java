/*
 * Settings form for running Composer from a phar file: one labelled text field for the
 * composer.phar path, turned into a PharComposerExecution on request.
 */
package com.jetbrains.php.composer.execution.phar;

import com.intellij.openapi.project.Project;
import com.intellij.openapi.util.text.StringUtil;
import com.intellij.util.ui.FormBuilder;
import com.jetbrains.php.composer.execution.ComposerExecution;
import com.jetbrains.php.composer.execution.ComposerExecutionProvider;

import javax.swing.JComponent;
import javax.swing.JTextField;

import org.jetbrains.annotations.NotNull;

/**
 * The path of the composer.phar to run.
 */
public class ComposerPharForm implements ComposerExecutionProvider.Form {
  private final JTextField myPharPathField = new JTextField();

  public ComposerPharForm(@NotNull Project project) {
  }

  @NotNull
  @Override
  public JComponent getComponent() {
    // Builds a new panel around the same field on each call, so text typed into the field is kept
    // between calls.
    return FormBuilder.createFormBuilder().addLabeledComponent("Path to composer.phar:", myPharPathField).getPanel();
  }

  @NotNull
  @Override
  public ComposerExecution getExecution() {
    // Trimming and nullize turn a blank field into a null path, which PharComposerExecution
    // reports as not configured and leaves out of its saved element.
    return new PharComposerExecution(StringUtil.nullize(myPharPathField.getText().trim()));
  }
}
