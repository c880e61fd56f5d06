/*
 * Holds the PHP CS Fixer settings as public fields, edited through the options panel, and turns
 * them into tool arguments. getCommandLineOptions is the shared builder; the reformat action calls
 * it with dryRun false so the tool applies fixes. The short name is the class's simple name, which
 * is how the reformat action finds this inspection in the profile.
 */
package com.jetbrains.php.tools.quality.phpCSFixer;

import com.intellij.codeInspection.CleanupLocalInspectionTool;
import com.intellij.openapi.util.text.StringUtil;
import com.jetbrains.php.lang.inspections.PhpInspection;
import com.jetbrains.php.tools.quality.QualityToolAnnotator;
import com.jetbrains.php.tools.quality.QualityToolValidationInspection;

import java.util.ArrayList;
import java.util.List;

import javax.swing.JComponent;

import org.jetbrains.annotations.NotNull;

public class PhpCSFixerValidationInspection extends QualityToolValidationInspection implements CleanupLocalInspectionTool {
  public static final String DISPLAY_NAME = "PHP CS Fixer Validation";

  public PhpCSFixerValidationInspection() {
  }

  /**
   * "Custom" means the CUSTOM_RULESET_PATH file is passed as a config; any other non-empty value
   * is a rule set name.
   */
  public String CODING_STANDARD = "PSR2";

  public String CUSTOM_RULESET_PATH = "";
  public boolean ALLOW_RISKY_RULES = false;

  @Override
  public String @NotNull [] getGroupPath() {
    return PhpInspection.GROUP_PATH_GENERAL;
  }

  @Override
  public @NotNull String getShortName() {
    return getClass().getSimpleName();
  }

  @Override
  public JComponent createOptionsPanel() {
    PhpCSFixerOptionsPanel optionsPanel = new PhpCSFixerOptionsPanel(this);
    optionsPanel.init();
    return optionsPanel.getOptionsPanel();
  }

  @Override
  protected @NotNull QualityToolAnnotator getAnnotator() {
    return PhpCSFixerAnnotatorProxy.INSTANCE;
  }

  @Override
  public String getToolName() {
    return "PHP CS Fixer";
  }

  public List<String> getCommandLineOptions(String filePath, boolean dryRun) {
    ArrayList<String> options = new ArrayList<>();
    options.add("fix");
    options.add(filePath);
    if ("Custom".equals(CODING_STANDARD)) {
      options.add("--config=" + CUSTOM_RULESET_PATH);
    }
    else if (!StringUtil.isEmpty(CODING_STANDARD)) {
      options.add("--rules=@" + CODING_STANDARD);
    }
    if (dryRun) {
      options.add("--dry-run");
    }
    options.add("--diff");
    options.add("--diff-format=udiff");
    options.add("--format=xml");
    options.add("-vv");
    options.add("--allow-risky=" + (ALLOW_RISKY_RULES ? "yes" : "no"));
    return options;
  }
}
