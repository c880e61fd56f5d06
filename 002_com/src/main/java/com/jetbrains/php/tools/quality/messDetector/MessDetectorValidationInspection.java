/*
 * Holds the PHP Mess Detector inspection settings: five public flags that switch on built-in
 * rulesets, plus a list of custom ruleset descriptors. getRuleSetsOption turns these settings into
 * one comma-separated ruleset argument. The flags are read and written by reflection, taking each
 * lower-case option name in RULESET_OPTIONS and upper-casing it to find the field.
 */
package com.jetbrains.php.tools.quality.messDetector;

import com.intellij.openapi.util.text.StringUtil;
import com.jetbrains.php.lang.inspections.PhpInspection;
import com.jetbrains.php.tools.quality.QualityToolAnnotator;
import com.jetbrains.php.tools.quality.QualityToolValidationInspection;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.stream.Collectors;
import java.util.stream.Stream;

import javax.swing.JComponent;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public class MessDetectorValidationInspection extends QualityToolValidationInspection {
  public static final String DISPLAY_NAME = "PHP Mess Detector Validation";

  /**
   * Each flag's name must equal its option string upper-cased, such as "unusedcode" to UNUSEDCODE.
   * A field with any other name is never found, so it reads as false and cannot be set.
   */
  public boolean CODESIZE = false;
  public boolean CONTROVERSIAL = false;
  public boolean DESIGN = false;
  public boolean UNUSEDCODE = false;
  public boolean NAMING = false;

  public static final String CODE_SIZE_RULES_OPTION = "codesize";
  public static final String CONTROVERSIAL_RULES_OPTION = "controversial";
  public static final String DESIGN_RULES_OPTION = "design";
  public static final String NAMING_RULES_OPTION = "naming";
  public static final String UNUSED_CODE_RULES_OPTION = "unusedcode";

  /**
   * This order sets the order of the built-in rulesets in the joined option string.
   */
  static final String[] RULESET_OPTIONS = {
    CODE_SIZE_RULES_OPTION,
    CONTROVERSIAL_RULES_OPTION,
    DESIGN_RULES_OPTION,
    NAMING_RULES_OPTION,
    UNUSED_CODE_RULES_OPTION
  };

  /**
   * Custom rulesets come after the built-in ones, in list order. Only those valid for the current
   * local or remote run are included.
   */
  public final List<RulesetDescriptor> customRulesets = new ArrayList<>();

  public String @NotNull [] getGroupPath() {
    return PhpInspection.GROUP_PATH_GENERAL;
  }

  @NotNull
  @Override
  public String getShortName() {
    return getClass().getSimpleName();
  }

  @Nullable
  public JComponent createOptionsPanel() {
    return new MessDetectorOptionsPanel(this).getContentPane();
  }

  @NotNull
  @Override
  protected QualityToolAnnotator getAnnotator() {
    return MessDetectorAnnotator.INSTANCE;
  }

  @Override
  public String getToolName() {
    return "PHP Mess Detector";
  }

  public String getRuleSetsOption(boolean isRemote) {
    // Example: if CODESIZE and NAMING are true and one valid custom ruleset has path p, the result
    // is "codesize,naming,p". With nothing enabled, the result is an empty string.
    Stream<String> rulesetStream = Arrays.stream(RULESET_OPTIONS).filter(this::getRulesetOptionValue);
    Stream<String> customRulesetsStream = customRulesets.stream().filter(rs -> rs.isValid(isRemote)).map(RulesetDescriptor::getPath);
    return Stream.concat(rulesetStream, customRulesetsStream).collect(Collectors.joining(","));
  }

  /**
   * If no public field matches, or setting it fails, the call does nothing.
   */
  void setRulesetOptionValue(String name, boolean value) {
    try {
      Field field = getClass().getField(StringUtil.toUpperCase(name));
      field.setBoolean(this, value);
    }
    catch (Exception ignored) {
    }
  }

  /**
   * Any reflection failure, including an unknown name, is treated as the ruleset being off.
   */
  boolean getRulesetOptionValue(String name) {
    try {
      Field field = getClass().getField(StringUtil.toUpperCase(name));
      return field.getBoolean(this);
    }
    catch (Exception ignored) {
    }
    return false;
  }
}
