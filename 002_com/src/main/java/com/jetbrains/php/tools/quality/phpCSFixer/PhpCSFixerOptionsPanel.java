/*
 * Builds the PHP CS Fixer inspection's form only when init runs, so getOptionsPanel returns null
 * before that call. Each control writes to the inspection's public fields as soon as it changes.
 */
package com.jetbrains.php.tools.quality.phpCSFixer;

import com.intellij.ui.DocumentAdapter;
import com.intellij.util.ui.FormBuilder;
import com.jetbrains.php.PhpBundle;

import javax.swing.JCheckBox;
import javax.swing.JComboBox;
import javax.swing.JPanel;
import javax.swing.JTextField;
import javax.swing.event.DocumentEvent;

import org.jetbrains.annotations.NotNull;

/**
 * The options of the PHP CS Fixer inspection: the rule set, or a custom config file, and whether risky rules may run.
 */
public class PhpCSFixerOptionsPanel {
  private final PhpCSFixerValidationInspection myInspection;
  private JPanel myOptionsPanel;

  public PhpCSFixerOptionsPanel(@NotNull PhpCSFixerValidationInspection inspection) {
    myInspection = inspection;
  }

  public void init() {
    // The box lists the current standard and "Custom", and is editable so another name can be
    // typed. String.valueOf stores "null" when nothing is selected.
    JComboBox<String> standard = new JComboBox<>(new String[]{myInspection.CODING_STANDARD, "Custom"});
    standard.setEditable(true);
    standard.addActionListener(e -> myInspection.CODING_STANDARD = String.valueOf(standard.getSelectedItem()));
    JTextField config = new JTextField(myInspection.CUSTOM_RULESET_PATH);
    config.getDocument().addDocumentListener(new DocumentAdapter() {
      @Override
      protected void textChanged(DocumentEvent e) {
        // Runs on every document change, so each keystroke updates the stored path.
        myInspection.CUSTOM_RULESET_PATH = config.getText();
      }
    });
    JCheckBox risky = new JCheckBox(PhpBundle.message("quality.tool.cs.fixer.allow.risky"), myInspection.ALLOW_RISKY_RULES);
    risky.addActionListener(e -> myInspection.ALLOW_RISKY_RULES = risky.isSelected());
    myOptionsPanel = FormBuilder.createFormBuilder()
      .addLabeledComponent(PhpBundle.message("quality.tool.phpcs.coding.standard"), standard)
      .addLabeledComponent(PhpBundle.message("quality.tool.cs.fixer.config"), config)
      .addComponent(risky)
      .getPanel();
  }

  public JPanel getOptionsPanel() {
    return myOptionsPanel;
  }
}
