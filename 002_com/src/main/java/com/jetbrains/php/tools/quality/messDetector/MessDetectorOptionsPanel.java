/*
 * Builds the Mess Detector inspection's form: one check box for each built-in rule set option, and
 * a list of custom rule set files with Add and Remove buttons. Each control writes into the
 * inspection object as soon as it changes; there is no separate apply step. The list model mirrors
 * inspection.customRulesets by path.
 */
package com.jetbrains.php.tools.quality.messDetector;

import com.intellij.openapi.vfs.VirtualFile;
import com.intellij.util.ui.FormBuilder;
import com.jetbrains.php.PhpBundle;

import javax.swing.DefaultListModel;
import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JFileChooser;
import javax.swing.JList;
import javax.swing.JPanel;

import org.jetbrains.annotations.NotNull;

/**
 * The options of the PHP Mess Detector inspection: which of the tool's rule sets it runs, and the custom rule set files.
 */
public class MessDetectorOptionsPanel {
  private final JPanel myContentPane;

  public MessDetectorOptionsPanel(@NotNull MessDetectorValidationInspection inspection) {
    FormBuilder builder = FormBuilder.createFormBuilder();
    for (String option : MessDetectorValidationInspection.RULESET_OPTIONS) {
      // Each box starts from the stored value, and its listener captures its own option name, so a
      // toggle changes only that option.
      JCheckBox checkBox = new JCheckBox(option, inspection.getRulesetOptionValue(option));
      checkBox.addActionListener(e -> inspection.setRulesetOptionValue(option, checkBox.isSelected()));
      builder.addComponent(checkBox);
    }
    DefaultListModel<String> paths = new DefaultListModel<>();
    inspection.customRulesets.forEach(ruleset -> paths.addElement(ruleset.getPath()));
    JList<String> list = new JList<>(paths);
    JButton add = new JButton(PhpBundle.message("quality.tool.mess.detector.add.ruleset"));
    add.addActionListener(e -> {
      JFileChooser chooser = new JFileChooser();
      // A cancelled or closed dialog adds nothing.
      if (chooser.showOpenDialog(add) != JFileChooser.APPROVE_OPTION) return;
      VirtualFile file = new VirtualFile(chooser.getSelectedFile().toPath());
      // The path is added even when the file isn't a rule set; its descriptor then has a null
      // name.
      inspection.customRulesets.add(MessDetectorRulesetAnalyzer.readRulesetFile(file.getPath(), file));
      paths.addElement(file.getPath());
    });
    JButton remove = new JButton(PhpBundle.message("quality.tool.mess.detector.remove.ruleset"));
    remove.addActionListener(e -> {
      // Matching is by path, so every descriptor sharing a selected path leaves the inspection,
      // while the model loses one row for each selected value.
      inspection.customRulesets.removeIf(ruleset -> list.getSelectedValuesList().contains(ruleset.getPath()));
      list.getSelectedValuesList().forEach(paths::removeElement);
    });
    myContentPane = builder.addLabeledComponent(PhpBundle.message("quality.tool.mess.detector.custom.rulesets"), list)
      .addComponent(add).addComponent(remove).getPanel();
  }

  public JPanel getContentPane() {
    return myContentPane;
  }

  /**
   * Whether the file holds a rule set.
   */
  public static boolean containsRulesetXml(@NotNull VirtualFile file) {
    // Parses the whole file; a file that can't be read or parsed counts as not holding a rule set.
    return MessDetectorRulesetAnalyzer.getRulesetName(file) != null;
  }
}
