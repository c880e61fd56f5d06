/*
 * Builds the Swing panel of the PHP_CodeSniffer inspection's options. Each control writes straight
 * into the inspection's public fields as soon as it changes, so there is no separate apply step.
 * init must run before getOptionsPanel, which answers null until then.
 */
package com.jetbrains.php.tools.quality.phpcs;

import com.intellij.codeHighlighting.HighlightDisplayLevel;
import com.intellij.ui.DocumentAdapter;
import com.intellij.util.ui.FormBuilder;
import com.jetbrains.php.PhpBundle;

import java.util.function.Consumer;

import javax.swing.JCheckBox;
import javax.swing.JComboBox;
import javax.swing.JPanel;
import javax.swing.JTextField;
import javax.swing.event.DocumentEvent;

import org.jetbrains.annotations.NotNull;

/**
 * The options of the PHP_CodeSniffer inspection: the coding standard (a custom one asked for when chosen), the level of
 * warnings or leaving them out, sniff names, installed paths and the file extensions checked.
 */
public class PhpCSOptionsPanel {
  private final PhpCSValidationInspection myInspection;
  private JPanel myOptionsPanel;

  public PhpCSOptionsPanel(@NotNull PhpCSValidationInspection inspection) {
    myInspection = inspection;
  }

  public void init() {
    // The list holds the current standard and the custom entry; because it is editable, it also
    // takes any standard name typed in.
    JComboBox<String> standard = new JComboBox<>(new String[]{myInspection.CODING_STANDARD, PhpCSConfigurationManager.CUSTOM_CODING_STANDARD});
    standard.setEditable(true);
    standard.addActionListener(e -> {
      String selected = String.valueOf(standard.getSelectedItem());
      // Picking the custom entry asks for the rule set path. OK stores the path trimmed, cancel
      // keeps the old path, and in both cases the standard becomes the custom entry.
      if (PhpCSConfigurationManager.CUSTOM_CODING_STANDARD.equals(selected)) {
        PhpCSCustomRulesSetupDialog dialog = new PhpCSCustomRulesSetupDialog(null, myInspection.CUSTOM_RULESET_PATH);
        if (dialog.showAndGet()) myInspection.CUSTOM_RULESET_PATH = dialog.getPath();
      }
      myInspection.CODING_STANDARD = selected;
    });
    JComboBox<HighlightDisplayLevel> level =
      new JComboBox<>(new HighlightDisplayLevel[]{HighlightDisplayLevel.ERROR, HighlightDisplayLevel.WARNING, HighlightDisplayLevel.WEAK_WARNING});
    // Preselected from the inspection; only the three listed levels can be chosen.
    level.setSelectedItem(myInspection.getWarningLevel());
    level.addActionListener(e -> myInspection.setWarningLevel((HighlightDisplayLevel)level.getSelectedItem()));
    JCheckBox ignoreWarnings = new JCheckBox(PhpBundle.message("quality.tool.phpcs.ignore.warnings"), myInspection.IGNORE_WARNINGS);
    ignoreWarnings.addActionListener(e -> myInspection.IGNORE_WARNINGS = ignoreWarnings.isSelected());
    JCheckBox sniffNames = new JCheckBox(PhpBundle.message("quality.tool.phpcs.show.sniff.names"), myInspection.SHOW_SNIFF_NAMES);
    sniffNames.addActionListener(e -> myInspection.SHOW_SNIFF_NAMES = sniffNames.isSelected());
    JCheckBox useInstalledPaths = new JCheckBox(PhpBundle.message("quality.tool.phpcs.installed.paths"), myInspection.USE_INSTALLED_PATHS);
    useInstalledPaths.addActionListener(e -> myInspection.USE_INSTALLED_PATHS = useInstalledPaths.isSelected());
    // The installed paths field is written on each keystroke and stays on the panel even while its
    // checkbox is cleared.
    JTextField installedPaths = field(myInspection.INSTALLED_PATHS, text -> myInspection.INSTALLED_PATHS = text);
    // Missing extensions mean older settings. transferOldSettings must run before the next line
    // reads EXTENSIONS, or the field starts empty.
    if (myInspection.EXTENSIONS == null) myInspection.transferOldSettings();
    JTextField extensions = field(myInspection.EXTENSIONS, text -> myInspection.EXTENSIONS = text);
    // Rows appear top to bottom in this order, and the installed paths field has no label of its
    // own, so it sits under its checkbox.
    myOptionsPanel = FormBuilder.createFormBuilder()
      .addLabeledComponent(PhpBundle.message("quality.tool.phpcs.coding.standard"), standard)
      .addLabeledComponent(PhpBundle.message("quality.tool.phpcs.warnings.level"), level)
      .addComponent(ignoreWarnings)
      .addComponent(sniffNames)
      .addComponent(useInstalledPaths)
      .addComponent(installedPaths)
      .addLabeledComponent(PhpBundle.message("quality.tool.phpcs.extensions"), extensions)
      .getPanel();
  }

  public JPanel getOptionsPanel() {
    return myOptionsPanel;
  }

  /**
   * A text field whose text goes to the option as it is typed.
   */
  static JTextField field(String text, @NotNull Consumer<String> option) {
    // textChanged fires on every insertion and removal, so the option follows each edit, including
    // any later setText.
    JTextField field = new JTextField(text);
    field.getDocument().addDocumentListener(new DocumentAdapter() {
      @Override
      protected void textChanged(DocumentEvent e) {
        option.accept(field.getText());
      }
    });
    return field;
  }
}
