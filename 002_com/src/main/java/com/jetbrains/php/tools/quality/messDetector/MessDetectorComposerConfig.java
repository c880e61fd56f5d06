/*
 * Sets up Mess Detector from a project's Composer data by naming the phpmd/phpmd package and its
 * launcher under bin, and by copying ruleset choices into the validation inspection. Rulesets come
 * from phpmd.xml or phpmd.xml.dist at the project root, or from a comma-separated list read from
 * the Composer config. In that list, built-in names toggle options and other entries are resolved
 * as ruleset files next to the config file. A ruleset can also be pulled out of a Composer script
 * command line.
 */
package com.jetbrains.php.tools.quality.messDetector;

import com.google.gson.JsonElement;
import com.intellij.openapi.project.Project;
import com.intellij.openapi.util.Ref;
import com.intellij.openapi.util.SystemInfo;
import com.intellij.openapi.util.text.StringUtil;
import com.intellij.openapi.vfs.LocalFileSystem;
import com.intellij.openapi.vfs.VirtualFile;
import com.intellij.util.ArrayUtil;
import com.jetbrains.php.composer.ComposerDataService;
import com.jetbrains.php.composer.actions.log.ComposerLogMessageBuilder;
import com.jetbrains.php.tools.quality.QualityToolConfigurationManager;
import com.jetbrains.php.tools.quality.QualityToolsComposerConfig;

import java.util.List;

import org.jetbrains.annotations.NotNull;

public class MessDetectorComposerConfig extends QualityToolsComposerConfig<MessDetectorConfiguration, MessDetectorValidationInspection> {
  private static final String PACKAGE = "phpmd/phpmd";
  /**
   * Launcher path passed to the base class together with the package name: bin/phpmd, or
   * bin/phpmd.bat on Windows.
   */
  private static final String RELATIVE_PATH = "bin/phpmd" + (SystemInfo.isWindows ? ".bat" : "");
  private static final MessDetectorValidationInspection MESS_DETECTOR_VALIDATION_INSPECTION =
    new MessDetectorValidationInspection();
  private static final String PHPMD_XML = "phpmd.xml";

  public MessDetectorComposerConfig() {
    super(PACKAGE, RELATIVE_PATH);
  }

  @NotNull
  @Override
  protected QualityToolConfigurationManager<MessDetectorConfiguration> getConfigurationManager(@NotNull Project project) {
    final MessDetectorConfigurationManager instance = MessDetectorConfigurationManager.getInstance(project);
    return instance;
  }

  @Override
  protected boolean applyRulesetFromRoot(@NotNull Project project) {
    // The plain file wins over the .dist copy; the .dist name is tried only when phpmd.xml is not
    // found.
    VirtualFile customRulesetFile = detectCustomRulesetFile(project.getBaseDir(), PHPMD_XML);
    if (customRulesetFile == null) {
      customRulesetFile = detectCustomRulesetFile(project.getBaseDir(), PHPMD_XML + ".dist");
    }
    if (customRulesetFile != null) {
      RulesetDescriptor descriptor = MessDetectorRulesetAnalyzer.readRulesetFile(customRulesetFile.getPath(), customRulesetFile);
      return modifyRulesetInspectionSetting(project, given -> given.customRulesets.add(descriptor));
    }
    return false;
  }

  @Override
  protected boolean applyRulesetFromComposer(@NotNull Project project, MessDetectorConfiguration configuration) {
    final String configPath = ComposerDataService.getInstance(project).getConfigPath();
    VirtualFile config = LocalFileSystem.getInstance().refreshAndFindFileByPath(configPath);
    if (config == null) {
      return false;
    }
    final String ruleset = getRuleset(config);
    boolean rulesetChanged = false;
    if (!StringUtil.isEmpty(ruleset)) {
      // For example, "cleancode,custom.xml" sets the cleancode option if it is one of
      // RULESET_OPTIONS and looks up custom.xml beside the Composer config file; entries that
      // match neither are silently dropped.
      for (String rule : StringUtil.split(ruleset, ",")) {
        if (ArrayUtil.contains(rule, MessDetectorValidationInspection.RULESET_OPTIONS)) {
          // The non-short-circuit |= applies every entry, even after an earlier one has already
          // reported a change.
          rulesetChanged |= modifyRulesetInspectionSetting(project, given -> given.setRulesetOptionValue(rule, true));
        }
        else {
          VirtualFile customRulesetFile = detectCustomRulesetFile(config.getParent(), rule);
          if (customRulesetFile != null) {
            rulesetChanged |= modifyRulesetInspectionSetting(project, given -> given.customRulesets.add(
              MessDetectorRulesetAnalyzer.readRulesetFile(customRulesetFile.getPath(), customRulesetFile)));
          }
        }
      }
    }
    return rulesetChanged;
  }

  @Override
  protected boolean checkRulesetFile(VirtualFile file) {
    return MessDetectorOptionsPanel.containsRulesetXml(file);
  }

  @Override
  protected void checkComposerScriptsLeaves(JsonElement element, Ref<String> result) {
    final String string = element.getAsString();
    if (string != null && string.contains("phpmd")) {
      final List<String> args = StringUtil.split(string, " ");
      if (args.size() >= 4) {
        // the ruleset follows the source and format arguments; one more leading token when phpmd is run through an interpreter
        final int index = !StringUtil.endsWith(args.get(0), "phpmd") && !StringUtil.endsWith(args.get(0), "phpmd.bat") ? 4 : 3;
        // A four-token command led by an interpreter has no ruleset token, so result stays unset.
        if (index < args.size()) {
          result.set(args.get(index));
        }
      }
    }
  }

  @Override
  protected ComposerLogMessageBuilder.Settings getQualityToolsSettings() {
    return ComposerLogMessageBuilder.Settings.MESS_DETECTOR;
  }

  @Override
  protected ComposerLogMessageBuilder.Settings getQualityToolsInspectionSettings() {
    return ComposerLogMessageBuilder.Settings.MESS_DETECTOR_INSPECTION;
  }

  @Override
  public MessDetectorValidationInspection getQualityInspection() {
    // Returns the same instance that was created once for the class.
    return MESS_DETECTOR_VALIDATION_INSPECTION;
  }
}
